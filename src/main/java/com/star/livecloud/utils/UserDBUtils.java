package com.star.livecloud.utils;

import com.star.livecloud.bean.UserBeanDB;

import org.litepal.LitePal;

import java.util.List;

/**
 * The logged-in user, kept as one LitePal row of UserBeanDB.
 */
public class UserDBUtils {

    /** The stored user, or an empty unsaved one when nobody is stored. */
    public static UserBeanDB getUserDB() {
        List<UserBeanDB> users = LitePal.findAll(UserBeanDB.class);
        if (users != null && users.size() > 0) {
            return users.get(0);
        }
        return new UserBeanDB();
    }

    /**
     * A row read from the table is written back whole; a new bean merges its set fields into the
     * stored row, or is saved when there is none.
     */
    public static void upData(UserBeanDB db) {
        if (db.isSaved() || db.updateAll() == 0) {
            db.save();
        }
    }

    /** Ends the session: the stored user is dropped; only the chosen language stays. */
    public static void Cancellation() {
        String language = getUserDB().getLanguage();
        LitePal.deleteAll(UserBeanDB.class);
        if (language != null && !language.isEmpty()) {
            UserBeanDB kept = new UserBeanDB();
            kept.setLanguage(language);
            kept.save();
        }
    }
}
