/*
 * Mutable per-user state for a real-time call: user id and name, a voice flag defaulting to false,
 * two flip flags and the camera and screen SophonSurfaceView objects.
 */
package com.star.livecloud.bean;

import org.webrtc.sdk.SophonSurfaceView;

public class RTCUserInfo {
    public String mUserId;
    public String mUserName;
    public boolean isVoice = false;
    public boolean mIsCameraFlip;
    public boolean mIsScreenFlip;
    public SophonSurfaceView mCameraSurface;
    public SophonSurfaceView mScreenSurface;

}
