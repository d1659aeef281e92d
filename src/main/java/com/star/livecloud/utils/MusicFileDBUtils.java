/*
 * Reads, adds and deletes MusicBean rows through LitePal's static table operations.
 */
package com.star.livecloud.utils;

import com.star.livecloud.bean.MusicBean;

import java.util.List;

import org.litepal.LitePal;

public class MusicFileDBUtils {

    /**
     * Returns null, not an empty list, when the table has no rows.
     */
    public static List<MusicBean> getMusicFileDB() {
        List<MusicBean> mMusicFilelist = LitePal.findAll(MusicBean.class);
        if (mMusicFilelist.size() > 0) {
            return mMusicFilelist;
        }
        return null;
    }

    public static void addMusicFile(MusicBean bean) {
        bean.save();
    }

    /**
     * Removes every row whose mid column equals the given id; if none match, nothing changes.
     */
    public static void deleteMusic(long musicid) {
        LitePal.deleteAll(MusicBean.class, "mid = ?", String.valueOf(musicid));
    }

}
