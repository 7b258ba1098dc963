/*
 * Maps BaseEntity subclasses onto SQLite by reflection. open builds CREATE TABLE IF NOT EXISTS
 * from the class's Table name and its Column fields, and runs it before every query, delete and
 * insert, so callers never create tables themselves. find fills new instances from the cursor, and
 * insert reads the same fields into ContentValues. find, clear and insert are synchronized on this
 * helper, so their calls do not interleave.
 */
package com.alibaba.analytics.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.analytics.core.db.cga.Column;
import com.alibaba.analytics.core.db.cga.Ignore;
import com.alibaba.analytics.core.db.cga.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores BaseEntity rows in SQLite, one table per entity class, created on first use from the
 * class's annotations (Table, Column, Ignore).
 */
public class DbManager extends SQLiteOpenHelper {

    public DbManager(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * clazz must carry Table; without it, getAnnotation returns null and this throws
     * NullPointerException.
     */
    private static String tableOf(Class<?> clazz) {
        return clazz.getAnnotation(Table.class).value();
    }

    private static List<Field> columnsOf(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        // Includes fields of superclasses up to Object; a field marked with both Column and Ignore
        // is skipped.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private SQLiteDatabase open(Class<?> clazz) {
        SQLiteDatabase db = getWritableDatabase();
        // Example: Table "log" with a long field under Column "time" and a String under "msg"
        // gives CREATE TABLE IF NOT EXISTS "log" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "time"
        // INTEGER, "msg" TEXT).
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableOf(clazz))
                .append("\" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columnsOf(clazz)) {
            Class<?> type = field.getType();
            // Only long, int and boolean get INTEGER; any other field type, boxed or not, gets
            // TEXT.
            boolean number = type == long.class || type == int.class || type == boolean.class;
            sql.append(", \"").append(field.getAnnotation(Column.class).value()).append(number ? "\" INTEGER" : "\" TEXT");
        }
        // An existing table is left as it is, so a column added to the class later is not created
        // in it.
        db.execSQL(sql.append(')').toString());
        return db;
    }

    /**
     * Rows of clazz matching the where clause (null for all), in order (null for insertion
     * order), at most limit rows when limit is above 0.
     */
    public synchronized List<? extends BaseEntity> find(Class<? extends BaseEntity> clazz, String where, String order, int limit) {
        List<BaseEntity> result = new ArrayList<BaseEntity>();
        List<Field> fields = columnsOf(clazz);
        // A limit of 0 or below passes null, meaning no limit; where is raw SQL with no bound
        // arguments.
        Cursor cursor = open(clazz).query("\"" + tableOf(clazz) + "\"", null, where, null, null, null, order,
                limit > 0 ? String.valueOf(limit) : null);
        try {
            // Needs a no-argument constructor of any visibility; if there is none, the failure
            // surfaces as IllegalStateException.
            Constructor<? extends BaseEntity> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                BaseEntity entity = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).value());
                    Class<?> type = field.getType();
                    if (type == long.class) {
                        field.setLong(entity, cursor.getLong(index));
                    } else if (type == int.class) {
                        field.setInt(entity, cursor.getInt(index));
                    } else if (type == boolean.class) {
                        // Booleans were stored as 1 or 0, so any non-zero value reads back as
                        // true.
                        field.setBoolean(entity, cursor.getInt(index) != 0);
                    } else {
                        field.set(entity, cursor.getString(index));
                    }
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    public synchronized void clear(Class<? extends BaseEntity> clazz) {
        open(clazz).delete("\"" + tableOf(clazz) + "\"", null, null);
    }

    /**
     * Entities of different classes may be mixed; each row goes to its own class's table, with no
     * shared transaction.
     */
    public synchronized void insert(List<? extends BaseEntity> entities) {
        for (BaseEntity entity : entities) {
            Class<?> clazz = entity.getClass();
            ContentValues values = new ContentValues();
            try {
                for (Field field : columnsOf(clazz)) {
                    Object value = field.get(entity);
                    String column = field.getAnnotation(Column.class).value();
                    // Boolean becomes 1 or 0 and any Number its long value, e.g. a double 2.7
                    // gives 2; anything else is cast to String, and a null gives SQL NULL.
                    if (value instanceof Boolean) {
                        values.put(column, ((Boolean) value) ? 1 : 0);
                    } else if (value instanceof Number) {
                        values.put(column, ((Number) value).longValue());
                    } else {
                        values.put(column, (String) value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            open(clazz).insert("\"" + tableOf(clazz) + "\"", null, values);
        }
    }
}
