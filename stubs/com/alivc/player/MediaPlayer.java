/* Stand-in for the Aliyun player SDK (not served here): the player interface and its listener
 * and option types. */
package com.alivc.player;

import android.graphics.Bitmap;
import android.view.Surface;

import java.util.List;
import java.util.Map;

public interface MediaPlayer {

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    interface MediaPlayerInfoListener {
        void onInfo(int what, int extra);
    }

    interface MediaPlayerErrorListener {
        void onError(int code, String msg);
    }

    interface MediaPlayerVideoSizeChangeListener {
        void onVideoSizeChange(int width, int height);
    }

    interface MediaPlayerSeekCompleteListener {
        void onSeekCompleted();
    }

    interface MediaPlayerStoppedListener {
        void onStopped();
    }

    interface MediaPlayerCircleStartListener {
        void onCircleStart();
    }

    interface MediaPlayerFrameInfoListener {
        void onFrameInfoListener();
    }

    interface MediaPlayerPcmDataListener {
        void onPcmData(byte[] data, int size);
    }

    interface MediaPlayerSEIDataListener {
        void onSeiUserUnregisteredData(String data);
    }

    enum MediaType {
        Live, Vod
    }

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT, VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    enum VideoMirrorMode {
        VIDEO_MIRROR_MODE_NONE, VIDEO_MIRROR_MODE_HORIZONTAL, VIDEO_MIRROR_MODE_VERTICAL
    }

    enum VideoRotate {
        ROTATE_0(0), ROTATE_90(90), ROTATE_180(180), ROTATE_270(270);

        private final int rotate;

        VideoRotate(int rotate) {
            this.rotate = rotate;
        }

        public int getRotate() {
            return rotate;
        }
    }

    void prepareToPlay(String url);

    void prepareAndPlay(String url);

    void prepare(String url, int startPos, int defaultDecoder, String authParam, int circleCount, String headerStr);

    void play();

    void resume();

    void pause();

    void stop();

    void reset();

    void destroy();

    void seekTo(int msec);

    void seekToAccurate(int msec);

    int getDuration();

    int getCurrentPosition();

    int getBufferPosition();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    int getErrorCode();

    String getErrorDesc();

    void setVolume(int percent);

    int getVolume();

    void setScreenBrightness(int brightness);

    int getScreenBrightness();

    void setMuteMode(boolean mute);

    void setPlaySpeed(float speed);

    void setRefer(String referer);

    void setTimeout(int timeout);

    void setMaxBufferDuration(int maxDuration);

    void setMediaType(MediaType type);

    void setVideoScalingMode(VideoScalingMode mode);

    void setRenderMirrorMode(VideoMirrorMode mirror);

    void setRenderRotate(VideoRotate rotate);

    void setCirclePlay(boolean circlePlay);

    void setPlayingCache(boolean enable, String dir, int hour, long mb);

    void setVideoSurface(Surface surface);

    void setSurfaceChanged();

    Bitmap snapShot();

    double getPropertyDouble(int propertyId, double defaultValue);

    long getPropertyLong(int propertyId, long defaultValue);

    String getPropertyString(int propertyId, String defaultValue);

    Map<String, String> getAllDebugInfo();

    List<VideoNativeLog> getCurrNatvieLog();

    void enableNativeLog();

    void disableNativeLog();

    void setPreparedListener(MediaPlayerPreparedListener listener);

    void setCompletedListener(MediaPlayerCompletedListener listener);

    void setInfoListener(MediaPlayerInfoListener listener);

    void setErrorListener(MediaPlayerErrorListener listener);

    void setStoppedListener(MediaPlayerStoppedListener listener);

    void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener);

    void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener listener);

    void setPcmDataListener(MediaPlayerPcmDataListener listener);

    void setCircleStartListener(MediaPlayerCircleStartListener listener);

    void setSEIDataListener(MediaPlayerSEIDataListener listener);
}
