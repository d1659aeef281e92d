/*
 * Pushes the live-push settings held in AppBaseUtils' aliPushConfig into the AliRtcEngine owned by
 * the LiveRTCActivity passed in. init applies all of them in a fixed order: camera type before the
 * camera switch, then resolution, beauty, focus, mute and flash. The single-setting methods let
 * the activity reapply one value after the user changes it. Most methods return silently when the
 * activity has no engine yet, so calling them before the engine exists changes nothing. Focus and
 * flash both go through setCameraZoom with the current zoom, and each passes along the other
 * setting so one call does not overwrite the other.
 */
package com.star.livecloud.helper;

import com.alivc.rtc.AliRtcEngine;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.utils.AppBaseUtils;

/**
 * 阿里推流sdk相关设置帮助类
 */
public class AliRtcConfigHelper {
    /**
     * Activity that owns the engine; every engine call goes through its getAliRtcEngine, so the
     * engine is looked up on each call rather than kept here.
     */
    private LiveRTCActivity mContext;
    private final static String TAG = "hbh";

    public AliRtcConfigHelper(LiveRTCActivity mContext) {
        this.mContext = mContext;
    }

    public void init() {
        initFrontCameraSdk(); //前置摄像头/后置摄像
        updateResolutionSdk();  //分辨率设置
        switchCameraSdk(); //摄像头切换
        initBeautySdk(); //美颜设置
        // switchFocusSdk negates its argument again before passing it on, so setCameraZoom
        // receives isAutoFocus itself, e.g. isAutoFocus true gives isFocus false, and the third
        // argument is true.
        switchFocusSdk(!AppBaseUtils.getInstance().aliPushConfig.isAutoFocus); // 是否开启自动对焦
        switchMuteSdk(AppBaseUtils.getInstance().aliPushConfig.isMute); // 是否静音
        switchFlashLightSdk(AppBaseUtils.getInstance().aliPushConfig.isSplash); // 是否开启闪光灯

    }


    /**
     * 前置摄像头/后置摄像
     */
    private void initFrontCameraSdk() {
        if (mContext.getAliRtcEngine() == null) {
            return;
        }
        // Maps isFrontCamera to 1 for front and 0 otherwise; switchCameraSdk then compares this
        // setting against the engine's current type and switches if they differ.
        mContext.getAliRtcEngine().setPreCameraType(AppBaseUtils.getInstance().aliPushConfig.isFrontCamera?1:0);
    }


