/* Stand-in for the Alibaba live push SDK (not served here). No camera, microphone or streaming
 * server is driven: the pusher keeps its state and settings, checks each call against that state
 * (IllegalStateException / IllegalArgumentException, as the SDK does) and reports to the app's
 * listeners on the main thread. The custom detect and filter hooks run on a render thread of
 * their own, made with the preview and ended with it; no frames pass through them. Background
 * music is timed from the track length that MediaMetadataRetriever reads; nothing is mixed. */
package com.alivc.live.pusher;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;

import java.io.File;
import java.util.HashMap;

/**
 * Calls move the pusher from IDLE to INITIALIZED, PREVIEWED and PUSHED one step at a time, and the
 * stop calls step back one state. destroy returns it to IDLE from any state. Camera calls need
 * PREVIEWED or PUSHED, while mirror, mute, beauty and listener setters may come at any time.
 * Settings are copied from the config once, at init, so later changes to that config object do not
 * reach the pusher.
 */
public class AlivcLivePusher {
    /** The stand-in camera zooms in steps 0..MAX_ZOOM. */
    private static final int MAX_ZOOM = 4;
    private static final long BGM_TICK_MS = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private AlivcLivePushStats status = AlivcLivePushStats.IDLE;
    private AlivcLivePushConfig config;
    private AlivcLivePushInfoListener infoListener;
    /**
     * The error and network listeners are stored, but no code here ever calls them, whereas the
     * SDK reports errors and connection events through them.
     */
    private AlivcLivePushErrorListener errorListener;
    private AlivcLivePushNetworkListener networkListener;
    private AlivcLivePushBGMListener bgmListener;
    private AlivcLivePushCustomDetect customDetect;
    private AlivcLivePushCustomFilter customFilter;
    private HandlerThread renderThread;
    private Handler render;

    private AlivcPreviewDisplayMode previewMode;
    private SurfaceView previewView;
    private String pushUrl;
    private boolean frontCamera;
    private boolean flash;
    private boolean autoFocus;
    private boolean previewMirror;
    private boolean pushMirror;
    private boolean mute;
    private int zoom;
    private float focusX;
    private float focusY;
    private final int[] beauty = new int[7];

    private String bgmPath;
    private long bgmLength;
    private long bgmPosition;
    private long bgmStartedAt;
    private boolean bgmPlaying;
    private boolean bgmLoop;
    private int bgmVolume = 50;
    private final Runnable bgmTick = this::onBgmTick;
    private Runnable bgmOpen;

    public AlivcLivePusher() {
    }

