// Part of the small stand-in for the xUtils 2 library (not served by any registry), written from the app's calls.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A SQL statement with its bind arguments, one per "?" in order. */
public class SqlInfo {

    private String sql;
    private final List<Object> bindArgs = new ArrayList<Object>();

    public SqlInfo() {
    }

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        if (bindArgs != null) this.bindArgs.addAll(Arrays.asList(bindArgs));
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public Object[] getBindArgs() {
        return bindArgs.toArray();
    }

    void addBindArgs(List<Object> args) {
        bindArgs.addAll(args);
    }
}
