// Part of the small stand-in for the xUtils 2 library (not served by any registry), written from the app's calls.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE condition built from "column op value" terms joined by AND / OR. Values are bind
 * arguments; a null value with "=" or "!=" becomes IS NULL / IS NOT NULL.
 */
public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> bindArgs = new ArrayList<Object>();

    private WhereBuilder() {
    }

    static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    /** Adds another builder as one parenthesised term. */
    WhereBuilder append(String joiner, WhereBuilder group) {
        if (group.sql.length() == 0) return this;
        if (sql.length() > 0) sql.append(' ').append(joiner).append(' ');
        sql.append('(').append(group.sql).append(')');
        bindArgs.addAll(group.bindArgs);
        return this;
    }

    private WhereBuilder append(String joiner, String columnName, String op, Object value) {
        if (sql.length() > 0) sql.append(' ').append(joiner).append(' ');
        sql.append('"').append(columnName).append('"');
        if (value == null && "=".equals(op)) {
            sql.append(" IS NULL");
        } else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
            sql.append(" IS NOT NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            bindArgs.add(value);
        }
        return this;
    }

    /** The condition text, without the WHERE keyword; empty when there is no term. */
    @Override
    public String toString() {
        return sql.toString();
    }

    /** The values for the "?" in {@link #toString()}, in order. */
    public List<Object> getBindArgs() {
        return bindArgs;
    }
}
