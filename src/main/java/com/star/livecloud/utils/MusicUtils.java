/*
 * Reads audio metadata and converts images: a projection of media-store audio columns, a parser
 * that turns a cursor over those columns into MusicItem objects, and a Bitmap-to-JPEG byte
 * converter. getMusicList expects a cursor queried with at least the proj_music columns and closes
 * it when done.
 */
package com.star.livecloud.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.selrivo.items.MusicItem;
import org.selrivo.utils.StringHelper;

public class MusicUtils {

    public static final int FILTER_SIZE = 1;
    public static final int FILTER_DURATION = 1 * 1000;// 1秒
    /**
     * Projection for audio queries; getMusicList reads every column here except ARTIST_ID. It is a
     * public non-final array, so any caller can change its contents.
     */
    public static String[] proj_music = new String[]{
            MediaStore.Audio.Media._ID, //ID
            MediaStore.Audio.Media.TITLE, //名称
            MediaStore.Audio.Media.DATA,//路径
            MediaStore.Audio.Media.ALBUM_ID,//唱片id
            MediaStore.Audio.Media.ARTIST,//艺术家
            MediaStore.Audio.Media.ARTIST_ID,  //艺术家id
            MediaStore.Audio.Media.DURATION, //播放长度
    };

    /**
     * 从cursor解析出所有音乐文件信息
     */
    public static ArrayList<MusicItem> getMusicList(Cursor cur) {
        // A null cursor yields null rather than an empty list.
        if (cur == null) {
            return null;
        }
        ArrayList<MusicItem> musicList = new ArrayList<>();
        try {
        // Iteration starts from the cursor's current position, so a cursor already moved past its
        // first row loses the rows before it.
        while (cur.moveToNext()) {
            MusicItem musicInfo = new MusicItem();
            int id = cur.getInt(cur
                    .getColumnIndex(MediaStore.Audio.Media._ID));
            musicInfo.songId = id;
            int albumId = cur.getInt(cur
                    .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            musicInfo.albumId = albumId;
            int duration = cur.getInt(cur
                    .getColumnIndex(MediaStore.Audio.Media.DURATION));
            musicInfo.duration = duration;
            Log.i("Name", duration + "");
            String musicName = cur.getString(cur
                    .getColumnIndex(MediaStore.Audio.Media.TITLE));
            musicInfo.musicName = musicName;
            Log.i("Name", musicName);
            String artist = cur.getString(cur
                    .getColumnIndex(MediaStore.Audio.Media.ARTIST));
            musicInfo.artist = artist;
            String data = cur.getString(cur
                    .getColumnIndex(MediaStore.Audio.Media.DATA));
            musicInfo.data = data;
            Log.i("Name", data);
            // The folder is the path up to the last separator, e.g. /sdcard/Music/a.mp3 gives
            // /sdcard/Music; a path without a separator throws, and the finally block still closes
            // the cursor.
            String folder = data.substring(0, data.lastIndexOf(File.separator));
            musicInfo.folder = folder;
            musicInfo.musicNameKey = StringHelper.getPingYin(musicInfo.musicName);
            musicInfo.artistKey = StringHelper.getPingYin(musicInfo.artist);
            musicList.add(musicInfo);
        }
        } finally {
            // The cursor is closed whether parsing succeeds or throws, so callers must not use it
            // afterwards.
            cur.close();
        }
        return musicList;
    }


    /**
     * 把bitmap转byte[]
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 gives the least JPEG loss; any transparency in the bitmap is dropped because
        // JPEG has no alpha channel.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

}
