/* Stand-in for the Alibaba live push SDK (not served here): the settings a pusher starts from. */
package com.alivc.live.pusher;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the settings that AlivcLivePusher.init reads straight from the package-visible fields: the
 * camera type, the flash, focus and mirror flags, the audio-only and beauty switches, and the
 * seven beauty levels. The setters store values as given, with no range or null check. Beauty
 * levels go into fixed slots of the seven-slot array, and each watermark is appended to the list
 * with no limit on how many. The fields' defaults apply to anything left unset.
 */
public class AlivcLivePushConfig {
    int connectRetryCount = 5;
    int connectRetryInterval = 1000;
    AlivcResolutionEnum resolution = AlivcResolutionEnum.RESOLUTION_540P;
    AlivcLivePushCameraTypeEnum cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
    AlivcFpsEnum fps = AlivcFpsEnum.FPS_25;
    AlivcQualityModeEnum qualityMode;
    int minVideoBitrate;
    int targetVideoBitrate;
    int initialVideoBitrate;
    boolean flash;
    boolean autoFocus = true;
    boolean previewMirror;
    boolean pushMirror;
    AlivcPreviewOrientationEnum previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
    boolean beautyOn;
    AlivcBeautyLevelEnum beautyLevel;
    // white, buffing, thin face, big eye, ruddy, shorten face, cheek pink; 0..100
    final int[] beauty = new int[7];
    boolean audioOnly;
    final List<WaterMarkInfo> waterMarks = new ArrayList<>();

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public void setConnectRetryInterval(int ms) {
        connectRetryInterval = ms;
    }

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    public void setCameraType(AlivcLivePushCameraTypeEnum cameraType) {
        this.cameraType = cameraType;
    }

    public void setFps(AlivcFpsEnum fps) {
        this.fps = fps;
    }

    public void setQualityMode(AlivcQualityModeEnum mode) {
        qualityMode = mode;
    }

    public void setMinVideoBitrate(int kbps) {
        minVideoBitrate = kbps;
    }

    public void setTargetVideoBitrate(int kbps) {
        targetVideoBitrate = kbps;
    }

    public void setInitialVideoBitrate(int kbps) {
        initialVideoBitrate = kbps;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setPreviewMirror(boolean mirror) {
        previewMirror = mirror;
    }

    public void setPushMirror(boolean mirror) {
        pushMirror = mirror;
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
        previewOrientation = orientation;
    }

    public void setBeautyOn(boolean on) {
        beautyOn = on;
    }

    public void setBeautyLevel(AlivcBeautyLevelEnum level) {
        beautyLevel = level;
    }

    public void setBeautyWhite(int v) {
        beauty[0] = v;
    }

    public void setBeautyBuffing(int v) {
        beauty[1] = v;
    }

    public void setBeautyThinFace(int v) {
        beauty[2] = v;
    }

    public void setBeautyBigEye(int v) {
        beauty[3] = v;
    }

    public void setBeautyRuddy(int v) {
        beauty[4] = v;
    }

    public void setBeautyShortenFace(int v) {
        beauty[5] = v;
    }

    public void setBeautyCheekPink(int v) {
        beauty[6] = v;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    /** x, y and width are fractions of the frame. */
    public void addWaterMark(String path, float x, float y, float width) {
        WaterMarkInfo info = new WaterMarkInfo();
        info.mWaterMarkPath = path;
        info.mWaterMarkCoordX = x;
        info.mWaterMarkCoordY = y;
        info.mWaterMarkWidth = width;
        waterMarks.add(info);
    }

    @Override
    public String toString() {
        return "AlivcLivePushConfig{resolution=" + resolution + ", camera=" + cameraType + ", fps=" + fps
                + ", quality=" + qualityMode + ", bitrate=" + minVideoBitrate + "/" + targetVideoBitrate
                + "/" + initialVideoBitrate + ", retry=" + connectRetryCount + "x" + connectRetryInterval
                + "ms, flash=" + flash + ", autoFocus=" + autoFocus + ", mirror=" + previewMirror + "/"
                + pushMirror + ", orientation=" + previewOrientation + ", beautyOn=" + beautyOn
                + ", beauty=" + java.util.Arrays.toString(beauty) + ", audioOnly=" + audioOnly
                + ", waterMarks=" + waterMarks + "}";
    }
}
