/*
 * Maps plain objects onto SQLite tables by reflection. Each table is named after the class's
 * simple name, and each column after an instance field. createTable builds the schema. store and
 * query copy field values to and from ContentValues and Cursor rows. The finders build AND-joined
 * WHERE clauses from an object's fields. Each store method runs in one transaction and then calls
 * its listener. The long field id ties an object to its row, and 0 means not stored yet.
 */
package com.bralaria.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores and finds objects in the table of their class. Each field is a column; the long field
 * "id" is the row id, set on an object when it is first stored.
 */
public class SqlAdapter {
    /**
     * This is the name of both the id field and its column.
     */
    private static final String ID = "id";

    /**
     * Told when a collection has been stored.
     */
    public interface StoreListener {
        /**
         * Called after the transaction has ended, with the same list; new objects in it now carry
         * their ids.
         */
        void onStored(List<?> objects);
    }

    /**
     * close sets this to null, so any later call on the adapter throws NullPointerException.
     */
    private SQLiteDatabase mDatabase;

    SqlAdapter(SQLiteDatabase database) {
        mDatabase = database;
    }

    /**
     * Example: fields long id, String title and int count give "CREATE TABLE Coupon (id INTEGER
     * PRIMARY KEY AUTOINCREMENT, title TEXT, count INTEGER)". Column order follows
     * getDeclaredFields.
     */
    static String createTable(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(type.getSimpleName()).append(" (");
        for (Field field : fields(type)) {
            if (field.getName().equals(ID)) {
                sql.append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            } else {
                sql.append(field.getName()).append(field.getType() == String.class ? " TEXT, " : " INTEGER, ");
            }
        }
        // Cuts the ", " left after the last column.
        sql.setLength(sql.length() - 2);
        return sql.append(")").toString();
    }

    /**
     * A null where returns every row, ordered by id.
     */
    public <T> List<T> findAll(Class<T> type) {
        return query(type, null, null, null);
    }

    /**
     * @param probe an object whose set fields (not null, not zero) the found row must equal
     * @return the first such stored object, or null when there is none
     */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(T probe) {
        // Fields that are null or zero are skipped, so a probe cannot ask for a column equal to 0;
        // a nonzero id takes part like any other field. Example: a probe with title "Old" and id 0
        // gives "title = ?" with ["Old"] and limit "1". A probe with nothing set gives the
        // lowest-id row.
        List<String> where = new ArrayList<String>();
        List<String> args = new ArrayList<String>();
        for (Field field : fields(probe.getClass())) {
            Object value = get(field, probe);
            // Both zeros are checked because an int field boxes to Integer, and Integer 0 does not
            // equal 0L.
            if (value != null && !value.equals(0L) && !value.equals(0)) {
                where.add(field.getName() + " = ?");
                args.add(String.valueOf(value));
            }
        }
        List<T> found = query((Class<T>) probe.getClass(), where.isEmpty() ? null : join(where),
                args.toArray(new String[args.size()]), "1");
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Stores each object: an object stored before has its row updated, a new one gets its id.
     */
    public <T> void storeCollection(List<T> objects, StoreListener listener) {
        // If store throws, endTransaction runs without success being set, so all rows roll back
        // and the listener is not called.
        mDatabase.beginTransaction();
        try {
            for (T object : objects) {
                store(object);
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
        if (listener != null) listener.onStored(objects);
    }

    /**
     * Leaves exactly the given objects of their class stored: an object equal to a stored row
     * takes that row's id, the others are added, and the rows not given are deleted.
     *
     * @return whether the stored rows changed
     */
    public <T> boolean storeUniqueCollection(List<T> objects, StoreListener listener) {
        // Example: stored rows A(1) and B(2), given B and C. B matches row 2, C is inserted as 3,
        // kept is {2, 3}, row 1 is deleted, and the result is true. Equal objects in the list
        // share one row.
        boolean changed = false;
        // An empty list deletes nothing and changes nothing, yet the listener is still called and
        // false is returned.
        if (!objects.isEmpty()) {
            // The class comes from the first element, so every element must be of that class.
            Class<?> type = objects.get(0).getClass();
            Set<Long> kept = new HashSet<Long>();
            mDatabase.beginTransaction();
            try {
                for (T object : objects) {
                    long id = findSame(object);
                    if (id == 0) {
                        set(idField(type), object, 0L);
                        store(object);
                        changed = true;
                    } else {
                        set(idField(type), object, id);
                    }
                    // The ids of both matched and newly inserted rows are kept, so the deletion
                    // pass below spares them.
                    kept.add((Long) get(idField(type), object));
                }
                // This runs inside the same transaction, so it sees the rows just inserted.
                for (Object stored : findAll(type)) {
                    Long id = (Long) get(idField(type), stored);
                    if (!kept.contains(id)) {
                        delete(type, ID + " = ?", new String[]{String.valueOf(id)});
                        changed = true;
                    }
                }
                mDatabase.setTransactionSuccessful();
            } finally {
                mDatabase.endTransaction();
            }
        }
        if (listener != null) listener.onStored(objects);
        return changed;
    }

    /**
     * @param where the rows to delete, with ? for each of args; null deletes them all
     */
    public int delete(Class<?> type, String where, String[] args) {
        // Returns the number of rows deleted.
        return mDatabase.delete(type.getSimpleName(), where, args);
    }

    public void close() {
        mDatabase = null;
    }

    /**
     * Every field except id goes into the values. A String stays text, any other non-null value
     * must be a Number and is stored as a long, and null becomes SQL NULL.
     */
    private void store(Object object) {
        Class<?> type = object.getClass();
        ContentValues values = new ContentValues();
        for (Field field : fields(type)) {
            if (field.getName().equals(ID)) continue;
            Object value = get(field, object);
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof String) {
                values.put(field.getName(), (String) value);
            } else {
                values.put(field.getName(), ((Number) value).longValue());
            }
        }
        // With id 0 the object is inserted and gets the new row id. Otherwise its row is updated,
        // and if no row has that id any more it is inserted again under a new id.
        long id = (Long) get(idField(type), object);
        if (id == 0 || mDatabase.update(type.getSimpleName(), values, ID + " = ?",
                new String[]{String.valueOf(id)}) == 0) {
            set(idField(type), object, mDatabase.insertOrThrow(type.getSimpleName(), null, values));
        }
    }

    /**
     * @return the id of the stored row whose every column but the id equals the object's field
     */
    private long findSame(Object object) {
        List<String> where = new ArrayList<String>();
        List<String> args = new ArrayList<String>();
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(ID)) continue;
            Object value = get(field, object);
            // "= ?" never matches NULL in SQL, so null fields need IS NULL.
            if (value == null) {
                where.add(field.getName() + " IS NULL");
            } else {
                where.add(field.getName() + " = ?");
                // Values bind as text; SQLite converts them to numbers when comparing with INTEGER
                // columns.
                args.add(String.valueOf(value));
            }
        }
        List<?> found = query(object.getClass(), join(where), args.toArray(new String[args.size()]), "1");
        // 0 means no match; AUTOINCREMENT ids start at 1, so no row has id 0.
        return found.isEmpty() ? 0 : (Long) get(idField(object.getClass()), found.get(0));
    }

