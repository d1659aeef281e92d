/* Stand-in for GiraffePlayer (not served here): no decoder or renderer; keeps the url, play state and position and calls the listeners. */
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.SeekBar;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Imitates a video player that decodes nothing: while playing, the position is counted from the
 * elapsed-time clock, and a main-thread tick reports it each second to the seek bar and the
 * progress listener.
 */
public class GiraffePlayer {
    /** Info code sent when the first frame is shown. */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    /** Error code sent when there is nothing to play. */
    public static final int MEDIA_ERROR_UNKNOWN = 1;

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnProgressListener {
        /** Both as mm:ss: the position played so far and the length (00:00 while it is not known). */
        void onProgress(String current, String duration);
    }

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable onComplete;
    private OnInfoListener onInfo;
    private OnErrorListener onError;
    private OnProgressListener onProgress;
    private SeekBar seekBar;
    private String url;
    private Map<String, String> headers = Collections.emptyMap();
    private boolean playing;
    private boolean pausedByLifecycle;
    private long positionMs;
    private long playingSince;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            if (playing) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public GiraffePlayer(Activity activity) {
        this.activity = activity;
    }

    /** The second argument is taken for the callers' sake; nothing here depends on it. */
    public GiraffePlayer(Activity activity, boolean flag) {
        this(activity);
    }

    /** Full screen in landscape only, or any orientation. */
    public GiraffePlayer setFullScreenOnly(boolean fullScreenOnly) {
        activity.setRequestedOrientation(fullScreenOnly
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        return this;
    }

    /** Full screen in portrait only, or any orientation. */
    public GiraffePlayer setFullScreenOnlyV(boolean fullScreenOnly) {
        activity.setRequestedOrientation(fullScreenOnly
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        return this;
    }

    public GiraffePlayer setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekTo(progress * 1000L);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return this;
    }

    public GiraffePlayer onComplete(Runnable callback) {
        // The callback is stored but never called, as nothing here reaches the end of a stream;
        // the real player calls it when playback finishes.
        onComplete = callback;
        return this;
    }

    public GiraffePlayer onInfo(OnInfoListener listener) {
        onInfo = listener;
        return this;
    }

    public GiraffePlayer onError(OnErrorListener listener) {
        onError = listener;
        return this;
    }

    public GiraffePlayer onProgress(OnProgressListener listener) {
        onProgress = listener;
        return this;
    }

    public void play(String url) {
        play(url, null);
    }

    /** Starts the url from the beginning; the headers (e.g. Referer) go with the stream request. */
    public void play(String url, Map<String, String> headers) {
        stopTicking();
        this.url = url;
        this.headers = headers != null ? new HashMap<>(headers) : Collections.<String, String>emptyMap();
        positionMs = 0;
        playing = false;
        if (url == null || url.trim().isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onError != null) {
                        onError.onError(MEDIA_ERROR_UNKNOWN, 0);
                    }
                }
            });
            return;
        }
        start();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playing && onInfo != null) {
                    onInfo.onInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
    }

    public void start() {
        if (playing || url == null) {
            return;
        }
        playing = true;
        playingSince = SystemClock.elapsedRealtime();
        if (onProgress != null || seekBar != null) {
            handler.post(progressTick);
        }
    }

    public void pause() {
        if (!playing) {
            return;
        }
        positionMs = getCurrentPosition();
        playing = false;
        stopTicking();
    }

    /** Stops the stream; the listeners' complete callback is not called for a stop. */
    public void stop() {
        pause();
        positionMs = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        return playing ? positionMs + SystemClock.elapsedRealtime() - playingSince : positionMs;
    }

    public void seekTo(long ms) {
        positionMs = Math.max(0, ms);
        playingSince = SystemClock.elapsedRealtime();
        reportProgress();
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void onPause() {
        pausedByLifecycle = playing;
        pause();
    }

    public void onResume() {
        if (pausedByLifecycle) {
            pausedByLifecycle = false;
            start();
        }
    }

    public void onDestroy() {
        stop();
        handler.removeCallbacksAndMessages(null);
    }

    /** Nothing is drawn here, so there is no layout to change. */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    private void stopTicking() {
        handler.removeCallbacks(progressTick);
    }

    private void reportProgress() {
        long pos = getCurrentPosition();
        if (seekBar != null) {
            seekBar.setProgress((int) (pos / 1000));
        }
        if (onProgress != null) {
            // The length is always given as 00:00 here, as no media is read, unlike the real
            // player, which reports the stream's length.
            onProgress.onProgress(format(pos), format(0));
        }
    }

    private static String format(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