    public synchronized void init(Context context, AlivcLivePushConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config are required");
        }
        need(status == AlivcLivePushStats.IDLE, "init");
        this.config = config;
        frontCamera = config.cameraType != AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;
        flash = config.flash;
        autoFocus = config.autoFocus;
        previewMirror = config.previewMirror;
        pushMirror = config.pushMirror;
        System.arraycopy(config.beauty, 0, beauty, 0, beauty.length);
        status = AlivcLivePushStats.INITIALIZED;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener l) {
        infoListener = l;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener l) {
        errorListener = l;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener l) {
        networkListener = l;
    }

    public void setLivePushBGMListener(AlivcLivePushBGMListener l) {
        bgmListener = l;
    }

    public void setCustomDetect(AlivcLivePushCustomDetect detect) {
        customDetect = detect;
    }

    public void setCustomFilter(AlivcLivePushCustomFilter filter) {
        customFilter = filter;
    }

    public void setPreviewMode(AlivcPreviewDisplayMode mode) {
        previewMode = mode;
    }

    public synchronized void startPreview(SurfaceView view) {
        need(status == AlivcLivePushStats.INITIALIZED, "startPreview");
        if (view == null) {
            throw new IllegalArgumentException("preview view is null");
        }
        previewView = view;
        status = AlivcLivePushStats.PREVIEWED;
        if (!config.audioOnly) {
            startRender();
        }
        info(l -> l.onPreviewStarted(this));
        info(l -> l.onFirstFramePreviewed(this));
    }

    /**
     * Unlike the SDK's asynchronous start, this runs startPreview at once on the caller's thread,
     * so its state and argument checks throw to the caller.
     */
    public void startPreviewAysnc(SurfaceView view) {
        startPreview(view);
    }

    public synchronized void stopPreview() {
        need(status == AlivcLivePushStats.PREVIEWED, "stopPreview");
        status = AlivcLivePushStats.INITIALIZED;
        previewView = null;
        stopRender();
        info(l -> l.onPreviewStoped(this));
    }

    public synchronized void startPush(String url) {
        need(status == AlivcLivePushStats.PREVIEWED, "startPush");
        if (url == null || !url.startsWith("rtmp://")) {
            throw new IllegalArgumentException("invalid push url: " + url);
        }
        pushUrl = url;
        status = AlivcLivePushStats.PUSHED;
        info(l -> l.onPushStarted(this));
        info(l -> l.onFirstAVFramePushed(this));
    }

    public synchronized void stopPush() {
        need(status == AlivcLivePushStats.PUSHED, "stopPush");
        status = AlivcLivePushStats.PREVIEWED;
        info(l -> l.onPushStoped(this));
    }

    public synchronized boolean isPushing() {
        return status == AlivcLivePushStats.PUSHED;
    }

    public synchronized AlivcLivePushStats getCurrentStatus() {
        return status;
    }

    /** May be called from any thread; no callback comes after it. */
    public synchronized void destroy() {
        stopBgm();
        stopRender();
        infoListener = null;
        errorListener = null;
        networkListener = null;
        bgmListener = null;
        previewView = null;
        pushUrl = null;
        status = AlivcLivePushStats.IDLE;
    }

    // ---- camera ----

    public synchronized void switchCamera() {
        needCamera("switchCamera");
        frontCamera = !frontCamera;
        if (frontCamera) {
            flash = false;
        }
    }

    public synchronized void setFlash(boolean on) {
        needCamera("setFlash");
        flash = on && !frontCamera;
    }

    public synchronized void setAutoFocus(boolean on) {
        needCamera("setAutoFocus");
        autoFocus = on;
    }

    public synchronized void focusCameraAtAdjustedPoint(float x, float y, boolean autoFocus) {
        needCamera("focusCameraAtAdjustedPoint");
        if (x < 0 || x > 1 || y < 0 || y > 1) {
            throw new IllegalArgumentException("focus point outside 0..1: " + x + "," + y);
        }
        focusX = x;
        focusY = y;
        this.autoFocus = autoFocus;
    }

    /**
     * Always gives the fixed MAX_ZOOM whatever the device, unlike the SDK, which reports the
     * opened camera's own zoom range.
     */
    public synchronized int getMaxZoom() {
        needCamera("getMaxZoom");
        return MAX_ZOOM;
    }

    public synchronized void setZoom(int zoom) {
        needCamera("setZoom");
        if (zoom < 0 || zoom > MAX_ZOOM) {
            throw new IllegalArgumentException("zoom outside 0.." + MAX_ZOOM + ": " + zoom);
        }
        this.zoom = zoom;
    }

    /**
     * The mirror and mute settings are only stored and change no output, unlike the SDK, which
     * applies them to the preview, the pushed video and the audio.
     */
    public synchronized void setPreviewMirror(boolean mirror) {
        previewMirror = mirror;
    }

    public synchronized void setPushMirror(boolean mirror) {
        pushMirror = mirror;
    }

    public synchronized void setMute(boolean mute) {
        this.mute = mute;
    }

    // ---- beauty: levels 0..100, handed to the custom filter as 0..1 ----

    public void setBeautyWhite(int v) {
        setBeauty(0, v);
    }

    public void setBeautyBuffing(int v) {
        setBeauty(1, v);
    }

    public void setBeautySlimFace(int v) {
        setBeauty(2, v);
    }

    public void setBeautyBigEye(int v) {
        setBeauty(3, v);
    }

    private synchronized void setBeauty(int index, int v) {
        beauty[index] = v;
        if (render != null) {
            final AlivcLivePushCustomFilter filter = customFilter;
            final float[] f = levels();
            render.post(() -> {
                if (filter != null) {
                    filter.customFilterUpdateParam(f[0], f[1], f[2], f[3], f[4], f[5], f[6]);
                }
            });
        }
    }

    private float[] levels() {
        float[] f = new float[beauty.length];
        for (int i = 0; i < f.length; i++) {
            f[i] = beauty[i] / 100f;
        }
        return f;
    }

    private void startRender() {
        renderThread = new HandlerThread("AlivcLivePusher-render");
        renderThread.start();
        render = new Handler(renderThread.getLooper());
        final AlivcLivePushCustomDetect detect = customDetect;
        final AlivcLivePushCustomFilter filter = customFilter;
        final float[] f = levels();
        final boolean beautyOn = config.beautyOn;
        render.post(() -> {
            if (detect != null) {
                detect.customDetectCreate();
            }
            if (filter != null) {
                filter.customFilterCreate();
                filter.customFilterUpdateParam(f[0], f[1], f[2], f[3], f[4], f[5], f[6]);
                filter.customFilterSwitch(beautyOn);
            }
        });
    }

    private void stopRender() {
        if (render == null) {
            return;
        }
        final AlivcLivePushCustomDetect detect = customDetect;
        final AlivcLivePushCustomFilter filter = customFilter;
        render.post(() -> {
            if (detect != null) {
                detect.customDetectDestroy();
            }
            if (filter != null) {
                filter.customFilterDestroy();
            }
        });
        renderThread.quitSafely();
        render = null;
        renderThread = null;
    }

    // ---- background music ----

    public synchronized void startBGMAsync(final String path) {
        need(status != AlivcLivePushStats.IDLE, "startBGMAsync");
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("music path is empty");
        }
        stopBgm();
        bgmOpen = () -> openBgm(path);
        main.post(bgmOpen);
    }

    public synchronized void stopBGMAsync() {
        if (bgmPath != null) {
            stopBgm();
            bgm(AlivcLivePushBGMListener::onStoped);
        }
    }

    public synchronized void pauseBGM() {
        if (bgmPlaying) {
            bgmPosition = bgmPosition();
            bgmPlaying = false;
            main.removeCallbacks(bgmTick);
            bgm(AlivcLivePushBGMListener::onPaused);
        }
    }

    public synchronized void resumeBGM() {
        if (bgmPath != null && !bgmPlaying) {
            bgmPlaying = true;
            bgmStartedAt = SystemClock.uptimeMillis();
            main.postDelayed(bgmTick, Math.min(BGM_TICK_MS, bgmLength - bgmPosition));
            bgm(AlivcLivePushBGMListener::onResumed);
        }
    }

    public synchronized void setBGMLoop(boolean loop) {
        bgmLoop = loop;
    }

    public synchronized void setBGMVolume(int volume) {
        bgmVolume = volume;
    }

    private synchronized void openBgm(String path) {
        bgmOpen = null;
        long length = trackLength(path);
        if (length <= 0) {
            bgm(AlivcLivePushBGMListener::onOpenFailed);
            return;
        }
        bgmPath = path;
        bgmLength = length;
        bgmPosition = 0;
        bgmPlaying = true;
        bgmStartedAt = SystemClock.uptimeMillis();
        bgm(AlivcLivePushBGMListener::onStarted);
        main.postDelayed(bgmTick, Math.min(BGM_TICK_MS, length));
    }

    private synchronized void onBgmTick() {
        if (!bgmPlaying) {
            return;
        }
        final long length = bgmLength;
        final long pos = bgmPosition();
        if (pos < length) {
            bgm(l -> l.onProgress(pos, length));
            main.postDelayed(bgmTick, Math.min(BGM_TICK_MS, length - pos));
            return;
        }
        bgm(l -> l.onProgress(length, length));
        bgm(AlivcLivePushBGMListener::onCompleted);
        if (bgmLoop) {
            bgmPosition = 0;
            bgmStartedAt = SystemClock.uptimeMillis();
            main.postDelayed(bgmTick, Math.min(BGM_TICK_MS, length));
        } else {
            bgmPlaying = false;
            bgmPath = null;
        }
    }

    private long bgmPosition() {
        long pos = bgmPosition;
        if (bgmPlaying) {
            pos += SystemClock.uptimeMillis() - bgmStartedAt;
        }
        return Math.min(pos, bgmLength);
    }

    private void stopBgm() {
        main.removeCallbacks(bgmTick);
        if (bgmOpen != null) {
            main.removeCallbacks(bgmOpen);
            bgmOpen = null;
        }
        bgmPlaying = false;
        bgmPath = null;
    }

    /** Length in ms of a local file or http(s) track, 0 when it can't be read. */
    private static long trackLength(String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                r.setDataSource(path, new HashMap<String, String>());
            } else if (new File(path).isFile()) {
                r.setDataSource(path);
            } else {
                return 0;
            }
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d.trim());
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    // ---- helpers ----

    private void need(boolean ok, String call) {
        if (!ok) {
            throw new IllegalStateException(call + " not allowed in state " + status);
        }
    }

    private void needCamera(String call) {
        need(status == AlivcLivePushStats.PREVIEWED || status == AlivcLivePushStats.PUSHED, call);
    }

    private interface Call<L> {
        void on(L listener);
    }

    private void info(final Call<AlivcLivePushInfoListener> c) {
        main.post(() -> {
            AlivcLivePushInfoListener l = infoListener;
            if (l != null) {
                c.on(l);
            }
        });
    }

    private void bgm(final Call<AlivcLivePushBGMListener> c) {
        main.post(() -> {
            AlivcLivePushBGMListener l = bgmListener;
            if (l != null) {
                c.on(l);
            }
        });
    }
}
