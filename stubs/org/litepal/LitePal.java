/* Stand-in for the LitePal library (not served here): finds, deletes and batch saves of LitePalSupport models in SQLite. */
package org.litepal;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.Tables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LitePal {

    /** Opens the "livecloud" database of this context on first use. */
    public static void initialize(Context context) {
        // The database file is always livecloud.db here, unlike LitePal, which takes the database
        // name and version from litepal.xml.
        Tables.init(context);
    }

    public static SQLiteDatabase getDatabase() {
        return Tables.db();
    }

    /** All rows in id order, or only those with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) return Tables.query(modelClass, null, null, null, null);
        StringBuilder in = new StringBuilder("id in (");
        for (int i = 0; i < ids.length; i++) in.append(i == 0 ? "" : ",").append(ids[i]);
        return Tables.query(modelClass, in.append(')').toString(), null, null, null);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return first(Tables.query(modelClass, null, null, "id", "1"));
    }

    public static <T> T findLast(Class<T> modelClass) {
        return first(Tables.query(modelClass, null, null, "id desc", "1"));
    }

    public static int count(Class<?> modelClass) {
        return where().count(modelClass);
    }

    /** Deletes the rows matching {"clause", args...}, or all rows; returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        // Only rows of this one table are removed, unlike LitePal, which also clears the foreign
        // keys and join rows of associated models; this stub stores no associations.
        synchronized (Tables.class) {
            String table = Tables.table(modelClass);
            return Tables.db().delete(table, Tables.where(conditions), Tables.args(conditions));
        }
    }

    /** Saves all in one transaction; on a failure none is kept and false is returned. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) return true;
        synchronized (Tables.class) {
            SQLiteDatabase db = Tables.db();
            List<T> inserted = new ArrayList<>();
            db.beginTransaction();
            try {
                for (T model : collection) {
                    boolean isNew = !model.isSaved();
                    model.saveThrows();
                    if (isNew) inserted.add(model);
                }
                db.setTransactionSuccessful();
                return true;
            } catch (RuntimeException e) {
                for (T model : inserted) model.delete();
                return false;
            } finally {
                db.endTransaction();
            }
        }
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** A query built in steps: where(...).order(...).limit(...).find(Class). */
    public static class FluentQuery {
        private final String[] conditions;
        private String order;
        private String limit;

        FluentQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public FluentQuery order(String column) {
            order = column;
            return this;
        }

        public FluentQuery limit(int value) {
            limit = String.valueOf(value);
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            return Tables.query(modelClass, Tables.where(conditions), Tables.args(conditions), order, limit);
        }

        public <T> T findFirst(Class<T> modelClass) {
            return first(Tables.query(modelClass, Tables.where(conditions), Tables.args(conditions), order, "1"));
        }

        public int count(Class<?> modelClass) {
            synchronized (Tables.class) {
                String table = Tables.table(modelClass);
                return (int) DatabaseUtils.queryNumEntries(Tables.db(), table, Tables.where(conditions), Tables.args(conditions));
            }
        }
    }
}
