/* Stand-in for the AliRTC SDK (not served here): news about the channel and the other clients in
 * it. Every method does nothing unless overridden. */
package com.alivc.rtc;

public abstract class AliRtcEngineNotify {
    public void onRemoteUserOnLineNotify(String uid) {
    }

    public void onRemoteUserOffLineNotify(String uid) {
    }

    public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack,
                                             AliRtcEngine.AliRtcVideoTrack videoTrack) {
    }

    public void onRemoteUserUnPublish(AliRtcEngine engine, String uid) {
    }

    public void onBye(int code) {
    }

    public void onAudioPlayingStateChanged(AliRtcEngine.AliRtcAudioPlayingStatus status, int errorCode) {
    }
}
