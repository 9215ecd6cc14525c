/*
 * Stores entity objects in a named SQLite database and maps each class to a table through the
 * reflective TableInfo. Every operation except dropTable first calls getTable, so the table exists
 * before any read or write. Reads turn a Selector's SQL into rows, and each row into a new entity.
 * Writes turn an entity into ContentValues; an int or long id of 0 or null comes back from the
 * database as its row id. The calls made inside each operation's try report failure as a log line
 * plus false, 0 or an empty list rather than an exception.
 */
package com.galmevo.wukit.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;
import com.ixnezo.xutils.annotation.Column;
import com.ixnezo.xutils.annotation.Id;
import com.ixnezo.xutils.sqlite.Selector;
import com.ixnezo.xutils.sqlite.WhereBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLite database of entities, opened on first use like the SharedPreferences store. An entity's
 * table is made when the class is first used: each instance field of the class and its
 * superclasses of a number, boolean, String or byte[] type is a column, named by its @Column or
 * by the field. A boolean is kept as 1 or 0. All values are bound as parameters.
 */
final class DBStoreImpl implements IDBStore {
    /**
     * File name given to openOrCreateDatabase; it also goes in every log line, so the databases
     * can be told apart.
     */
    private final String mName;
    /**
     * Null until the first getDb call; every later call reuses the same object.
     */
    private SQLiteDatabase mDb;
    /**
     * Classes whose CREATE TABLE has already run in this database. dropTable removes the entry, so
     * the next use creates the table again.
     */
    private final Map<Class<?>, TableInfo> mTables = new HashMap<>();

    DBStoreImpl(String name) {
        mName = name;
    }

    /**
     * Opening here rather than in the constructor means ShareData.sAppContext only has to be set
     * by the first database operation.
     */
    private SQLiteDatabase getDb() {
        if (mDb == null) {
            mDb = ShareData.sAppContext.openOrCreateDatabase(mName, Context.MODE_PRIVATE, null);
        }
        return mDb;
    }

    /**
     * The table of the entity class, created in the database when first asked for.
     */
    private TableInfo getTable(Class<?> type) {
        TableInfo table = mTables.get(type);
        if (table == null) {
            table = new TableInfo(type);
            // The table is created before it is cached, so a failing CREATE leaves no entry and
            // the next call tries again.
            getDb().execSQL(table.createSql());
            mTables.put(type, table);
        }
        return table;
    }

