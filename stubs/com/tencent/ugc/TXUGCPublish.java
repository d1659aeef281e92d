/* Stand-in for the Tencent short-video SDK's uploader (not served here): no cloud, so "uploading"
   reports progress over the file's size and then a result whose id comes from the file's MD5 and
   whose URLs sit under a base address. Callbacks run on the main thread. */
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class TXUGCPublish {

    private static final int STEPS = 4;
    private static final long STEP_MS = 100;
    private static String baseUrl = "https://vod.example.com/";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context) {
    }

    /** Where the "uploaded" files appear, e.g. "http://127.0.0.1:8080/vod/". */
    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** Returns 0 when the upload starts, -1 when there is no readable video file. */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        final File video = param == null || param.videoPath == null ? null : new File(param.videoPath);
        if (video == null || !video.isFile()) {
            return -1;
        }
        final TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        try {
            result.videoId = md5(video);
        } catch (Exception e) {
            return -1;
        }
        String name = param.fileName != null && !param.fileName.isEmpty() ? param.fileName : video.getName();
        result.retCode = 0;
        result.descMsg = "";
        result.videoURL = baseUrl + result.videoId + "/" + name;
        result.coverURL = param.coverPath == null || param.coverPath.isEmpty() ? ""
                : baseUrl + result.videoId + "/" + new File(param.coverPath).getName();
        final long total = video.length();
        for (int i = 1; i <= STEPS; i++) {
            final long sent = total * i / STEPS;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPublishProgress(sent, total);
                    }
                }
            }, STEP_MS * i);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPublishComplete(result);
                }
            }
        }, STEP_MS * (STEPS + 1));
        return 0;
    }

    private static String md5(File file) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
