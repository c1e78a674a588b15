// Part of the small stand-in for the xUtils 2 library (not served by any registry), written from the app's calls.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.annotation.Table;

/** A SELECT on one entity table: where terms, order, limit and offset. */
public class Selector {

    private final Class<?> entityType;
    private final WhereBuilder where = WhereBuilder.b();
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        return and(columnName, op, value);
    }

    public Selector where(WhereBuilder whereBuilder) {
        return and(whereBuilder);
    }

    public Selector and(String columnName, String op, Object value) {
        where.and(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder whereBuilder) {
        where.append("AND", whereBuilder);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        where.or(columnName, op, value);
        return this;
    }

    /** Ascending order by a column name or a raw expression such as "RANDOM()". */
    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        if (orderBy.length() > 0) orderBy.append(", ");
        orderBy.append(columnName).append(desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /**
     * The statement for this selection. A count ignores order, limit and offset; first limits
     * the result to one row.
     */
    public SqlInfo toSqlInfo(boolean count, boolean first) {
        Table table = entityType.getAnnotation(Table.class);
        String name = table != null ? table.name() : entityType.getSimpleName();
        StringBuilder sql = new StringBuilder("SELECT ").append(count ? "COUNT(*)" : "*")
                .append(" FROM \"").append(name).append('"');
        if (where.toString().length() > 0) sql.append(" WHERE ").append(where);
        if (!count) {
            if (orderBy.length() > 0) sql.append(" ORDER BY ").append(orderBy);
            int n = first ? 1 : limit;
            if (n >= 0 || offset > 0) sql.append(" LIMIT ").append(n).append(" OFFSET ").append(offset);
        }
        SqlInfo info = new SqlInfo(sql.toString());
        info.addBindArgs(where.getBindArgs());
        return info;
    }
}
