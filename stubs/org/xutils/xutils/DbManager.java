/*
 * Maps entities to SQLite by reflection: each call first resolves a cached TableInfo, whose first
 * use per table name issues CREATE TABLE IF NOT EXISTS, then writes ContentValues or reads cursor
 * columns through ColumnInfo; dropTable and dropDb clear that check so the tables are created
 * again on next use.
 */
package org.xutils.xutils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.xutils.xutils.db.Selector;
import org.xutils.xutils.db.annotation.Column;
import org.xutils.xutils.db.annotation.Table;
import org.xutils.xutils.db.sqlite.WhereBuilder;
import org.xutils.xutils.ex.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's relocated copy of xUtils (org.xutils.xutils, not served): stores entity
 * objects in an SQLite database, one table per class (@Table name, else the class's simple name),
 * one column per @Column field, created on first use. The served xUtils reads only its own
 * annotations, so it can't store these entities.
 */
public class DbManager {

    /**
     * Which database x.getDb opens: its file name (under dbDir, else the app's database folder),
     * its version, and who is told when the version on disk differs.
     */
    public static class DaoConfig {
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        /**
         * Only stored and returned; no write here opens a transaction, whereas xUtils runs its
         * writes inside one when this is true.
         */
        private boolean allowTransaction = true;
        private File dbDir;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig setDbName(String dbName) {
            if (dbName != null && dbName.length() > 0) {
                this.dbName = dbName;
            }
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DaoConfig setAllowTransaction(boolean allowTransaction) {
            this.allowTransaction = allowTransaction;
            return this;
        }

        public DaoConfig setDbDir(File dbDir) {
            this.dbDir = dbDir;
            return this;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
            return this;
        }

        public String getDbName() {
            return dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public boolean isAllowTransaction() {
            return allowTransaction;
        }

        public File getDbDir() {
            return dbDir;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase database;
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();
    private final Set<String> checkedTables = new HashSet<>();

    public DbManager(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public <T> Selector<T> selector(Class<T> entityType) {
        return new Selector<>(this, entityType);
    }

    public void save(Object entity) throws DbException {
        insert(entity, false);
    }

    /**
     * Inserts the entity and writes the generated id back into it.
     */
    public void saveBindingId(Object entity) throws DbException {
        insert(entity, true);
    }

    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        Object id = table.idValue(entity);
        if (id != null && findById(entity.getClass(), id) != null) {
            update(entity);
        } else {
            insert(entity, true);
        }
    }

    public void update(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        Object id = table.idValue(entity);
        if (id == null) {
            throw new DbException("update: " + table.name + " entity has no id");
        }
        try {
            database.update(quote(table.name), table.values(entity, true), quote(table.id.name) + "=?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo table = table(entityType);
        if (table.id == null) {
            throw new DbException(table.name + " has no id column");
        }
        List<T> list = query(entityType, WhereBuilder.b(table.id.name, "=", idValue), 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        TableInfo table = table(entityType);
        if (table.id == null) {
            throw new DbException(table.name + " has no id column");
        }
        delete(entityType, WhereBuilder.b(table.id.name, "=", idValue));
    }

    /**
     * Deletes one entity, or each entity of a list, by its id.
     */
    public void delete(Object entity) throws DbException {
        if (entity instanceof List) {
            for (Object item : (List<?>) entity) {
                delete(item);
            }
            return;
        }
        if (entity != null) {
            TableInfo table = table(entity.getClass());
            deleteById(entity.getClass(), table.idValue(entity));
        }
    }

    /**
     * Deletes every row of the entity's table.
     */
    public void delete(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, -1);
    }

    /**
     * Runs the SQL as given and hands back its cursor.
     */
    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public int delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo table = table(entityType);
        try {
            return database.delete(quote(table.name), whereBuilder == null ? null : whereBuilder.getClause(),
                    whereBuilder == null ? null : whereBuilder.getArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        TableInfo table = table(entityType);
        try {
            database.execSQL("DROP TABLE IF EXISTS " + quote(table.name));
            checkedTables.remove(table.name);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Drops every table of the database.
     */
    public synchronized void dropDb() throws DbException {
        List<String> names = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name <> ? AND name NOT LIKE ?",
                    new String[]{"table", "android_metadata", "sqlite_%"});
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
            for (String name : names) {
                database.execSQL("DROP TABLE IF EXISTS " + quote(name));
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        checkedTables.clear();
    }

    /**
     * Rows of the entity's table matching the clause (all rows for null), at most limit rows
     * when limit > 0.
     */
    public <T> List<T> query(Class<T> entityType, WhereBuilder where, int limit) throws DbException {
        TableInfo table = table(entityType);
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(quote(table.name), null, where == null ? null : where.getClause(),
                    where == null ? null : where.getArgs(), null, null, null, limit > 0 ? String.valueOf(limit) : null);
            while (cursor.moveToNext()) {
                T entity = entityType.getDeclaredConstructor().newInstance();
                for (ColumnInfo column : table.columns) {
                    int index = cursor.getColumnIndex(column.name);
                    if (index >= 0) {
                        column.read(entity, cursor, index);
                    }
                }
                result.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private void insert(Object entity, boolean bindId) throws DbException {
        TableInfo table = table(entity.getClass());
        try {
            boolean genId = table.id != null && table.id.autoGen && table.idValue(entity) == null;
            long rowId = database.insertOrThrow(quote(table.name), null, table.values(entity, !genId));
            if (genId && bindId && rowId >= 0) {
                table.id.setId(entity, rowId);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private synchronized TableInfo table(Class<?> entityType) throws DbException {
        TableInfo table = tables.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            tables.put(entityType, table);
        }
        if (!checkedTables.contains(table.name)) {
            try {
                database.execSQL(table.createSql());
            } catch (Exception e) {
                throw new DbException(e);
            }
            checkedTables.add(table.name);
        }
        return table;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static final class TableInfo {
        final String name;
        final List<ColumnInfo> columns = new ArrayList<>();
        ColumnInfo id;

        TableInfo(Class<?> entityType) {
            Table table = entityType.getAnnotation(Table.class);
            name = table != null && table.name().length() > 0 ? table.name() : entityType.getSimpleName();
            List<Class<?>> hierarchy = new ArrayList<>();
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                hierarchy.add(c);
            }
            Collections.reverse(hierarchy);
            for (Class<?> c : hierarchy) {
                for (Field field : c.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column == null || Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    ColumnInfo info = new ColumnInfo(column, field);
                    columns.add(info);
                    if (column.isId()) {
                        id = info;
                    }
                }
            }
        }

        Object idValue(Object entity) throws DbException {
            if (id == null) {
                return null;
            }
            Object value = id.get(entity);
            if (id.autoGen && value instanceof Number && ((Number) value).longValue() <= 0) {
                return null;
            }
            return value;
        }

        ContentValues values(Object entity, boolean withId) throws DbException {
            ContentValues values = new ContentValues();
            for (ColumnInfo column : columns) {
                if (column == id && !withId) {
                    continue;
                }
                column.put(values, column.get(entity));
            }
            return values;
        }

        String createSql() {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                ColumnInfo column = columns.get(i);
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(quote(column.name)).append(' ').append(column.sqlType());
                if (column == id) {
                    sb.append(column.autoGen && column.isInteger() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            return sb.append(')').toString();
        }
    }

    private static final class ColumnInfo {
        final String name;
        final Field field;
        final boolean autoGen;
        final Class<?> type;

        ColumnInfo(Column column, Field field) {
            this.name = column.name();
            this.field = field;
            this.autoGen = column.autoGen();
            this.type = field.getType();
        }

        boolean isInteger() {
            return type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                    || type == boolean.class || type == Boolean.class || type == char.class || type == Character.class
                    || type == java.util.Date.class;
        }

        String sqlType() {
            if (isInteger()) {
                return "INTEGER";
            }
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "REAL";
            }
            if (type == byte[].class) {
                return "BLOB";
            }
            return "TEXT";
        }

        Object get(Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void setId(Object entity, long rowId) throws DbException {
            try {
                if (type == int.class || type == Integer.class) {
                    field.set(entity, (int) rowId);
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, rowId);
                } else if (type == String.class) {
                    field.set(entity, String.valueOf(rowId));
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void put(ContentValues values, Object value) {
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof java.util.Date) {
                values.put(name, ((java.util.Date) value).getTime());
            } else if (value instanceof Character) {
                values.put(name, (int) (Character) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Number && !(value instanceof Float || value instanceof Double)) {
                values.put(name, ((Number) value).longValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else {
                values.put(name, value.toString());
            }
        }

        void read(Object entity, Cursor cursor, int index) throws IllegalAccessException {
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    field.set(entity, null);
                }
                return;
            }
            if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == short.class || type == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (type == byte.class || type == Byte.class) {
                field.set(entity, (byte) cursor.getInt(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (type == char.class || type == Character.class) {
                field.set(entity, (char) cursor.getInt(index));
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (type == java.util.Date.class) {
                field.set(entity, new java.util.Date(cursor.getLong(index)));
            } else if (type == byte[].class) {
                field.set(entity, cursor.getBlob(index));
            } else if (type == String.class) {
                field.set(entity, cursor.getString(index));
            }
        }
    }
}
