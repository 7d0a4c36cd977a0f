// Replacement for the maker's framework (a small working stand-in): a tiny ORM over android.database.sqlite.
package com.talrovio.android.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talrovio.android.framework.db.annotation.Column;
import com.talrovio.android.framework.db.annotation.Table;
import com.talrovio.android.framework.db.sqlite.WhereBuilder;
import com.talrovio.android.framework.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One database per name. Entity classes carry @Table and @Column on their fields (private ones
 * too), one of them the id; a table is created on first use. An entity with its id set (> 0) is
 * updated by that id, otherwise inserted, and the generated id is written back into it.
 */
public final class DbManager {

    public static class DaoConfig {
        private String dbName;
        private DbOpenListener dbOpenListener;

        public DaoConfig() {
        }

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbOpenListener(DbOpenListener dbOpenListener) {
            this.dbOpenListener = dbOpenListener;
            return this;
        }
    }

    public interface DbOpenListener {
        void onDbOpened(DbManager db) throws DbException;
    }

    private static final Map<String, DbManager> DBS = new HashMap<>();
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();

    private final Context context;
    private final SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<>();

    private DbManager(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    /**
     * The cached manager for the config's name; opened anew if closed or the app context changed.
     */
    static DbManager getInstance(DaoConfig config) throws DbException {
        if (config == null || TextUtils.isEmpty(config.dbName)) {
            throw new DbException("no db name");
        }
        Context context = os.context();
        if (context == null) {
            throw new DbException("os.Ext.init was not called");
        }
        synchronized (DBS) {
            DbManager db = DBS.get(config.dbName);
            if (db != null && db.database.isOpen() && db.context == context) {
                return db;
            }
            SQLiteDatabase database;
            try {
                database = context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
            } catch (Exception e) {
                throw new DbException("cannot open " + config.dbName, e);
            }
            db = new DbManager(context, database);
            if (config.dbOpenListener != null) {
                try {
                    config.dbOpenListener.onDbOpened(db);
                } catch (DbException | RuntimeException e) {
                    database.close();
                    throw e;
                }
            }
            DBS.put(config.dbName, db);
            return db;
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        TableInfo table = table(entityType);
        createTableIfNotExists(table);
        return new Selector<>(this, table, entityType);
    }

    /**
     * One entity, or a List of entities saved in one transaction.
     */
    public void saveOrUpdate(Object entityOrList) throws DbException {
        if (entityOrList instanceof List) {
            database.beginTransaction();
            try {
                for (Object entity : (List<?>) entityOrList) {
                    saveOrUpdateOne(entity);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } else {
            saveOrUpdateOne(entityOrList);
        }
    }

    /**
     * Deletes the entity's row by its id.
     */
    public void delete(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        createTableIfNotExists(table);
        Object id = table.id.get(entity);
        if (!idIsSet(id)) {
            throw new DbException("entity has no id: " + entity.getClass().getName());
        }
        try {
            database.delete(quote(table.name), quote(table.id.name) + " = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            throw new DbException("delete failed", e);
        }
    }

    /**
     * Deletes every row of the entity's table.
     */
    public void delete(Class<?> entityType) throws DbException {
        TableInfo table = table(entityType);
        createTableIfNotExists(table);
        try {
            database.delete(quote(table.name), null, null);
        } catch (Exception e) {
            throw new DbException("delete failed", e);
        }
    }

    private void saveOrUpdateOne(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        createTableIfNotExists(table);
        ContentValues values = new ContentValues();
        for (ColumnInfo column : table.columns) {
            if (column != table.id) {
                column.putInto(values, column.get(entity));
            }
        }
        try {
            Object id = table.id.get(entity);
            if (idIsSet(id)) {
                int rows = database.update(quote(table.name), values, quote(table.id.name) + " = ?",
                        new String[]{String.valueOf(id)});
                if (rows > 0) {
                    return;
                }
                table.id.putInto(values, id);
                database.insertOrThrow(quote(table.name), null, values);
            } else {
                long rowId = database.insertOrThrow(quote(table.name), null, values);
                table.id.setRowId(entity, rowId);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException("save failed", e);
        }
    }

    private static boolean idIsSet(Object id) {
        return ((Number) id).longValue() > 0;
    }

    private void createTableIfNotExists(TableInfo table) throws DbException {
        synchronized (createdTables) {
            if (createdTables.contains(table.name)) {
                return;
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
            for (int i = 0; i < table.columns.size(); i++) {
                ColumnInfo column = table.columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(quote(column.name)).append(' ').append(column.sqlType());
                if (column == table.id) {
                    sql.append(" PRIMARY KEY AUTOINCREMENT");
                }
            }
            sql.append(')');
            try {
                database.execSQL(sql.toString());
            } catch (Exception e) {
                throw new DbException("cannot create table " + table.name, e);
            }
            createdTables.add(table.name);
        }
    }

    private static TableInfo table(Class<?> entityType) throws DbException {
        synchronized (TABLES) {
            TableInfo table = TABLES.get(entityType);
            if (table == null) {
                table = new TableInfo(entityType);
                TABLES.put(entityType, table);
            }
            return table;
        }
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Query over one entity table; where, orderBy, then findFirst or findAll.
     */
    public static final class Selector<T> {
        private final DbManager db;
        private final TableInfo table;
        private final Class<T> entityType;
        private WhereBuilder where;
        private final StringBuilder orderBy = new StringBuilder();

        private Selector(DbManager db, TableInfo table, Class<T> entityType) {
            this.db = db;
            this.table = table;
            this.entityType = entityType;
        }

        public Selector<T> where(WhereBuilder whereBuilder) {
            this.where = whereBuilder;
            return this;
        }

        /**
         * desc true sorts from the largest value down; later calls add further sort keys.
         */
        public Selector<T> orderBy(String columnName, boolean desc) {
            orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ", ").append(quote(columnName)).append(desc ? " DESC" : " ASC");
            return this;
        }

        /**
         * Null when nothing matches.
         */
        public T findFirst() throws DbException {
            List<T> list = query(" LIMIT 1");
            return list.isEmpty() ? null : list.get(0);
        }

        /**
         * Null when nothing matches, never an empty list.
         */
        public List<T> findAll() throws DbException {
            List<T> list = query("");
            return list.isEmpty() ? null : list;
        }

        private List<T> query(String limit) throws DbException {
            StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.name));
            String[] args = null;
            if (where != null && !where.getSql().isEmpty()) {
                sql.append(" WHERE ").append(where.getSql());
                args = where.getArgs();
            }
            sql.append(orderBy).append(limit);
            List<T> result = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = db.database.rawQuery(sql.toString(), args);
                while (cursor.moveToNext()) {
                    T entity = table.newEntity(entityType);
                    for (ColumnInfo column : table.columns) {
                        column.readFrom(cursor, entity);
                    }
                    result.add(entity);
                }
            } catch (DbException e) {
                throw e;
            } catch (Exception e) {
                throw new DbException("query failed: " + sql, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        }
    }

    /**
     * Table name and columns read from an entity class's annotations.
     */
    private static final class TableInfo {
        final String name;
        final List<ColumnInfo> columns = new ArrayList<>();
        ColumnInfo id;

        TableInfo(Class<?> entityType) throws DbException {
            Table t = entityType.getAnnotation(Table.class);
            name = t != null && !TextUtils.isEmpty(t.name()) ? t.name() : entityType.getSimpleName();
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column == null || Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    ColumnInfo info = new ColumnInfo(field, column);
                    columns.add(info);
                    if (column.isId()) {
                        id = info;
                    }
                }
            }
            if (id == null || (id.type != int.class && id.type != long.class)) {
                throw new DbException("no int or long id column in " + entityType.getName());
            }
        }

        <T> T newEntity(Class<T> entityType) throws Exception {
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }
    }

    /**
     * One column: String as TEXT; int, long and boolean (0/1) as INTEGER.
     */
    private static final class ColumnInfo {
        final Field field;
        final String name;
        final Class<?> type;

        ColumnInfo(Field field, Column column) throws DbException {
            this.field = field;
            this.name = column.name();
            this.type = field.getType();
            if (type != String.class && type != int.class && type != long.class && type != boolean.class) {
                throw new DbException("unsupported column type " + type.getName() + " of " + field);
            }
            field.setAccessible(true);
        }

        String sqlType() {
            return type == String.class ? "TEXT" : "INTEGER";
        }

        Object get(Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException("cannot read " + field, e);
            }
        }

        void putInto(ContentValues values, Object value) {
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else {
                values.put(name, String.valueOf(value));
            }
        }

        void setRowId(Object entity, long rowId) throws Exception {
            if (type == int.class) {
                field.set(entity, (int) rowId);
            } else {
                field.set(entity, rowId);
            }
        }

        void readFrom(Cursor cursor, Object entity) throws Exception {
            int index = cursor.getColumnIndex(name);
            if (index < 0 || cursor.isNull(index)) {
                return;
            }
            if (type == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (type == int.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class) {
                field.set(entity, cursor.getLong(index));
            } else {
                field.set(entity, cursor.getInt(index) != 0);
            }
        }
    }
}