    /**
     * Used by both findAll forms: the entity class picks the TableInfo that turns each row into an
     * object, while sql and args pick the rows.
     */
    private <T> List<T> query(Class<?> type, String sql, String[] args) {
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Getting the table inside the try means a failing CREATE is logged and gives an empty
            // list.
            TableInfo table = getTable(type);
            cursor = getDb().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                // If reading a row throws, the loop stops and the rows read before it are
                // returned.
                result.add(table.<T>read(cursor));
            }
        } catch (Exception e) {
            Log.Storager.e("query failed, db = %s, sql = %s, error = %s.", mName, sql, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public synchronized <T> List<T> findAll(Class<T> entityType) {
        // A selector built from the class alone is passed with null args, so its SQL must carry no
        // placeholders.
        return query(entityType, Selector.from(entityType).toString(), null);
    }

    @Override
    public synchronized <T> List<T> findAll(Selector selector) {
        return query(selector.getEntityType(), selector.toString(), selector.getArgs());
    }

    @Override
    public synchronized <T> T findFirst(Selector selector) {
        // The nested findAll call is allowed because this thread already holds the same lock, and
        // Java locks are reentrant; an empty result gives null.
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public synchronized long count(Selector selector) {
        // Wrapping the selector's SQL as a subquery keeps any LIMIT it carries. For example, a
        // LIMIT 1 over 5 matching rows counts 1.
        String sql = "SELECT COUNT(*) FROM (" + selector + ")";
        Cursor cursor = null;
        try {
            // Called only so the table exists; counting a class never stored before gives 0
            // instead of a missing-table error.
            getTable(selector.getEntityType());
            cursor = getDb().rawQuery(sql, selector.getArgs());
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            Log.Storager.e("count failed, db = %s, sql = %s, error = %s.", mName, sql, e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts the entity, or with replace set, replaces the row of the same id. An int or long id
     * of 0 is left to the database, and the id it gives is set back on the entity.
     */
    private boolean insert(Object entity, boolean replace) {
        try {
            TableInfo table = getTable(entity.getClass());
            // Decided before the values are built, because a new id is left out of them so that
            // SQLite assigns it.
            boolean newId = table.isNewId(entity);
            // A non-auto id, or one already set, is written as given; for example, id 7 with
            // replace overwrites row 7.
            ContentValues values = table.toValues(entity, !newId);
            // The null-column hack names the id column, so an empty values set still inserts a
            // row, with NULL in that column.
            String nullColumn = table.mId != null ? table.mIdColumn : null;
            // A failure either throws, which the catch turns into false, or, for
            // insertWithOnConflict, returns -1.
            long rowId = replace
                    ? getDb().insertWithOnConflict(table.mName, nullColumn, values,
                    SQLiteDatabase.CONFLICT_REPLACE)
                    : getDb().insertOrThrow(table.mName, nullColumn, values);
            if (rowId == -1) {
                return false;
            }
            if (newId) {
                // Writing the row id back lets the caller update or delete this entity later. An
                // int id gets the row id cast to int.
                table.setId(entity, rowId);
            }
            return true;
        } catch (Exception e) {
            Log.Storager.e("save failed, db = %s, entity = %s, error = %s.", mName, entity, e);
            return false;
        }
    }

    @Override
    public synchronized boolean save(Object entity) {
        // Without replace, an id that already has a row fails with a constraint error, which is
        // logged and returned as false.
        return insert(entity, false);
    }

    /**
     * An entity without an id is always inserted.
     */
    @Override
    public synchronized boolean saveOrUpdate(Object entity) {
        // CONFLICT_REPLACE swaps the whole row, so a field left null on the entity clears that
        // column.
        return insert(entity, true);
    }

    /**
     * All or none: one entity failing leaves the database as it was.
     */
    @Override
    public synchronized boolean saveOrUpdateAll(List<?> entities) {
        SQLiteDatabase db = getDb();
        // The inserts below use the same database object, so they all run inside this transaction.
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                // Returning before setTransactionSuccessful makes endTransaction in finally roll
                // back the earlier entities' rows. An empty list commits nothing and gives true.
                if (!insert(entity, true)) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the row of the entity's id; an entity without an id can't be deleted.
     */
    @Override
    public synchronized boolean delete(Object entity) {
        try {
            TableInfo table = getTable(entity.getClass());
            if (table.mId == null) {
                return false;
            }
            // The id is bound as a string. SQLite applies the INTEGER column's affinity to it, so
            // '5' still matches the stored 5. The result is true only when a row was removed.
            return getDb().delete(table.mName, '"' + table.mIdColumn + "\" = ?",
                    new String[]{String.valueOf(table.mId.get(entity))}) > 0;
        } catch (Exception e) {
            Log.Storager.e("delete failed, db = %s, entity = %s, error = %s.", mName, entity, e);
            return false;
        }
    }

    @Override
    public synchronized boolean deleteAll(Class<?> entityType, WhereBuilder whereBuilder) {
        try {
            TableInfo table = getTable(entityType);
            // A null whereBuilder passes a null clause, which deletes every row. The result is
            // still false if the table was already empty.
            return getDb().delete(table.mName, whereBuilder != null ? whereBuilder.toString() : null,
                    whereBuilder != null ? whereBuilder.getArgs() : null) > 0;
        } catch (Exception e) {
            Log.Storager.e("delete failed, db = %s, where = %s, error = %s.", mName, whereBuilder, e);
            return false;
        }
    }

    @Override
    public synchronized boolean dropTable(Class<?> entityType) {
        try {
            // Uses the table name directly rather than getTable, so dropping a class never used
            // creates nothing first.
            getDb().execSQL("DROP TABLE IF EXISTS \"" + Selector.getTableName(entityType) + '"');
            // Forgetting the cached TableInfo makes the next use of the class run CREATE TABLE
            // again.
            mTables.remove(entityType);
            return true;
        } catch (Exception e) {
            Log.Storager.e("drop table failed, db = %s, error = %s.", mName, e);
            return false;
        }
    }

    /**
     * Adds the column, typed after reservedFld, and fills the existing rows with reservedFld.
     */
    @Override
    public synchronized boolean addColumn(Class<?> entityType, String column, Object reservedFld) {
        try {
            TableInfo table = getTable(entityType);
            // For example, an Integer reservedFld gives INTEGER and a String gives TEXT. A null or
            // unmapped value adds an untyped column.
            String type = reservedFld != null ? sqlType(reservedFld.getClass()) : null;
            // Identifiers can't be bound as parameters, so the names are quoted into the
            // statement. Adding a column that already exists throws, and false is returned.
            getDb().execSQL("ALTER TABLE \"" + table.mName + "\" ADD COLUMN \"" + column + '"'
                    + (type != null ? " " + type : ""));
            if (reservedFld != null) {
                // ADD COLUMN leaves the existing rows NULL; this UPDATE sets every one of them to
                // reservedFld.
                getDb().execSQL("UPDATE \"" + table.mName + "\" SET \"" + column + "\" = ?",
                        new Object[]{reservedFld});
            }
            return true;
        } catch (Exception e) {
            Log.Storager.e("add column failed, db = %s, column = %s, error = %s.", mName, column, e);
            return false;
        }
    }

    /**
     * The SQLite type of a field type, or null for a type that is not kept.
     */
    private static String sqlType(Class<?> type) {
        // Any type not listed here, such as char or a nested object, gets null and is skipped by
        // TableInfo, so such fields are never stored.
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class
                || type == Byte.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class
                || type == Double.class) {
            return "REAL";
        } else if (type == String.class) {
            return "TEXT";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /**
     * The table, columns and id of an entity class, found by reflection.
     */
    private static final class TableInfo {
        private final Class<?> mType;
        private final String mName;
        /**
         * mFields and mColumns are parallel lists: index i of mColumns names the column of field
         * i.
         */
        private final List<Field> mFields = new ArrayList<>();
        private final List<String> mColumns = new ArrayList<>();
        private Field mId;
        private String mIdColumn;

        private TableInfo(Class<?> type) {
            mType = type;
            mName = Selector.getTableName(type);
            // Walks from the class up to, but not including, Object, so inherited fields come
            // after the class's own.
            for (Class<?> cls = type; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                for (Field field : cls.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Marking a mappable field transient keeps it out of the table.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isSynthetic() || sqlType(field.getType()) == null) {
                        continue;
                    }
                    // Lets toValues and read reach private fields.
                    field.setAccessible(true);
                    Column column = field.getAnnotation(Column.class);
                    // The name from @Column is used in all SQL built here, so changing it points
                    // at a different column of an existing table.
                    String name = column != null ? column.column() : field.getName();
                    if (field.getAnnotation(Id.class) != null) {
                        mId = field;
                        mIdColumn = name;
                    }
                    mFields.add(field);
                    mColumns.add(name);
                }
            }
        }

        /**
         * Only int and long ids, boxed or not, are assigned by the database. A short, byte or
         * String id must be set by the caller.
         */
        private boolean isAutoId() {
            Class<?> type = mId != null ? mId.getType() : null;
            return type == int.class || type == Integer.class || type == long.class
                    || type == Long.class;
        }

        private String createSql() {
            // IF NOT EXISTS leaves an existing table as it is, so a field added to the class later
            // has no column until addColumn adds one.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                    .append(mName).append("\" (");
            for (int i = 0; i < mFields.size(); i++) {
                Field field = mFields.get(i);
                sql.append(i > 0 ? ", \"" : "\"").append(mColumns.get(i)).append("\" ")
                        .append(sqlType(field.getType()));
                if (field == mId) {
                    // AUTOINCREMENT stops SQLite from reusing the row id of a deleted row.
                    sql.append(isAutoId() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            return sql.append(')').toString();
        }

        /**
         * Whether the database is to give the entity's id: an int or long id still 0 or null.
         */
        private boolean isNewId(Object entity) throws IllegalAccessException {
            if (!isAutoId()) {
                return false;
            }
            Object id = mId.get(entity);
            // For example, a Long id of null or an int id of 0 is new, while an id of 12 is
            // written as given.
            return id == null || ((Number) id).longValue() == 0;
        }

        private void setId(Object entity, long rowId) throws IllegalAccessException {
            Class<?> type = mId.getType();
            if (type == int.class || type == Integer.class) {
                mId.set(entity, (int) rowId);
            } else {
                mId.set(entity, rowId);
            }
        }

        private ContentValues toValues(Object entity, boolean withId) throws IllegalAccessException {
            ContentValues values = new ContentValues();
            for (int i = 0; i < mFields.size(); i++) {
                Field field = mFields.get(i);
                // The id is left out instead of being set to NULL, so SQLite picks it. This
                // matches the isNewId answer the caller used.
                if (field == mId && !withId) {
                    continue;
                }
                String column = mColumns.get(i);
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    // true is stored as 1 and false as 0, which read turns back with getInt != 0.
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    // Float and Double go in as double, and the other numbers as long, to match
                    // the REAL and INTEGER column types.
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else if (value instanceof byte[]) {
                    values.put(column, (byte[]) value);
                } else {
                    // Only a String can reach this branch, because sqlType admits no other type.
                    values.put(column, (String) value);
                }
            }
            return values;
        }

        /**
         * A new entity from the cursor's current row. Columns the table lacks keep the
         * entity's own values.
         */
        @SuppressWarnings("unchecked")
        private <T> T read(Cursor cursor) throws Exception {
            // Each entity class needs a no-argument constructor, which may be private. Without
            // one, a query of the class returns an empty list.
            Constructor<?> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            for (int i = 0; i < mFields.size(); i++) {
                int index = cursor.getColumnIndex(mColumns.get(i));
                // A NULL cell or a missing column leaves the field at its constructor value, so a
                // primitive field never gets null.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Field field = mFields.get(i);
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(entity, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    // The cast keeps the low 8 bits, so a stored 300 would read back as 44.
                    field.set(entity, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (type == String.class) {
                    field.set(entity, cursor.getString(index));
                } else {
                    // Only byte[] is left once the checks above have failed.
                    field.set(entity, cursor.getBlob(index));
                }
            }
            return (T) entity;
        }
    }
}
