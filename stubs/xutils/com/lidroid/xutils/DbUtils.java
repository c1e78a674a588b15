// Part of the small stand-in for the xUtils 2 library (not served by any registry), written from the app's calls.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small ORM on one SQLite database. An entity class maps to the table named by @Table (else its
 * simple name); each non-static, non-transient field of a simple type maps to the column named by
 * @Column / @Id (else the field name). The key is the @Id field, else a field named "id"; an int
 * or long key is AUTOINCREMENT and a 0 key is assigned on save. Column names match
 * case-insensitively, like SQLite's. Finds on a table that does not exist yet give null (count 0),
 * saves create the table. All values go in as bind arguments.
 */
public class DbUtils {

    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** Opens (or creates) the database of this name in the app's database directory. */
    public static DbUtils create(Context context, String dbName) {
        // Each call opens a new handle here, whereas the real create keeps one DbUtils per
        // database name and hands back the cached one.
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor c = query(new SqlInfo("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                table(entityType).name));
        try {
            return c.moveToFirst() && c.getLong(0) > 0;
        } finally {
            c.close();
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        TableInfo t = table(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(t.name).append("\" (");
        String sep = "";
        if (t.id != null) {
            sql.append('"').append(t.id.column).append("\" ")
                    .append(t.id.autoIncrement() ? "INTEGER PRIMARY KEY AUTOINCREMENT" : t.id.sqlType + " PRIMARY KEY");
            sep = ", ";
        }
        for (ColumnInfo col : t.columns) {
            sql.append(sep).append('"').append(col.column).append("\" ").append(col.sqlType);
            sep = ", ";
        }
        execNonQuery(new SqlInfo(sql.append(')').toString()));
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        try {
            SQLiteStatement st = db.compileStatement(sqlInfo.getSql());
            try {
                bind(st, sqlInfo.getBindArgs());
                st.execute();
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        insert(entity);
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        createTableIfNotExist(entities.get(0).getClass());
        db.beginTransaction();
        try {
            for (Object entity : entities) insert(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Writes the named columns (all non-key columns if none are named) of the matching rows from entity. */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        TableInfo t = table(entity.getClass());
        if (!tableIsExist(entity.getClass())) return;
        List<ColumnInfo> cols = new ArrayList<ColumnInfo>();
        if (updateColumnNames == null || updateColumnNames.length == 0) {
            cols.addAll(t.columns);
        } else {
            for (String name : updateColumnNames) cols.add(t.column(name));
        }
        StringBuilder sql = new StringBuilder("UPDATE \"").append(t.name).append("\" SET ");
        List<Object> args = new ArrayList<Object>();
        for (int i = 0; i < cols.size(); i++) {
            sql.append(i > 0 ? ", \"" : "\"").append(cols.get(i).column).append("\" = ?");
            args.add(cols.get(i).get(entity));
        }
        appendWhere(sql, args, whereBuilder);
        execNonQuery(new SqlInfo(sql.toString(), args.toArray()));
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) return;
        StringBuilder sql = new StringBuilder("DELETE FROM \"").append(table(entityType).name).append('"');
        List<Object> args = new ArrayList<Object>();
        appendWhere(sql, args, whereBuilder);
        execNonQuery(new SqlInfo(sql.toString(), args.toArray()));
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo t = table(entityType);
        if (t.id == null) throw new DbException("No id column in " + entityType.getName());
        return findFirst(Selector.from(entityType).where(t.id.column, "=", idValue));
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = find(selector, true);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return find(selector, false);
    }

    public long count(Class<?> entityType) throws DbException {
        return count(Selector.from(entityType));
    }

    public long count(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) return 0;
        Cursor c = query(selector.toSqlInfo(true, false));
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> find(Selector selector, boolean first) throws DbException {
        if (!tableIsExist(selector.getEntityType())) return null;
        TableInfo t = table(selector.getEntityType());
        Cursor c = query(selector.toSqlInfo(false, first));
        try {
            List<T> list = new ArrayList<T>();
            while (c.moveToNext()) {
                Object entity = t.newInstance();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    ColumnInfo col = t.byName.get(c.getColumnName(i).toLowerCase(Locale.ROOT));
                    if (col != null) col.set(entity, c, i);
                }
                list.add((T) entity);
            }
            return list;
        } finally {
            c.close();
        }
    }

    private void insert(Object entity) throws DbException {
        TableInfo t = table(entity.getClass());
        List<ColumnInfo> cols = new ArrayList<ColumnInfo>(t.columns);
        Object idValue = t.id == null ? null : t.id.get(entity);
        boolean generated = t.id != null && t.id.autoIncrement()
                && (idValue == null || ((Number) idValue).longValue() == 0);
        if (t.id != null && !generated) cols.add(0, t.id);
        StringBuilder sql = new StringBuilder("INSERT INTO \"").append(t.name).append("\" (");
        StringBuilder marks = new StringBuilder();
        Object[] args = new Object[cols.size()];
        for (int i = 0; i < cols.size(); i++) {
            sql.append(i > 0 ? ", \"" : "\"").append(cols.get(i).column).append('"');
            marks.append(i > 0 ? ", ?" : "?");
            args[i] = cols.get(i).get(entity);
        }
        sql.append(") VALUES (").append(marks).append(')');
        try {
            SQLiteStatement st = db.compileStatement(sql.toString());
            try {
                bind(st, args);
                long rowId = st.executeInsert();
                if (rowId == -1) throw new DbException("Insert into " + t.name + " failed");
                // The new row id is written back into the entity on every save here; in the real
                // library plain save leaves the key field as it was and only saveBindingId fills
                // it in.
                if (generated) t.id.setKey(entity, rowId);
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private static void appendWhere(StringBuilder sql, List<Object> args, WhereBuilder whereBuilder) {
        if (whereBuilder != null && whereBuilder.toString().length() > 0) {
            sql.append(" WHERE ").append(whereBuilder);
            args.addAll(whereBuilder.getBindArgs());
        }
    }

    private Cursor query(SqlInfo sqlInfo) throws DbException {
        final Object[] args = sqlInfo.getBindArgs();
        try {
            // Query arguments are bound with their SQLite types here (Long, Double, String or
            // null), whereas the real library passes them to rawQuery as an array of strings.
            return db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver,
                                        String editTable, SQLiteQuery query) {
                    bind(query, args);
                    return new SQLiteCursor(driver, editTable, query);
                }
            }, sqlInfo.getSql(), null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private static void bind(SQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object v = toSqlValue(args[i]);
            if (v == null) {
                program.bindNull(i + 1);
            } else if (v instanceof Long) {
                program.bindLong(i + 1, (Long) v);
            } else if (v instanceof Double) {
                program.bindDouble(i + 1, (Double) v);
            } else {
                program.bindString(i + 1, v.toString());
            }
        }
    }

    /** Java value to the Long, Double or String SQLite stores (null stays null). */
    private static Object toSqlValue(Object v) {
        if (v instanceof Boolean) return ((Boolean) v) ? 1L : 0L;
        if (v instanceof Date) return ((Date) v).getTime();
        if (v instanceof Float || v instanceof Double) return ((Number) v).doubleValue();
        if (v instanceof Number) return ((Number) v).longValue();
        return v;
    }

    private static TableInfo table(Class<?> entityType) {
        TableInfo t = TABLES.get(entityType);
        if (t == null) {
            t = new TableInfo(entityType);
            TABLES.put(entityType, t);
        }
        return t;
    }

    private static class TableInfo {
        final Class<?> type;
        final String name;
        ColumnInfo id;
        final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        final Map<String, ColumnInfo> byName = new ConcurrentHashMap<String, ColumnInfo>();

        TableInfo(Class<?> type) {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            name = table != null ? table.name() : type.getSimpleName();
            ColumnInfo named = null;
            boolean hasIdAnnotation = false;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    String sqlType = sqlType(f.getType());
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType == null) continue;
                    if (byName.containsKey(columnName(f).toLowerCase(Locale.ROOT))) continue;
                    ColumnInfo col = new ColumnInfo(f, columnName(f), sqlType);
                    byName.put(col.column.toLowerCase(Locale.ROOT), col);
                    if (f.isAnnotationPresent(Id.class) && !hasIdAnnotation) {
                        hasIdAnnotation = true;
                        id = col;
                    } else {
                        // Only a field named exactly "id" becomes the default key here; the real
                        // library also takes a field named "_id".
                        if (named == null && "id".equals(f.getName())) named = col;
                        columns.add(col);
                    }
                }
            }
            if (id == null && named != null) {
                id = named;
                columns.remove(named);
            }
        }

        ColumnInfo column(String columnName) throws DbException {
            ColumnInfo col = byName.get(columnName.toLowerCase(Locale.ROOT));
            if (col == null) throw new DbException("No column " + columnName + " in " + type.getName());
            return col;
        }

        Object newInstance() throws DbException {
            try {
                Constructor<?> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                return ctor.newInstance();
            } catch (Exception e) {
                throw new DbException(e);
            }
        }

        private static String columnName(Field f) {
            Id id = f.getAnnotation(Id.class);
            if (id != null) return id.column();
            Column column = f.getAnnotation(Column.class);
            return column != null ? column.column() : f.getName();
        }

        /**
         * Fields of other types, such as byte[], char, byte or java.sql.Date, are skipped here
         * without notice, while the real library maps those through its column converters.
         */
        private static String sqlType(Class<?> t) {
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class
                    || t == Date.class) return "INTEGER";
            if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
            if (t == String.class) return "TEXT";
            return null;
        }
    }

    private static class ColumnInfo {
        final Field field;
        final String column;
        final String sqlType;

        ColumnInfo(Field field, String column, String sqlType) {
            this.field = field;
            this.column = column;
            this.sqlType = sqlType;
            field.setAccessible(true);
        }

        boolean autoIncrement() {
            Class<?> t = field.getType();
            return t == int.class || t == Integer.class || t == long.class || t == Long.class;
        }

        Object get(Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void setKey(Object entity, long key) throws DbException {
            Class<?> t = field.getType();
            try {
                if (t == int.class || t == Integer.class) {
                    field.set(entity, (int) key);
                } else {
                    field.set(entity, key);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void set(Object entity, Cursor c, int i) throws DbException {
            Class<?> t = field.getType();
            if (c.isNull(i)) {
                if (!t.isPrimitive()) setValue(entity, null);
                return;
            }
            Object v;
            if (t == int.class || t == Integer.class) v = c.getInt(i);
            else if (t == long.class || t == Long.class) v = c.getLong(i);
            else if (t == short.class || t == Short.class) v = c.getShort(i);
            else if (t == boolean.class || t == Boolean.class) v = c.getInt(i) != 0;
            else if (t == double.class || t == Double.class) v = c.getDouble(i);
            else if (t == float.class || t == Float.class) v = c.getFloat(i);
            else if (t == Date.class) v = new Date(c.getLong(i));
            else v = c.getString(i);
            setValue(entity, v);
        }

        private void setValue(Object entity, Object v) throws DbException {
            try {
                field.set(entity, v);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }
}