    /**
     * 分辨率设置
     */
    public void updateResolutionSdk() {
        if (mContext.getAliRtcEngine() == null) {
            return;
        }
        // Only three resolution types are handled; any other value leaves the engine's profile
        // untouched. RESOLUTION_540P selects the 720_960 profile.
        switch (AppBaseUtils.getInstance().aliPushConfig.resolutionType) {
            case RESOLUTION_480P:
                mContext.getAliRtcEngine().setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_480_640P_30, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                break;
            case RESOLUTION_540P:
                mContext.getAliRtcEngine().setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_720_960P_30, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                break;
            case RESOLUTION_720P:
                mContext.getAliRtcEngine().setVideoProfile(AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_720_1280P_30, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                break;
        }
    }

    /**
     * 摄像头切换
     */
    public void switchCameraSdk() {
        if (mContext.getAliRtcEngine() == null) {
            return;
        }
        System.out.println("hbh---initCamera:" + AppBaseUtils.getInstance().aliPushConfig.isFrontCamera);
        System.out.println("hbh---initCamera2:" + mContext.getAliRtcEngine().getCurrentCameraType());



        // switchCamera is given no target, so it is called only when the current type differs from
        // the wanted one; calling it every time would move away from a camera that was already
        // right.
        if (AppBaseUtils.getInstance().aliPushConfig.isFrontCamera) {
            // 切换成前置
            if (mContext.getAliRtcEngine().getCurrentCameraType() != AliRtcEngine.AliRTCCameraType.AliRTCCameraFront) {
                int ret = mContext.getAliRtcEngine().switchCamera();
                System.out.println("hbh--.switchCamera():" + ret);
                System.out.println("hbh---initCamera4:");

            }
        } else {
            // 切换成后置
            if (mContext.getAliRtcEngine().getCurrentCameraType() != AliRtcEngine.AliRTCCameraType.AliRTCCameraBack) {
                int ret = mContext.getAliRtcEngine().switchCamera();
                System.out.println("hbh--.switchCamera():" + ret);
                System.out.println("hbh---initCamera3:");

            }
        }
    }



    /**
     * 对焦
     */
    public void switchFocusSdk(boolean isFocus) {


        if (mContext.getAliRtcEngine() == null) {
            return;
        }

        boolean isOpenFlash = mContext.getAliRtcEngine().isCameraFlash();
        float distance = mContext.getAliRtcEngine().getCameraZoom();
        // Zoom and flash are read back from the engine and passed unchanged, so only the focus
        // flag changes; the third argument is the negation of isFocus.
        mContext.getAliRtcEngine().setCameraZoom(distance, isOpenFlash, !isFocus);

    }


    /**
     * 设置是否镜像
     */
    public void switchMirrorSdk(boolean isMirror, AliRtcEngine.AliVideoCanvas view) {
        if (mContext.getAliRtcEngine() == null) {
            return;
        }
        if (view == null) {
            return;
        }
        // The mirror mode is written into the caller's canvas object, which is then reapplied to
        // the camera track, so the passed-in canvas is modified.
        if (isMirror) {
            view.mirrorMode = AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled;
        } else {
            view.mirrorMode = AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllDisable;
        }
        mContext.getAliRtcEngine().setLocalViewConfig(view, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
    }

    /**
     * 开启关闭静音
     */
    public void switchMuteSdk(boolean isMute) {
        if (mContext.getAliRtcEngine() == null) {
            return;
        }
            mContext.getAliRtcEngine().muteLocalMic(isMute);
    }

    /**
     * 开启关闭闪光灯
     */
    public void switchFlashLightSdk(boolean isFlash) {
        if (mContext.getAliRtcEngine() == null) {
            return;
        }
        // 设置闪光燈
        float distance = mContext.getAliRtcEngine().getCameraZoom();

       // Keeps the current zoom and takes the focus flag from aliPushConfig, not the engine, so
       // the stored isAutoFocus must already hold the wanted focus setting.
       int ret = mContext.getAliRtcEngine().setCameraZoom(distance, isFlash, AppBaseUtils.getInstance().aliPushConfig.isAutoFocus);
        System.out.println("hbh--splash-setting-flag:"+ret);

    }


    /**
     * 美颜
     */
    private void initBeautySdk() {
        if (mContext.getAliRtcEngine() == null) {
            return;
        }
        int whiteness = AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyWhite;  /* 美白 */
        int buffing = AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBuffing; /* 磨皮 */
        AliRtcEngine.AliRtcBeautyConfig beautyConfig = new AliRtcEngine.AliRtcBeautyConfig();
        // Stored levels are divided by 100 into a float, e.g. 60 gives 0.6f; dividing by 100.0f
        // rather than 100 keeps the fraction instead of truncating it to 0.
        beautyConfig.smoothnessLevel = buffing / 100.0f;
        beautyConfig.whiteningLevel = whiteness / 100.0f;
        mContext.getAliRtcEngine().setBeautyEffect(true, beautyConfig);

    }

    /**
     * 美颜-更新磨皮
     */
    public void updateBeautyBuffingSdk(int buffing) {
        // The new smoothness is paired with the stored whiteness because setBeautyEffect takes the
        // whole config; the value passed in is not saved back to aliPushConfig here.
        AliRtcEngine.AliRtcBeautyConfig beautyConfig = new AliRtcEngine.AliRtcBeautyConfig();
        beautyConfig.smoothnessLevel = buffing / 100.0f;
        beautyConfig.whiteningLevel = AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyWhite / 100.0f;
        mContext.getAliRtcEngine().setBeautyEffect(true, beautyConfig);
    }


    /**
     * 美颜-更新美白
     */
    public void updateBeautyWhiteSdk(int whiteness) {
        // Mirrors updateBeautyBuffingSdk: the new whiteness is paired with the stored buffing
        // level, and nothing is saved back.
        AliRtcEngine.AliRtcBeautyConfig beautyConfig = new AliRtcEngine.AliRtcBeautyConfig();
        beautyConfig.whiteningLevel = whiteness / 100.0f;
        beautyConfig.smoothnessLevel = AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBuffing / 100.0f;
        mContext.getAliRtcEngine().setBeautyEffect(true, beautyConfig);
    }

    /**
     * 美颜-更新美白和磨皮
     */
    public void updateBeautyAllSdk() {
        // Rebuilds both levels from beautyData, so new values must be stored there before this is
        // called.
        initBeautySdk();
    }

}
