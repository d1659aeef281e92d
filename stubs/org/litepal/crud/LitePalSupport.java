/* Stand-in for LitePal's LitePalSupport (library not served here): a model row kept in SQLite through Tables. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LitePalSupport {

    /** Row id, 0 while not saved. Transient so Gson leaves it out. */
    transient long baseObjId;

    private transient List<String> fieldsToSetToDefault;

    protected long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the row, or rewrites every column of it when already saved. False on failure. */
    public boolean save() {
        try {
            saveThrows();
            return true;
        } catch (Exception e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    public void saveThrows() {
        synchronized (Tables.class) {
            String table = Tables.table(getClass());
            SQLiteDatabase db = Tables.db();
            ContentValues cv;
            try {
                cv = Tables.values(this, false, null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (isSaved()) {
                if (cv.size() > 0) db.update(table, cv, "id = ?", new String[]{String.valueOf(baseObjId)});
                return;
            }
            long id = cv.size() > 0 ? db.insertOrThrow(table, null, cv)
                    : db.insertOrThrow(table, "id", cv);
            Tables.setId(this, id);
        }
    }

    /**
     * Writes the fields that differ from a newly made instance (and those given to setToDefault)
     * into every row matching the conditions, or every row when there are none. Returns the rows
     * matched.
     */
    public int updateAll(String... conditions) {
        synchronized (Tables.class) {
            String table = Tables.table(getClass());
            String where = Tables.where(conditions);
            String[] args = Tables.args(conditions);
            try {
                ContentValues cv = Tables.values(this, true, fieldsToSetToDefault);
                if (cv.size() == 0) {
                    return (int) android.database.DatabaseUtils.queryNumEntries(Tables.db(), table, where, args);
                }
                return Tables.db().update(table, cv, where, args);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } finally {
                fieldsToSetToDefault = null;
            }
        }
    }

    /** Deletes this saved row; 0 when it was not saved. */
    public int delete() {
        if (!isSaved()) return 0;
        synchronized (Tables.class) {
            int n = Tables.db().delete(Tables.table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
            baseObjId = 0;
            return n;
        }
    }

    /** Makes the next updateAll write this field at its initial value. */
    public void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) fieldsToSetToDefault = new ArrayList<>();
        fieldsToSetToDefault.add(fieldName);
    }
}