    /**
     * Rows come back ordered by id, with limit as a SQL LIMIT or null for all. Each row becomes a
     * new instance made through the class's no-argument constructor, with fields filled from the
     * columns of the same name.
     */
    private <T> List<T> query(Class<T> type, String where, String[] args, String limit) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = mDatabase.query(type.getSimpleName(), null, where, args, null, null, ID, limit);
        try {
            List<Field> fields = fields(type);
            while (cursor.moveToNext()) {
                T object = type.newInstance();
                for (Field field : fields) {
                    // This throws IllegalArgumentException when a field has no column in the
                    // table.
                    int column = cursor.getColumnIndexOrThrow(field.getName());
                    // String fields read text, int fields read int, and every other field type
                    // reads a long.
                    if (field.getType() == String.class) {
                        set(field, object, cursor.getString(column));
                    } else if (field.getType() == int.class) {
                        set(field, object, cursor.getInt(column));
                    } else {
                        set(field, object, cursor.getLong(column));
                    }
                }
                result.add(object);
            }
        } catch (InstantiationException e) {
            throw new IllegalArgumentException(type + " needs a public no-argument constructor", e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(type + " needs a public no-argument constructor", e);
        } finally {
            // The cursor is closed even when building an object throws.
            cursor.close();
        }
        return result;
    }

    /**
     * Only the class's own declared fields count, not inherited ones. Static and synthetic fields,
     * such as an inner class's hidden outer reference, are left out.
     */
    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * The id field must be declared on the class itself, since getDeclaredField ignores
     * superclasses.
     */
    private static Field idField(Class<?> type) {
        try {
            Field field = type.getDeclaredField(ID);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException(type + " has no long field " + ID, e);
        }
    }

    /**
     * setAccessible was called on each field, so the checked exception is rethrown unchecked.
     */
    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Example: ["a = ?", "b IS NULL"] gives "a = ? AND b IS NULL".
     */
    private static String join(List<String> conditions) {
        StringBuilder sql = new StringBuilder();
        for (String condition : conditions) {
            if (sql.length() > 0) sql.append(" AND ");
            sql.append(condition);
        }
        return sql.toString();
    }
}
