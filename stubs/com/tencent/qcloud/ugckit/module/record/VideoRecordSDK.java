/* Stand-in for UGCKit's recorder (not served here): no camera, so each recorded part is a small
   file holding its number and length, and the finished video joins the parts. */
package com.tencent.qcloud.ugckit.module.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.tencent.ugc.TXUGCPartsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class VideoRecordSDK {

    private static final VideoRecordSDK instance = new VideoRecordSDK();

    private final TXUGCPartsManager partManager = new TXUGCPartsManager();
    private File partsDir;
    private long partStart = -1;
    private int partCount;

    public static VideoRecordSDK getInstance() {
        return instance;
    }

    public TXUGCPartsManager getPartManager() {
        return partManager;
    }

    /** Length recorded so far including the running part, in milliseconds. */
    public synchronized int getRecordDuration() {
        int running = partStart >= 0 ? (int) (SystemClock.uptimeMillis() - partStart) : 0;
        return partManager.getDuration() + running;
    }

    public synchronized void startRecord(Context context) {
        if (partStart >= 0) {
            return;
        }
        partsDir = new File(context.getCacheDir(), "ugc_parts");
        partsDir.mkdirs();
        partStart = SystemClock.uptimeMillis();
    }

    /** Ends the running part and writes its file. */
    public synchronized void pauseRecord() throws IOException {
        if (partStart < 0) {
            return;
        }
        int duration = (int) (SystemClock.uptimeMillis() - partStart);
        partStart = -1;
        File part = new File(partsDir, "part_" + System.currentTimeMillis() + "_" + (++partCount) + ".mp4");
        writeBytes(part, ("part " + partCount + " " + duration + "ms\n").getBytes("UTF-8"));
        partManager.addPart(part.getPath(), duration);
    }

    public void deleteLastPart() {
        partManager.deleteLastPart();
    }

    public void deleteAllParts() {
        partManager.deleteAllParts();
    }

    /**
     * Ends recording: joins the parts into videoPath and writes a cover to coverPath. Returns false
     * when nothing was recorded.
     */
    public synchronized boolean stopRecord(String videoPath, String coverPath) throws IOException {
        pauseRecord();
        List<String> parts = partManager.getPartsPathList();
        if (parts.isEmpty()) {
            return false;
        }
        File video = new File(videoPath);
        video.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(video);
        try {
            byte[] buf = new byte[4096];
            // The joined file is just the parts' text lines back to back (two parts give "part 1
            // 1200ms" then "part 2 800ms"), so unlike the real recorder's output it is not a
            // playable MP4.
            for (String part : parts) {
                InputStream in = new FileInputStream(part);
                try {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
        writeCover(coverPath);
        partManager.deleteAllParts();
        return true;
    }

    /** Writes a small PNG cover. */
    public static void writeCover(String coverPath) throws IOException {
        // The cover is always a 64 by 64 square of one colour, not a frame taken from the video as
        // the real recorder's cover is.
        Bitmap cover = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        cover.eraseColor(0xFF336699);
        File file = new File(coverPath);
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            cover.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
            cover.recycle();
        }
    }

    private static void writeBytes(File file, byte[] bytes) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
