/* Stand-in for the AliRTC SDK, 1.x API (not served here). No camera, microphone or RTC server is
 * driven. The channels live in this process: a static map channel -> engines, so engines that
 * join the same channel see each other join, publish and leave, as clients of one room would.
 * Each getInstance call gives a new engine (one per client). Results and news go to the app's
 * listener and notify objects on the main thread, and none comes after destroy(). Accompaniment
 * is timed from the track length that MediaMetadataRetriever reads; nothing is mixed. The service's own
 * side (who is in a channel, removing a user) is there for the app's server stand-in. */
package com.alivc.rtc;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import org.webrtc.sdk.SophonSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AliRtcEngine {

    public enum AliRtcVideoTrack {
        AliRtcVideoTrackNo, AliRtcVideoTrackCamera, AliRtcVideoTrackScreen, AliRtcVideoTrackBoth
    }

    public enum AliRtcAudioTrack {
        AliRtcAudioTrackNo, AliRtcAudioTrackMic
    }

    public enum AliRtcRenderMode {
        AliRtcRenderModeAuto
    }

    public enum AliRtcRenderMirrorMode {
        AliRtcRenderMirrorModeAllEnabled, AliRtcRenderMirrorModeAllDisable
    }

    public enum AliRTCCameraType {
        AliRTCCameraBack, AliRTCCameraFront
    }

    public enum AliRtcVideoProfile {
        AliRTCSDK_Video_Profile_480_640P_30, AliRTCSDK_Video_Profile_720_960P_30,
        AliRTCSDK_Video_Profile_720_1280P_30
    }

    /** No network is measured here, so no quality is ever reported. */
    public enum AliRtcNetworkQuality {
    }

    public enum AliRtcAudioPlayingType {
        AliRtcAudioPlayingStarted, AliRtcAudioPlayingStopped, AliRtcAudioPlayingPaused,
        AliRtcAudioPlayingResumed, AliRtcAudioPlayingEnded
    }

    public static class AliRtcAudioPlayingStatus {
        public AliRtcAudioPlayingType aliRtcAudioPlayingType;
    }

    public static class AliVideoCanvas {
        public SophonSurfaceView view;
        public AliRtcRenderMode renderMode;
        public AliRtcRenderMirrorMode mirrorMode;
    }

    public static class AliRtcBeautyConfig {
        public float smoothnessLevel;
        public float whiteningLevel;
    }

    public interface AliTextureObserver {
        int onTexture(String videoSource, int width, int height, int format, int texId, int rotation, long extra);

        void onTextureCreate(String videoSource, long extra);

        void onTextureDestroy(String videoSource);
    }

    private static final Map<String, List<AliRtcEngine>> CHANNELS = new HashMap<>();
    private static int h5CompatibleMode;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private volatile boolean destroyed;
    private AliRtcEngineEventListener listener;
    private AliRtcEngineNotify notify;
    private final Map<String, AliTextureObserver> textureObservers = new HashMap<>();

    private AliVideoCanvas localCanvas;
    private AliRtcVideoTrack localTrack;
    private boolean previewing;
    private final Map<AliRtcVideoTrack, AliRtcVideoProfile> profiles = new HashMap<>();
    private AliRTCCameraType camera = AliRTCCameraType.AliRTCCameraFront;
    private boolean flash;
    private boolean autoFocus;
    private float zoom = 1f;
    private float focusX;
    private float focusY;
    private boolean micMuted;
    private boolean beautyOn;
    private AliRtcBeautyConfig beauty;

    // channel state, guarded by CHANNELS
    private boolean autoPublish = true;
    private boolean autoSubscribe = true;
    private boolean pubAudio = true;
    private boolean pubCamera = true;
    private boolean pubScreen;
    private String channel;
    private String userId;
    private String displayName;
    private AliRtcAudioTrack publishedAudio = AliRtcAudioTrack.AliRtcAudioTrackNo;
    private AliRtcVideoTrack publishedVideo = AliRtcVideoTrack.AliRtcVideoTrackNo;
    private final Map<String, AliRtcRemoteUserInfo> remotes = new LinkedHashMap<>();

    // accompaniment
    private String accompanyPath;
    private long accompanyLength;
    private long accompanyPosition;
    private long accompanyStartedAt;
    private int accompanyLoops;
    private boolean accompanyPlaying;
    private int accompanyVolume = 50;
    private final Runnable accompanyEnd = this::onAccompanyEnd;

    private AliRtcEngine(Context context) {
        this.context = context;
    }

    public static AliRtcEngine getInstance(Context context) {
        return new AliRtcEngine(context);
    }

    /**
     * The mode goes into a static field that nothing in this stub reads, so it changes no
     * behaviour here, whereas the SDK uses it to make the engine work with web (H5) clients.
     */
    public static void setH5CompatibleMode(int mode) {
        h5CompatibleMode = mode;
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        this.listener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        this.notify = notify;
    }

    // ---- local video ----

    public synchronized int setLocalViewConfig(AliVideoCanvas canvas, AliRtcVideoTrack track) {
        localCanvas = canvas;
        localTrack = track;
        return 0;
    }

    /** Needs a local canvas with a view. */
    public synchronized int startPreview() {
        if (destroyed || localCanvas == null || localCanvas.view == null) {
            return -1;
        }
        previewing = true;
        return 0;
    }

    public synchronized int setVideoProfile(AliRtcVideoProfile profile, AliRtcVideoTrack track) {
        profiles.put(track, profile);
        return 0;
    }

    /**
     * The observer is only stored; no frames exist here, so onTextureCreate, onTexture and
     * onTextureDestroy are never called, unlike the SDK, which hands local camera textures to the
     * registered observer before they are rendered.
     */
    public synchronized void registerTexturePreObserver(String source, AliTextureObserver observer) {
        textureObservers.put(source, observer);
    }

    public synchronized void unRegisterTexturePreObserver(String source) {
        textureObservers.remove(source);
    }

    // ---- camera, mic, beauty ----

    public synchronized void setPreCameraType(int type) {
        camera = type == 1 ? AliRTCCameraType.AliRTCCameraFront : AliRTCCameraType.AliRTCCameraBack;
    }

    public synchronized AliRTCCameraType getCurrentCameraType() {
        return camera;
    }

    public synchronized int switchCamera() {
        camera = camera == AliRTCCameraType.AliRTCCameraFront
                ? AliRTCCameraType.AliRTCCameraBack : AliRTCCameraType.AliRTCCameraFront;
        return 0;
    }

    public synchronized boolean isCameraFlash() {
        return flash;
    }

    public synchronized float getCameraZoom() {
        return zoom;
    }

    public synchronized int setCameraZoom(float zoom, boolean flash, boolean autoFocus) {
        if (zoom < 1f) {
            return -1;
        }
        this.zoom = zoom;
        this.flash = flash;
        this.autoFocus = autoFocus;
        return 0;
    }

    /** x and y are the tapped point in the view's pixels, as the app passes them. */
    public synchronized int setCameraFocusPoint(float x, float y) {
        focusX = x;
        focusY = y;
        return 0;
    }

    /**
     * Only the flag is recorded; the published audio track and what peers are told stay the same,
     * whereas in the SDK muting stops the local microphone audio from being sent.
     */
    public synchronized int muteLocalMic(boolean mute) {
        micMuted = mute;
        return 0;
    }

    /**
     * The enable flag and config are only kept; no video is processed, unlike the SDK, which
     * applies the smoothing and whitening levels to the local camera image.
     */
    public synchronized void setBeautyEffect(boolean enable, AliRtcBeautyConfig config) {
        beautyOn = enable;
        beauty = config;
    }

    // ---- channel ----

    public void setAutoPublishSubscribe(boolean autoPublish, boolean autoSubscribe) {
        synchronized (CHANNELS) {
            this.autoPublish = autoPublish;
            this.autoSubscribe = autoSubscribe;
        }
    }

    public void configLocalAudioPublish(boolean on) {
        synchronized (CHANNELS) {
            pubAudio = on;
        }
    }

    public void configLocalCameraPublish(boolean on) {
        synchronized (CHANNELS) {
            pubCamera = on;
        }
    }

    public void configLocalScreenPublish(boolean on) {
        synchronized (CHANNELS) {
            pubScreen = on;
        }
    }

    /** Joins auth's conference id as auth's user id; the result comes to onJoinChannelResult. */
    public int joinChannel(AliRtcAuthInfo auth, String displayName) {
        if (destroyed) {
            return -1;
        }
        if (auth == null || TextUtils.isEmpty(auth.conferenceId) || TextUtils.isEmpty(auth.userId)) {
            event(l -> l.onJoinChannelResult(-1));
            return -1;
        }
        synchronized (CHANNELS) {
            if (channel != null) {
                return -1;
            }
            channel = auth.conferenceId;
            userId = auth.userId;
            this.displayName = displayName;
            List<AliRtcEngine> room = CHANNELS.get(channel);
            if (room == null) {
                room = new ArrayList<>();
                CHANNELS.put(channel, room);
            }
            event(l -> l.onJoinChannelResult(0));
            for (AliRtcEngine peer : room) {
                peer.meet(this);
                meet(peer);
            }
            room.add(this);
            if (autoPublish) {
                publishLocked();
            }
        }
        return 0;
    }

    /** Publishes the configured tracks (none configured = unpublish). */
    public int publish() {
        synchronized (CHANNELS) {
            if (destroyed || channel == null) {
                return -1;
            }
            publishLocked();
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (CHANNELS) {
            if (channel == null) {
                return -1;
            }
            List<AliRtcEngine> room = CHANNELS.get(channel);
            room.remove(this);
            if (room.isEmpty()) {
                CHANNELS.remove(channel);
            }
            for (AliRtcEngine peer : room) {
                peer.part(this);
            }
            remotes.clear();
            channel = null;
            userId = null;
            publishedAudio = AliRtcAudioTrack.AliRtcAudioTrackNo;
            publishedVideo = AliRtcVideoTrack.AliRtcVideoTrackNo;
        }
        event(l -> l.onLeaveChannelResult(0));
        return 0;
    }

    public void destroy() {
        leaveChannel();
        stopAccompany();
        destroyed = true;
        listener = null;
        notify = null;
    }

    /** The RTC service's side, for the app's server: the user ids in a channel. */
    public static List<String> channelUsers(String channel) {
        List<String> ids = new ArrayList<>();
        synchronized (CHANNELS) {
            List<AliRtcEngine> room = CHANNELS.get(channel);
            for (AliRtcEngine e : room == null ? new ArrayList<AliRtcEngine>() : room) {
                ids.add(e.userId);
            }
        }
        return ids;
    }

    /** The RTC service's side, for the app's server: removes a user from a channel; its engine gets onBye(1). */
    public static void removeUser(String channel, String uid) {
        List<AliRtcEngine> gone = new ArrayList<>();
        synchronized (CHANNELS) {
            List<AliRtcEngine> room = CHANNELS.get(channel);
            for (AliRtcEngine e : room == null ? new ArrayList<AliRtcEngine>() : room) {
                if (uid.equals(e.userId)) {
                    gone.add(e);
                }
            }
        }
        for (AliRtcEngine e : gone) {
            e.leaveChannel();
            e.news(n -> n.onBye(1));
        }
    }

    public AliRtcRemoteUserInfo getUserInfo(String uid) {
        synchronized (CHANNELS) {
            return remotes.get(uid);
        }
    }

    public String[] getOnlineRemoteUsers() {
        synchronized (CHANNELS) {
            return remotes.keySet().toArray(new String[0]);
        }
    }

    public int setRemoteViewConfig(AliVideoCanvas canvas, String uid, AliRtcVideoTrack track) {
        synchronized (CHANNELS) {
            AliRtcRemoteUserInfo info = remotes.get(uid);
            if (info == null) {
                return -1;
            }
            if (track == AliRtcVideoTrack.AliRtcVideoTrackCamera || track == AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                info.cameraCanvas = canvas;
            }
            if (track == AliRtcVideoTrack.AliRtcVideoTrackScreen || track == AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                info.screenCanvas = canvas;
            }
            return 0;
        }
    }

    private void publishLocked() {
        boolean had = publishedAudio != AliRtcAudioTrack.AliRtcAudioTrackNo
                || publishedVideo != AliRtcVideoTrack.AliRtcVideoTrackNo;
        publishedAudio = pubAudio ? AliRtcAudioTrack.AliRtcAudioTrackMic : AliRtcAudioTrack.AliRtcAudioTrackNo;
        publishedVideo = pubCamera && pubScreen ? AliRtcVideoTrack.AliRtcVideoTrackBoth
                : pubCamera ? AliRtcVideoTrack.AliRtcVideoTrackCamera
                : pubScreen ? AliRtcVideoTrack.AliRtcVideoTrackScreen : AliRtcVideoTrack.AliRtcVideoTrackNo;
        final String tracks = publishedAudio + "," + publishedVideo;
        event(l -> l.onPublishResult(0, tracks));
        for (AliRtcEngine peer : CHANNELS.get(channel)) {
            if (peer != this) {
                peer.tracksChanged(this, had);
            }
        }
    }

    /** Called on this engine when other is seen in the channel. */
    private void meet(AliRtcEngine other) {
        final String uid = other.userId;
        AliRtcRemoteUserInfo info = new AliRtcRemoteUserInfo(uid, other.displayName);
        remotes.put(uid, info);
        news(n -> n.onRemoteUserOnLineNotify(uid));
        if (other.publishedAudio != AliRtcAudioTrack.AliRtcAudioTrackNo
                || other.publishedVideo != AliRtcVideoTrack.AliRtcVideoTrackNo) {
            tracksChanged(other, false);
        }
    }

    private void tracksChanged(AliRtcEngine other, boolean had) {
        final String uid = other.userId;
        AliRtcRemoteUserInfo info = remotes.get(uid);
        if (info == null) {
            return;
        }
        final AliRtcAudioTrack audio = info.audioTrack = other.publishedAudio;
        final AliRtcVideoTrack video = info.videoTrack = other.publishedVideo;
        news(n -> n.onRemoteTrackAvailableNotify(uid, audio, video));
        if (audio == AliRtcAudioTrack.AliRtcAudioTrackNo && video == AliRtcVideoTrack.AliRtcVideoTrackNo) {
            if (had) {
                news(n -> n.onRemoteUserUnPublish(this, uid));
            }
        } else if (autoSubscribe) {
            event(l -> l.onSubscribeResult(uid, 0, video, audio));
        }
    }

    private void part(AliRtcEngine other) {
        final String uid = other.userId;
        if (remotes.remove(uid) != null) {
            news(n -> n.onRemoteUserOffLineNotify(uid));
        }
    }

    // ---- accompaniment ----

    /** loopCycles: times to play, -1 for ever. onlyLocalPlay and replaceMic are kept for nothing. */
    public int startAudioAccompany(String fileName, boolean onlyLocalPlay, boolean replaceMic, int loopCycles) {
        if (destroyed) {
            return -1;
        }
        stopAccompany();
        long length = TextUtils.isEmpty(fileName) ? 0 : trackLength(fileName);
        if (length <= 0) {
            playing(AliRtcAudioPlayingType.AliRtcAudioPlayingStopped, -1);
            return -1;
        }
        synchronized (this) {
            accompanyPath = fileName;
            accompanyLength = length;
            accompanyLoops = loopCycles == 0 ? 1 : loopCycles;
            accompanyPosition = 0;
            accompanyPlaying = true;
            accompanyStartedAt = SystemClock.uptimeMillis();
            main.postDelayed(accompanyEnd, length);
        }
        playing(AliRtcAudioPlayingType.AliRtcAudioPlayingStarted, 0);
        return 0;
    }

    public synchronized int pauseAudioAccompany() {
        if (!accompanyPlaying) {
            return -1;
        }
        accompanyPosition += SystemClock.uptimeMillis() - accompanyStartedAt;
        accompanyPlaying = false;
        main.removeCallbacks(accompanyEnd);
        playing(AliRtcAudioPlayingType.AliRtcAudioPlayingPaused, 0);
        return 0;
    }

    public synchronized int resumeAudioAccompany() {
        if (accompanyPath == null || accompanyPlaying) {
            return -1;
        }
        accompanyPlaying = true;
        accompanyStartedAt = SystemClock.uptimeMillis();
        main.postDelayed(accompanyEnd, Math.max(0, accompanyLength - accompanyPosition));
        playing(AliRtcAudioPlayingType.AliRtcAudioPlayingResumed, 0);
        return 0;
    }

    public synchronized int stopAudioAccompany() {
        if (accompanyPath == null) {
            return -1;
        }
        stopAccompany();
        playing(AliRtcAudioPlayingType.AliRtcAudioPlayingStopped, 0);
        return 0;
    }

    public synchronized int setAudioAccompanyVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return -1;
        }
        accompanyVolume = volume;
        return 0;
    }

    private synchronized void onAccompanyEnd() {
        if (!accompanyPlaying) {
            return;
        }
        if (accompanyLoops < 0 || --accompanyLoops > 0) {
            accompanyPosition = 0;
            accompanyStartedAt = SystemClock.uptimeMillis();
            main.postDelayed(accompanyEnd, accompanyLength);
            return;
        }
        stopAccompany();
        playing(AliRtcAudioPlayingType.AliRtcAudioPlayingEnded, 0);
    }

    private synchronized void stopAccompany() {
        main.removeCallbacks(accompanyEnd);
        accompanyPlaying = false;
        accompanyPath = null;
    }

    private void playing(AliRtcAudioPlayingType type, final int error) {
        final AliRtcAudioPlayingStatus status = new AliRtcAudioPlayingStatus();
        status.aliRtcAudioPlayingType = type;
        news(n -> n.onAudioPlayingStateChanged(status, error));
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

    // ---- delivery on the main thread ----

    private interface Call<L> {
        void on(L target);
    }

    private void event(final Call<AliRtcEngineEventListener> c) {
        main.post(() -> {
            AliRtcEngineEventListener l = listener;
            if (!destroyed && l != null) {
                c.on(l);
            }
        });
    }

    private void news(final Call<AliRtcEngineNotify> c) {
        main.post(() -> {
            AliRtcEngineNotify n = notify;
            if (!destroyed && n != null) {
                c.on(n);
            }
        });
    }
}
