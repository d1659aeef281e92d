/* Stand-in for the Aliyun player's native core (not served here). Nothing is decoded or rendered:
 * prepare opens the source with the platform's MediaMetadataRetriever to learn its length and
 * picture size (rtmp sources, or ones of unknown length, play as live, without an end), the core
 * keeps the play clock on SystemClock and reports through IPlayingHandler the way the core does
 * (status events for prepared, size, first frame, seek done, stopped, end; info reports for the
 * log events). The end of a clip is timed on the main looper. */
package com.alivc.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TBMPlayer {
    private static final int MAX_LOG = 200;

    private final IPlayingHandler mHandler;
    private final Handler mClock = new Handler(Looper.getMainLooper());
    private final Runnable mEnd = this::onEnd;
    private final List<VideoNativeLog> mLogs = new ArrayList<>();
    private Surface mSurface;

    private String mUrl;
    private String mKey;
    private int mDecoder;
    private int mCircleCount;
    private boolean mLivePlay;
    private boolean mLive;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mFirstFrameSent;
    private boolean mReleased;
    private int mDuration;
    private int mWidth;
    private int mHeight;
    private int mPosition;
    private long mClockBase;
    private long mPausedAt;
    private float mSpeed = 1f;

    private boolean mCirclePlay;
    private boolean mLogOn;
    private boolean mCache;
    private String mCacheDir;
    private int mCacheHours;
    private long mCacheMb;
    private int mVolume = 100;
    private int mTimeout;
    private int mDropBuffer;
    private int mScalingMode;
    private int mMirrorMode;
    private int mRotate;

    public TBMPlayer(Surface surface, IPlayingHandler handler) {
        mSurface = surface;
        mHandler = handler;
    }

    /** Opens url and returns 0, or a k1 code after reporting the failure. */
    public synchronized int prepare(String url, int startMs, int decoder, String key, int circleCount,
                                    String header) {
        mClock.removeCallbacks(mEnd);
        mUrl = url;
        mKey = key;
        mDecoder = decoder;
        mCircleCount = circleCount;
        mPrepared = false;
        mPlaying = false;
        mFirstFrameSent = false;
        mDuration = 0;
        mWidth = 0;
        mHeight = 0;
        log("prepare " + url + " at " + startMs);
        if (TextUtils.isEmpty(url)) {
            return fail(IPlayingHandler.k1NoInputFile);
        }
        mLive = mLivePlay || url.startsWith("rtmp://");
        if (!mLive) {
            int code = open(url, header);
            if (code != IPlayingHandler.k1None) {
                return fail(code);
            }
            mLive = mDuration <= 0;
        }
        mPosition = mDuration > 0 ? Math.max(0, Math.min(startMs, mDuration)) : 0;
        mPrepared = true;
        if (mWidth > 0 && mHeight > 0) {
            status(IPlayingHandler.MSG_SIZE_STATUS, mWidth, mHeight, null);
        }
        status(IPlayingHandler.MSG_PREPARE_STATUS, IPlayingHandler.k0Prepared, IPlayingHandler.k1None, null);
        return 0;
    }

    private int open(String url, String header) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                r.setDataSource(url, headers(header));
            } else {
                String path = url.startsWith("file://") ? url.substring(7) : url;
                if (!new File(path).isFile()) {
                    return IPlayingHandler.k1NoInputFile;
                }
                r.setDataSource(path);
            }
            mDuration = toInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mWidth = toInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mHeight = toInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return IPlayingHandler.k1None;
        } catch (RuntimeException e) {
            log("open failed: " + e);
            return IPlayingHandler.k1FileOpenError;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    private int fail(int code) {
        status(IPlayingHandler.MSG_PREPARE_STATUS, IPlayingHandler.k0PrepareFailed, code, null);
        return code;
    }

    public synchronized int start() {
        if (!mPrepared || mReleased) {
            return -1;
        }
        if (mPlaying) {
            return 0;
        }
        if (mDuration > 0 && mPosition >= mDuration) {
            mPosition = 0;
        }
        mPlaying = true;
        mClockBase = SystemClock.uptimeMillis();
        scheduleEnd();
        log("start at " + mPosition);
        if (!mFirstFrameSent) {
            mFirstFrameSent = true;
            status(IPlayingHandler.MSG_FIRST_FRAME, 0, 0, null);
            status(IPlayingHandler.MSG_INFO_REPORT, IPlayingHandler.INFOREPORT_OPEN_PLAY, mPosition, null);
        } else if (mPausedAt > 0) {
            long cost = mClockBase - mPausedAt;
            status(IPlayingHandler.MSG_INFO_REPORT, IPlayingHandler.INFOREPORT_PAUSE_END, mPosition, String.valueOf(cost));
        }
        mPausedAt = 0;
        return 0;
    }

    /** bufferingTime: how long the paused source may stay buffered; kept for nothing here. */
    public synchronized void pause(int bufferingTime) {
        if (!mPlaying) {
            return;
        }
        mPosition = position();
        mPlaying = false;
        mPausedAt = SystemClock.uptimeMillis();
        mClock.removeCallbacks(mEnd);
        log("pause at " + mPosition);
        status(IPlayingHandler.MSG_INFO_REPORT, IPlayingHandler.INFOREPORT_PAUSE_START, mPosition, null);
    }

    public synchronized void stop() {
        mClock.removeCallbacks(mEnd);
        if (!mPrepared) {
            return;
        }
        int pos = position();
        mPlaying = false;
        mPrepared = false;
        mPausedAt = 0;
        log("stop at " + pos);
        status(IPlayingHandler.MSG_INFO_REPORT, IPlayingHandler.INFOREPORT_STOP, pos, null);
        status(IPlayingHandler.MSG_PLAY_STATUS, IPlayingHandler.k0PlayStopped, IPlayingHandler.k1None, null);
    }

    public void seek_to(int ms) {
        seek(ms);
    }

    /**
     * Takes the same path as seek_to, so both land exactly on ms, whereas the native core keeps an
     * exact seek apart from a faster keyframe seek.
     */
    public void seek_to_accurate(int ms) {
        seek(ms);
    }

    private synchronized void seek(int ms) {
        if (!mPrepared || mLive) {
            return;
        }
        int from = position();
        mPosition = Math.max(0, Math.min(ms, mDuration));
        mClockBase = SystemClock.uptimeMillis();
        scheduleEnd();
        log("seek " + from + " -> " + mPosition);
        status(IPlayingHandler.MSG_INFO_REPORT, IPlayingHandler.INFOREPORT_SEEK_START, from, null);
        status(IPlayingHandler.MSG_PLAY_STATUS, IPlayingHandler.k0PlaySeekDone, IPlayingHandler.k1None, null);
        status(IPlayingHandler.MSG_INFO_REPORT, IPlayingHandler.INFOREPORT_SEEK_END, mPosition, "0");
    }

    private synchronized void onEnd() {
        if (!mPlaying) {
            return;
        }
        if (position() < mDuration) {
            scheduleEnd();
            return;
        }
        mPosition = mDuration;
        mPlaying = false;
        log("end of stream");
        status(IPlayingHandler.MSG_INFO_REPORT, IPlayingHandler.INFOREPORT_EOS, mDuration, null);
        status(IPlayingHandler.MSG_PLAY_STATUS, IPlayingHandler.k0PlayEnd, 1, null);
    }

    private void scheduleEnd() {
        mClock.removeCallbacks(mEnd);
        if (mPlaying && !mLive) {
            mClock.postDelayed(mEnd, (long) Math.ceil((mDuration - mPosition) / mSpeed));
        }
    }

    private int position() {
        long p = mPosition;
        if (mPlaying) {
            p += (long) ((SystemClock.uptimeMillis() - mClockBase) * mSpeed);
        }
        return (int) (mLive ? p : Math.min(p, mDuration));
    }

    public synchronized void release() {
        mClock.removeCallbacks(mEnd);
        mPlaying = false;
        mPrepared = false;
        mReleased = true;
    }

    public synchronized void reset() {
        mClock.removeCallbacks(mEnd);
        mUrl = null;
        mPlaying = false;
        mPrepared = false;
        mDuration = mWidth = mHeight = mPosition = 0;
    }

    public synchronized int getTotalDuration() {
        return mDuration;
    }

    public synchronized int getCurrentPosition() {
        return mPrepared ? position() : mPosition;
    }

    /** Nothing is fetched ahead of the play position. */
    public synchronized int getBufferPosition() {
        return getCurrentPosition();
    }

    public synchronized int getVideoWidth() {
        return mWidth;
    }

    public synchronized int getVideoHeight() {
        return mHeight;
    }

    public synchronized boolean isPlaying() {
        return mPlaying;
    }

    public synchronized boolean isLivePlayer() {
        return mLive;
    }

    /** The core's decoder and network figures are not measured here: each read gives the default. */
    public double getPropertyDouble(int id, double defaultValue) {
        return defaultValue;
    }

    public long getPropertyLong(int id, long defaultValue) {
        return defaultValue;
    }

    public String getPropertyString(int id, String defaultValue) {
        return defaultValue;
    }

    /** No frame is decoded, so there is none to hand out. */
    public FrameData snapShot() {
        return null;
    }

    public synchronized void setPlaySpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        mPosition = position();
        mClockBase = SystemClock.uptimeMillis();
        mSpeed = speed;
        scheduleEnd();
    }

    /**
     * The cache settings are only kept, and nothing is written to disk while playing.
     */
    public synchronized void setPlayingCache(boolean enable, String dir, int hours, long mb) {
        mCache = enable;
        mCacheDir = dir;
        mCacheHours = hours;
        mCacheMb = mb;
    }

    /**
     * Only stored: onEnd never restarts the clip, so circle play does not loop here as it does in
     * the native core.
     */
    public synchronized void setCirclePlay(boolean circle) {
        mCirclePlay = circle;
    }

    public synchronized void setLivePlay(int live) {
        mLivePlay = live == 1;
    }

    /**
     * From here the setters only keep their values, so volume, timeout, buffer dropping, scaling,
     * mirroring and rotation change nothing in playback, where the native core applies them.
     */
    public synchronized void setSteroVolume(int volume) {
        mVolume = volume;
    }

    public synchronized void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public synchronized void setDropBufferDuration(int ms) {
        mDropBuffer = ms;
    }

    public synchronized void setVideoScalingMode(int mode) {
        mScalingMode = mode;
    }

    public synchronized void setRenderMirrorMode(int mode) {
        mMirrorMode = mode;
    }

    public synchronized void setRenderRotate(int rotate) {
        mRotate = rotate;
    }

    public synchronized void setVideoSurface(Surface surface) {
        mSurface = surface;
    }

    /**
     * Empty, as no renderer exists here to pick up a changed surface.
     */
    public void setSurfaceChanged() {
    }

    public synchronized void enableNativeLog() {
        mLogOn = true;
    }

    public synchronized void disableNativeLog() {
        mLogOn = false;
    }

    public synchronized VideoNativeLog[] getCurrNatvieLog() {
        return mLogs.toArray(new VideoNativeLog[0]);
    }

    private void log(String line) {
        if (mLogOn) {
            if (mLogs.size() >= MAX_LOG) {
                mLogs.remove(0);
            }
            mLogs.add(new VideoNativeLog(System.currentTimeMillis(), line));
        }
    }

    private void status(int what, int s0, int s1, String msg) {
        if (!mReleased) {
            mHandler.onStatus(what, s0, s1, msg);
        }
    }

    private static Map<String, String> headers(String header) {
        Map<String, String> map = new HashMap<>();
        if (header != null) {
            for (String line : header.split("\r\n")) {
                int i = line.indexOf(':');
                if (i > 0) {
                    map.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
                }
            }
        }
        return map;
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
