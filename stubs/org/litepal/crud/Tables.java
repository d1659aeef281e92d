/*
 * Part of the LitePal stand-in (library not served here): maps LitePalSupport models to tables
 * in one SQLite database, one table per class with an "id" row key and a column per field.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class Tables {

    public static final String DB_NAME = "livecloud.db";

    private static Context context;
    private static SQLiteDatabase db;
    private static final Set<Class<?>> ready = new HashSet<>();
    private static final Map<Class<?>, List<Field>> fieldCache = new HashMap<>();

    private Tables() {
    }

    public static synchronized void init(Context c) {
        Context app = c.getApplicationContext();
        context = app != null ? app : c;
        if (db != null && db.isOpen()) db.close();
        db = null;
    }

    public static synchronized SQLiteDatabase db() {
        if (context == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
        if (db == null || !db.isOpen()) {
            db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            ready.clear();
        }
        return db;
    }

    /** The table of the class, created or given its missing columns on first use. */
    public static synchronized String table(Class<?> cls) {
        SQLiteDatabase d = db();
        String name = cls.getSimpleName();
        if (ready.contains(cls)) return name;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(cls)) sql.append(", ").append(columnDef(f, true));
        d.execSQL(sql.append(')').toString());
        Set<String> have = new HashSet<>();
        Cursor c = d.rawQuery("PRAGMA table_info(" + name + ")", null);
        try {
            while (c.moveToNext()) have.add(c.getString(c.getColumnIndex("name")).toLowerCase(Locale.US));
        } finally {
            c.close();
        }
        // Columns missing from an existing table are added the first time each class is used,
        // unlike LitePal, which changes tables only when the version in litepal.xml goes up.
        for (Field f : fields(cls)) {
            if (!have.contains(f.getName().toLowerCase(Locale.US))) {
                d.execSQL("ALTER TABLE " + name + " ADD COLUMN " + columnDef(f, false));
            }
        }
        ready.add(cls);
        return name;
    }

    private static String columnDef(Field f, boolean full) {
        Class<?> t = f.getType();
        String type = t == String.class || isChar(t) ? "TEXT" : isReal(t) ? "REAL" : "INTEGER";
        StringBuilder def = new StringBuilder(f.getName()).append(' ').append(type);
        Column col = f.getAnnotation(Column.class);
        if (col == null) return def.toString();
        if (full && col.unique()) def.append(" UNIQUE");
        if (full && !col.nullable()) def.append(" NOT NULL");
        String v = col.defaultValue();
        if (!v.isEmpty()) {
            if (isBool(t)) v = "true".equalsIgnoreCase(v) ? "1" : "0";
            else if ("TEXT".equals(type)) v = "'" + v.replace("'", "''") + "'";
            def.append(" DEFAULT ").append(v);
        }
        return def.toString();
    }

    /** The stored fields: supported types, not static, not ignored, not the "id" key. */
    static synchronized List<Field> fields(Class<?> cls) {
        List<Field> list = fieldCache.get(cls);
        if (list != null) return list;
        list = new ArrayList<>();
        for (Class<?> k = cls; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                // Fields of Date, byte[], collection or other model types are skipped, so they are
                // neither stored nor read back, unlike LitePal, which stores Date and byte[]
                // fields and maps associations and collections to their own columns or tables.
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || !supported(f.getType())) continue;
                if (isIdField(f)) continue;
                Column col = f.getAnnotation(Column.class);
                if (col != null && col.ignore()) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        fieldCache.put(cls, list);
        return list;
    }

    /** A field named id holds the row key, as in LitePal. */
    static Field idField(Class<?> cls) {
        for (Class<?> k = cls; k != null && k != LitePalSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && isIdField(f)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static boolean isIdField(Field f) {
        Class<?> t = f.getType();
        return "id".equalsIgnoreCase(f.getName())
                && (t == long.class || t == int.class || t == Long.class || t == Integer.class);
    }

    static void setId(LitePalSupport model, long id) {
        model.baseObjId = id;
        Field f = idField(model.getClass());
        if (f == null) return;
        try {
            Class<?> t = f.getType();
            f.set(model, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
        } catch (IllegalAccessException ignored) {
        }
    }

    private static boolean supported(Class<?> t) {
        return t == String.class || isBool(t) || isChar(t) || isReal(t) || t == int.class || t == Integer.class
                || t == long.class || t == Long.class || t == short.class || t == Short.class
                || t == byte.class || t == Byte.class;
    }

    private static boolean isBool(Class<?> t) {
        return t == boolean.class || t == Boolean.class;
    }

    private static boolean isChar(Class<?> t) {
        return t == char.class || t == Character.class;
    }

    private static boolean isReal(Class<?> t) {
        return t == float.class || t == Float.class || t == double.class || t == Double.class;
    }

    static <T> T newInstance(Class<T> cls) {
        try {
            Constructor<T> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(cls.getName() + " needs a no-argument constructor", e);
        }
    }

    /**
     * Column values of the model. With changedOnly, only fields whose value differs from that of
     * a newly made instance, plus those named in toDefault (written at that initial value).
     */
    static ContentValues values(LitePalSupport model, boolean changedOnly, Collection<String> toDefault) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        Object empty = changedOnly ? newInstance(model.getClass()) : null;
        for (Field f : fields(model.getClass())) {
            Object v = f.get(model);
            if (changedOnly) {
                Object d = f.get(empty);
                if (contains(toDefault, f.getName())) v = d;
                else if (v == null ? d == null : v.equals(d)) continue;
            } else if (v == null && model.baseObjId == 0) {
                continue;
            }
            put(cv, f.getName(), v);
        }
        return cv;
    }

    private static boolean contains(Collection<String> names, String name) {
        if (names == null) return false;
        for (String n : names) if (n.equalsIgnoreCase(name)) return true;
        return false;
    }

    private static void put(ContentValues cv, String key, Object v) {
        if (v == null) cv.putNull(key);
        else if (v instanceof Boolean) cv.put(key, (Boolean) v ? 1 : 0);
        else if (v instanceof Character || v instanceof String) cv.put(key, v.toString());
        else if (v instanceof Float || v instanceof Double) cv.put(key, ((Number) v).doubleValue());
        else cv.put(key, ((Number) v).longValue());
    }

    /** Rows of the class as new instances, with their ids set. */
    public static synchronized <T> List<T> query(Class<T> cls, String where, String[] args, String order, String limit) {
        String table = table(cls);
        List<T> out = new ArrayList<>();
        Cursor c = db().query(table, null, where, args, null, null, order == null ? "id" : order, limit);
        try {
            List<Field> fields = fields(cls);
            while (c.moveToNext()) {
                T model = newInstance(cls);
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) continue;
                    f.set(model, read(c, i, f.getType()));
                }
                if (model instanceof LitePalSupport) setId((LitePalSupport) model, c.getLong(c.getColumnIndex("id")));
                out.add(model);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return out;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (isBool(t)) return c.getLong(i) != 0;
        if (isChar(t)) {
            String s = c.getString(i);
            return s.isEmpty() ? '\0' : s.charAt(0);
        }
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        return c.getInt(i);
    }

    /** The where clause of LitePal-style conditions: {"a = ? and b = ?", "1", "2"}. */
    public static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    public static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) return null;
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }
}
