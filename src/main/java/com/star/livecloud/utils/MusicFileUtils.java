/*
 * Queries the device media store for audio, turns each row into a MusicBean with a formatted
 * duration, and keeps only the rows that checkIsMusic accepts. getAllMediaList drives the cursor
 * and calls checkIsMusic once per row, before the file path is read, so rejected rows never get a
 * path.
 */
package com.star.livecloud.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.star.livecloud.bean.MusicBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 获取本地音乐列表
 */
public class MusicFileUtils {

    //查询本地音乐
    public static List<MusicBean> getAllMediaList(Context context, String keyword) {
        List<MusicBean> list = new ArrayList<MusicBean>();
        Cursor cursor = null;
        try {
            // keyword is passed as the raw SQL selection with no arguments, so it must be a
            // complete condition over the media columns; null selects all audio. Newest additions
            // come first.
            cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME,
                            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE},
                    keyword,
                    null,
                    MediaStore.Audio.Media.DATE_ADDED + " DESC");
            // A null cursor, or one with no rows, leaves the empty list created above as the
            // result.
            if (cursor == null) {
            } else if (!cursor.moveToFirst()) {
            } else {
                int displayNameIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                list = new ArrayList<MusicBean>();
                MusicBean mMedia_File_Info;
                do {
                    mMedia_File_Info = new MusicBean();
                    mMedia_File_Info.setId(cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Audio.Media._ID)));//音频id
                    String name = null;
                    name = cursor.getString(displayNameIndex);
                    mMedia_File_Info.setmMusicName(name);//音频名字
                    mMedia_File_Info
                            .setDuration(cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.DURATION)));//音频长度,单位为ms
                    // Durations of an hour or more are shown with hours, so 3,750,000 ms shows as
                    // 1:02:30. Formatting in UTC keeps the time zone offset out of the result.
                    SimpleDateFormat format = new SimpleDateFormat(mMedia_File_Info.getDuration() >= 3600000 ? "H:mm:ss" : "mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    mMedia_File_Info
                            .setSizeTime(cursor.getLong(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.SIZE)));//文件大小
                    mMedia_File_Info
                            .setDurationStr(format.format(new Date(cursor
                                    .getInt(cursor
                                            .getColumnIndex(MediaStore.Audio.Media.DURATION)))));//音频长度  02：30
                    // continue inside a do-while jumps to the moveToNext() condition, so a
                    // rejected row is skipped without ending the loop.
                    if (!checkIsMusic(mMedia_File_Info.getDuration(), mMedia_File_Info.getSizeTime())) { //判断当前音频是否满足过滤条件
                        continue; //如果该音频不符合条件，则进入下个循环
                    }
                    mMedia_File_Info
                            .setmPath(cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.DATA)));//音频路径
                    list.add(mMedia_File_Info);//如果音频符合筛选条件则加入到列表中
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
        } finally {
            // Closing in finally releases the cursor on every path, including when an exception
            // thrown while reading a row is swallowed by the empty catch and the rows added so far
            // are returned.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return list;
    }

    /**
     * 函数功能:
     * 1)判断当前音频是否符合过滤条件
     * return true:符合，false：不符合
     */
    public static boolean checkIsMusic(int time, long size) {
        // Rejects zero or negative duration or size before any division.
        if (time <= 0 || size <= 0) {
            return false;
        }
        // Integer division drops milliseconds. For example, 95,000 ms gives s = 95, m = 1, which
        // passes.
        Integer s = time / 1000;  //单位 ms -> s
        Integer m = s / 60;  //单位 分
        // The duration passes at 31 whole seconds or more: 30,999 ms gives s = 30, m = 0 and
        // fails, while 31,000 ms gives s = 31 and passes.
        boolean timeFilter = (m > 0) || ((s % 60) > 30);
        // 1048576 bytes is 1 MiB, and a file of exactly that size fails the strict comparison.
        boolean sizeFilter = size > 1048576;   //单位：B
        return timeFilter && sizeFilter;  // 文件大于1M 播放时长大于30s
    }
}
