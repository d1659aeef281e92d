/* Stand-in for the AliRTC SDK (not served here): what one client knows of another in its channel. */
package com.alivc.rtc;

public class AliRtcRemoteUserInfo {
    final String userId;
    final String displayName;
    AliRtcEngine.AliVideoCanvas cameraCanvas;
    AliRtcEngine.AliVideoCanvas screenCanvas;
    AliRtcEngine.AliRtcAudioTrack audioTrack = AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo;
    AliRtcEngine.AliRtcVideoTrack videoTrack = AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo;

    AliRtcRemoteUserInfo(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserID() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public AliRtcEngine.AliVideoCanvas getCameraCanvas() {
        return cameraCanvas;
    }

    public AliRtcEngine.AliVideoCanvas getScreenCanvas() {
        return screenCanvas;
    }

    @Override
    public String toString() {
        return "AliRtcRemoteUserInfo{userID=" + userId + ", displayName=" + displayName + ", audio="
                + audioTrack + ", video=" + videoTrack + ", camera=" + (cameraCanvas != null)
                + ", screen=" + (screenCanvas != null) + "}";
    }
}
