/*
 * Drives an Alivc live pusher for LiveRTCActivity: init() builds an AlivcLivePushConfig from the
 * settings in AppBaseUtils' aliPushConfig, creates the pusher, registers logging and error
 * listeners, plugs in face-detect and beauty hooks backed by TaoFaceFilter and TaoBeautyFilter,
 * and wires the activity's _CameraSurface to a surface callback and touch gestures. Preview starts
 * when that surface is first created after init. Taps focus at the touched point and pinches step
 * the zoom, while the public switch and set methods forward single settings to the pusher.
 * destroy() stops pushing and tears the pusher down on a background thread.
 */
package com.star.livecloud.helper;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.detect.TaoFaceFilter;
import com.alivc.live.filter.TaoBeautyFilter;
import com.alivc.live.pusher.AlivcBeautyLevelEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.SurfaceStatus;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.bean.AlivcResolutionWrapInfo;
import com.star.livecloud.utils.AliPushConfig;
import com.star.livecloud.utils.AppBaseUtils;

import org.selrivo.base.MyUtil;

public class AliPushConfigHelper {
    private static final String TAG = "hbh";

    /**
     * Built in initPusher from the camera surface's context; until then the touch listener has
     * nothing to route to.
     */
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mDetector;

    /**
     * Created lazily by initConfig and set to null by destroy, so a later init() builds a fresh
     * config.
     */
    private AlivcLivePushConfig mAlivcLivePushConfig;
    /**
     * Created in initPusher and cleared by the background thread started in destroy; the switch
     * methods wrap their calls in try-catch, so a call made while it is null is caught and printed
     * rather than thrown.
     */
    private AlivcLivePusher mAlivcLivePusher;

    /**
     * The activity supplies the application context for the SDK, the _CameraSurface view used for
     * preview and gestures, and the centered toast used for errors.
     */
    private LiveRTCActivity mContext;
    /**
     * Shared between the filter hook's callbacks: created in customFilterCreate and reset to null
     * in customFilterDestroy, so every other callback checks it before use.
     */
    private TaoBeautyFilter taoBeautyFilter;
    private TaoFaceFilter taoFaceFilter;

    /**
     * Registered with the pusher by setCustomDetect in initPusher; the pusher calls create,
     * process and destroy on it.
     */
    AlivcLivePushCustomDetect alivcLivePushCustomDetect = new AlivcLivePushCustomDetect() {
        @Override
        public void customDetectCreate() {
            // 在这里创建第三方检测具体实现的实例，并调用其create方法
            // 如使用阿里云的AlivcCustomDetect，则需要在这个create方法中传入Application Context
             taoFaceFilter = new TaoFaceFilter(mContext.getApplicationContext());
            taoFaceFilter.customDetectCreate();


        }

        @Override
        public long customDetectProcess(long l, int i, int i1, int i2, int i3,
                                        long l1) {
            // 在这里调第三方检测SDK对每一帧图像的处理方法，具体参数含义请第三方检测的API文档
            if(taoFaceFilter!=null){
                return taoFaceFilter.customDetectProcess(l, i, i1, i2, i3, l1);
            }
            //如果create没有实现，则不能调用实现方法。否则会出现空指针异常
            return 0;
        }

        @Override
        public void customDetectDestroy() {
            // 在这里调第三方检测具体实现的destroy方法
            if(taoFaceFilter!=null) {
                taoFaceFilter.customDetectDestroy();
            }
        }
    };

    /**
     * Registered by setCustomFilter in initPusher; each callback forwards to taoBeautyFilter when
     * it exists.
     */
    AlivcLivePushCustomFilter alivcLivePushCustomFilter = new AlivcLivePushCustomFilter() {
        @Override
        public void customFilterCreate() {
            //在这里创建第三方美颜具体实现的实例，并调用其create方法
            taoBeautyFilter = new TaoBeautyFilter();
            taoBeautyFilter.customFilterCreate();
        }

        /**
         * 第三方美颜参数实时更新
         */
        @Override
        public void customFilterUpdateParam(float beautyWhite, float beautyBuffing, float thinFace, float bigEye, float ruddyLevel, float shortenFace, float cheekPink) {
            // Parameter updates sent before create or after destroy are dropped.
            if(taoBeautyFilter!=null) {
                taoBeautyFilter.customFilterUpdateParam(beautyWhite, beautyBuffing, thinFace, bigEye, ruddyLevel, shortenFace, cheekPink);
            }
        }

        @Override
        public void customFilterSwitch(boolean enable) {
            if(taoBeautyFilter!=null){
                taoBeautyFilter.customFilterSwitch(enable);
            }
        }

        @Override
        public int customFilterProcess(int i, int i1, int i2, long l) {
            //在这里调第三方美颜SDK对每一帧图像的处理方法，具体参数含义请第三方SDK的API文档
            if(taoBeautyFilter!=null) {
                return taoBeautyFilter.customFilterProcess(i, i1, i2, l);
            }
            return i;
        }

        @Override
        public void customFilterDestroy() {
            // 在这里调第三方美颜SDK的调destroy方法
            if(taoBeautyFilter!=null) {
                taoBeautyFilter.customFilterDestroy();
            }
            // Clearing the reference sends later process and switch calls down their fallback
            // paths.
            taoBeautyFilter=null;
        }
    };

    //预览 SurfaceView 显示状态
    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;

    /**
     * Only stores the activity; no config, pusher or listener exists until init() runs.
     */
    public AliPushConfigHelper(LiveRTCActivity context) {
        mContext = context;
    }

    /**
     * 初始化
     */
    public void init() {
        // Resetting the state makes the next surfaceCreated start preview again, including on a
        // second init after destroy.
        mSurfaceStatus = SurfaceStatus.UNINITED;
        // Order matters: initPusher passes the config built here to the pusher, and initMute calls
        // the pusher that initPusher creates.
        initConfig();
        initPusher();

        initMute();

    }

    //SurfaceView 创建、销毁、改变回调
    private SurfaceHolder.Callback _CameraSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            System.out.println("hbh----SurfaceHolder.Callback:" + mSurfaceStatus);
            // Preview starts only on the first creation after init. The usual sequence is UNINITED
            // to CREATED (preview starts), then CHANGED, DESTROYED, and on the next creation
            // RECREATED, which does not start preview from this callback.
            if (mSurfaceStatus == SurfaceStatus.UNINITED) {
                mSurfaceStatus = SurfaceStatus.CREATED;
                if (mAlivcLivePusher != null) {
                    try {
                        // Failures while starting preview are logged and swallowed so the surface
                        // callback itself does not throw.
                        startPreview(mContext._CameraSurface.getHolder());
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            } else if (mSurfaceStatus == SurfaceStatus.DESTROYED) {
                mSurfaceStatus = SurfaceStatus.RECREATED;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            // Any format or size change sets CHANGED, whatever state came before.
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceStatus = SurfaceStatus.DESTROYED;
        }
    };

    /**
     * An existing config is reused and refilled, so repeated init calls keep the same object until
     * destroy clears it.
     */
    private void initConfig() {
        if (mAlivcLivePushConfig == null)
            mAlivcLivePushConfig = new AlivcLivePushConfig();
        setPushConfig(mAlivcLivePushConfig);
    }

    /**
     * Static and fed only from the AppBaseUtils singleton, so any config object can be filled with
     * the saved settings without a helper instance.
     */
    public static void setPushConfig(AlivcLivePushConfig mAlivcLivePushConfig) {

        AlivcResolutionEnum alivcResolutionTyp=null;
        // Maps the app's resolution setting onto the SDK enum, case by case for 480P, 540P and
        // 720P.
        switch (AppBaseUtils.getInstance().aliPushConfig.resolutionType) {

            case RESOLUTION_480P:
                alivcResolutionTyp=AlivcResolutionEnum.RESOLUTION_480P;
                break;
            case RESOLUTION_540P:
                alivcResolutionTyp=AlivcResolutionEnum.RESOLUTION_540P;
                break;
            case RESOLUTION_720P:
                alivcResolutionTyp=AlivcResolutionEnum.RESOLUTION_720P;
                break;
        }
        // isFrontCamera true selects the front camera and false the back one.
        AlivcLivePushCameraTypeEnum alivcLivePushCameraTypeEnum = AppBaseUtils.getInstance().aliPushConfig.isFrontCamera ? AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT : AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;


        AlivcResolutionWrapInfo wrapInfo = getResolutionParams();


        // 本地SDK设置
        mAlivcLivePushConfig.setConnectRetryCount(100);
        // The pusher is told to retry a failed connection 100 times, 3000 apart.
        mAlivcLivePushConfig.setConnectRetryInterval(3000);

        mAlivcLivePushConfig.setResolution(alivcResolutionTyp);
        mAlivcLivePushConfig.setCameraType(alivcLivePushCameraTypeEnum);

        mAlivcLivePushConfig.setFps(wrapInfo.frameRate);
        // Custom quality mode takes its bitrates from getResolutionParams; for 540P that gives min
        // 800, target 1000, initial 1000 and 25 fps.
        mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_CUSTOM);
        mAlivcLivePushConfig.setMinVideoBitrate(wrapInfo.minBitrate);
        mAlivcLivePushConfig.setTargetVideoBitrate(wrapInfo.targetBitrate);
        mAlivcLivePushConfig.setInitialVideoBitrate(wrapInfo.initBitrate);

        // Debug print of the saved flash choice before it is applied.
        System.out.println("hbh---push--isSplash:"+AppBaseUtils.getInstance().aliPushConfig.isSplash);
        //是否开启闪光灯
        mAlivcLivePushConfig.setFlash(AppBaseUtils.getInstance().aliPushConfig.isSplash);
        //是否自动对焦
        mAlivcLivePushConfig.setAutoFocus(AppBaseUtils.getInstance().aliPushConfig.isAutoFocus);
        //镜像
        mAlivcLivePushConfig.setPreviewMirror(AppBaseUtils.getInstance().aliPushConfig.isMirror);
        // The same isMirror flag drives both the local preview and the pushed stream, matching
        // switchMirror.
        mAlivcLivePushConfig.setPushMirror(AppBaseUtils.getInstance().aliPushConfig.isMirror);
        //大小屏幕方向
        if(AppBaseUtils.getInstance().aliPushConfig.isScreenTypeH) {
            // isScreenTypeH picks landscape home-right; otherwise the preview is portrait.
            mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT);
        }else{
            mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);
        }

        //美颜
        AliPushConfig.BeautyData beautyData = AppBaseUtils.getInstance().aliPushConfig.beautyData;
        // Beauty is always turned on at the professional level; only white, buffing, thin face and
        // big eye come from the saved beauty data.
        mAlivcLivePushConfig.setBeautyOn(true);
        mAlivcLivePushConfig.setBeautyLevel(AlivcBeautyLevelEnum.BEAUTY_Professional);
        //美白
        mAlivcLivePushConfig.setBeautyWhite(beautyData.beautyWhite);
        //磨皮
        mAlivcLivePushConfig.setBeautyBuffing(beautyData.beautyBuffing);
        //瘦脸
        mAlivcLivePushConfig.setBeautyThinFace(beautyData.beautyThinFace);
        //大眼
        mAlivcLivePushConfig.setBeautyBigEye(beautyData.beautyBigEye);

        // Ruddy, shorten-face and cheek-pink are fixed at 40, 50 and 15 regardless of saved
        // settings.
        mAlivcLivePushConfig.setBeautyRuddy(40);
        mAlivcLivePushConfig.setBeautyShortenFace(50);
        mAlivcLivePushConfig.setBeautyCheekPink(15);


    }


    /**
     * Builds a fresh info object from the saved resolution. Each case sets bitrates, 25 fps and
     * its own screenPX string; for 480P min 500, max, target and initial all 800.
     */
    public static AlivcResolutionWrapInfo getResolutionParams() {
        AlivcResolutionWrapInfo wrapInfo = new  AlivcResolutionWrapInfo();

        switch (AppBaseUtils.getInstance().aliPushConfig.resolutionType) {
            case RESOLUTION_480P:
                wrapInfo.videoResolution = AlivcResolutionEnum.RESOLUTION_480P;
                wrapInfo.minBitrate = 500;
                wrapInfo.maxBitrate = 800;
                wrapInfo.targetBitrate = 800;
                wrapInfo.initBitrate = 800;
                wrapInfo.frameRate = AlivcFpsEnum.FPS_25;
                wrapInfo.screenPX = "1";
                break;
            case RESOLUTION_540P:
                wrapInfo.videoResolution = AlivcResolutionEnum.RESOLUTION_540P;
                wrapInfo.minBitrate = 800;
                wrapInfo.maxBitrate = 1200;
                wrapInfo.targetBitrate = 1000;
                wrapInfo.initBitrate = 1000;
                wrapInfo.frameRate = AlivcFpsEnum.FPS_25;
                wrapInfo.screenPX = "2";
                break;
            case RESOLUTION_720P:
                // The 720P case sets min 1000, max 1500, target and initial 1200.
                wrapInfo.minBitrate = 1000;
                wrapInfo.maxBitrate = 1500;
                wrapInfo.targetBitrate = 1200;
                wrapInfo.initBitrate = 1200;
                wrapInfo.frameRate = AlivcFpsEnum.FPS_25;
                wrapInfo.screenPX = "3";
                break;
        }

        return wrapInfo;
    }

    /**
     * 切换前后置摄像头
     */
    public void switchCamera(){
        try
        {
            // Null-checked, and any SDK exception is printed, so calling this before init or after
            // destroy does nothing.
            if(mAlivcLivePusher!=null) {
                mAlivcLivePusher.switchCamera();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 自动/手动 对焦
     */
    private void initFocus() {
        // The saved flag is inverted here and inverted again in switchFocus: isAutoFocus true
        // gives switchFocus(false), which calls setAutoFocus(true).
        switchFocus(!AppBaseUtils.getInstance().aliPushConfig.isAutoFocus);
    }

    /**
     * 切换自动对焦
     * @param isOpen
     */
    public void switchFocus(boolean isOpen) {
        try
        {
            // isOpen true turns auto focus off; callers pass the opposite of the auto-focus flag.
            mAlivcLivePusher.setAutoFocus(!isOpen);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void switchMirror(boolean isOpen){
        try
        {
            // Preview and push mirroring are set together so the local view and the stream stay
            // the same.
            mAlivcLivePusher.setPreviewMirror(isOpen);
            mAlivcLivePusher.setPushMirror(isOpen);
            System.out.println("hbh--mAlivcLivePusher.setPushMirror:"+isOpen);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Applies the saved mirror choice to the running pusher.
     */
    private void initMirror(){
        switchMirror(AppBaseUtils.getInstance().aliPushConfig.isMirror);
    }
    public void switchMute(boolean isOpen){
        try
        {
            // isOpen true mutes; exceptions, including calls with no pusher, are printed.
            mAlivcLivePusher.setMute(isOpen);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void initMute(){
        // Applies the saved mute setting right after the pusher is created.
        switchMute(AppBaseUtils.getInstance().aliPushConfig.isMute);
    }
    private void initFlashLight() {
        // Applies the saved flash setting through switchFlashLight.
        switchFlashLight(AppBaseUtils.getInstance().aliPushConfig.isSplash);
    }

    public void switchFlashLight(boolean isOpen) {
        try
        {
            // Exceptions are logged under TAG instead of printed.
            mAlivcLivePusher.setFlash(isOpen);

        }catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }
    /**
     * 初始化推流
     */
    private void initPusher() {
        // Debug print of the config the pusher is about to be initialised with.
        System.out.println("hbh--mAlivcLivePushConfig:"+mAlivcLivePushConfig.toString());
        mAlivcLivePusher = new AlivcLivePusher();

        // The pusher takes the application context and the config filled by initConfig.
        mAlivcLivePusher.init(mContext.getApplicationContext(), mAlivcLivePushConfig);

        /***************************************SDK 回调函数****************************************/
        mAlivcLivePusher.setLivePushNetworkListener(new AlivcLivePushNetworkListener() {
            // The network callbacks only log their events; reconnects are left to the retry count
            // and interval set in setPushConfig.
            @Override
            public void onNetworkPoor(AlivcLivePusher alivcLivePusher) {
                //网络差
                Log.i(TAG + "----------state:", "onNetworkPoor");
            }

            @Override
            public void onNetworkRecovery(AlivcLivePusher alivcLivePusher) {
                //网络恢复
                Log.i(TAG + "----------state:", "onNetworkRecovery");
            }

            @Override
            public void onReconnectStart(AlivcLivePusher alivcLivePusher) {
                //开始重连
                Log.i(TAG + "----------state:", "onReconnectStart");
            }

            @Override
            public void onReconnectFail(AlivcLivePusher alivcLivePusher) {
                //重连失败
                Log.i(TAG + "----------state:", "onReconnectFail");
            }

            @Override
            public void onReconnectSucceed(AlivcLivePusher alivcLivePusher) {
                //重连成功
                Log.i(TAG + "----------state:", "onReconnectSucceed");
            }

            @Override
            public void onSendDataTimeout(AlivcLivePusher alivcLivePusher) {
                //上传数据超时
                Log.i(TAG + "----------state:", "onSendDataTimeout");
            }

            @Override
            public void onConnectFail(AlivcLivePusher alivcLivePusher) {
                //连接失败
                Log.i(TAG + "----------state:", "onConnectFail");
            }

            @Override
            public String onPushURLAuthenticationOverdue(AlivcLivePusher alivcLivePusher) {
                Log.i(TAG + "----------state:", "onPushURLAuthenticationOverdue");
                // Returns null, so no replacement string is handed back.
                return null;
            }

            @Override
            public void onSendMessage(AlivcLivePusher alivcLivePusher) {
                Log.i(TAG + "----------state:", "onSendMessage");
            }

            @Override
            public void onConnectionLost(AlivcLivePusher alivcLivePusher) {
            }

            @Override
            public void onPacketsLost(AlivcLivePusher alivcLivePusher) {
            }
        });

        // 错误回调
        mAlivcLivePusher.setLivePushErrorListener(new AlivcLivePushErrorListener() {

            @Override
            public void onSystemError(AlivcLivePusher alivcLivePusher,
                                      AlivcLivePushError error) {
                // System and SDK errors are handled alike: a non-null error's message is shown as
                // a centered toast and logged.
                if (error != null) {
                    mContext.displayToastCenter(error.getMsg());
                    Log.e(TAG, error.getMsg());
                }

            }

            @Override
            public void onSDKError(AlivcLivePusher alivcLivePusher,
                                   AlivcLivePushError error) {
                if (error != null) {
                    mContext.displayToastCenter(error.getMsg());
                    Log.e(TAG, error.getMsg());
                }
            }
        });

        mAlivcLivePusher.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            @Override
            public void onPreviewStarted(AlivcLivePusher pusher) {
                //预览开启
                Log.i(TAG + "--------live", "onPreviewStarted");
                // Applies the saved focus mode once preview has started.
                initFocus();
            }

            @Override
            public void onPreviewStoped(AlivcLivePusher pusher) {
                //预览停止
                Log.i(TAG + "--------live", "onPreviewStoped");
            }

            @Override
            public void onPushStarted(AlivcLivePusher pusher) {
                //推流开始
                Log.i(TAG + "--------live", "onPushStarted");
            }

            @Override
            public void onPushPauesed(AlivcLivePusher pusher) {
                //推流暂停
                Log.i(TAG + "--------live", "onPushPauesed");
            }

            @Override
            public void onPushResumed(AlivcLivePusher pusher) {
                //推流恢复
                Log.i(TAG + "--------live", "onPushResumed");
            }

            @Override
            public void onPushStoped(AlivcLivePusher pusher) {
                //推流停止
                Log.i(TAG + "--------live", "onPushStoped");
            }

            @Override
            public void onPushRestarted(AlivcLivePusher pusher) {
                //推流重启
                Log.i(TAG + "--------live", "onPushRestarted");
            }

            @Override
            public void onFirstFramePreviewed(AlivcLivePusher pusher) {
                //首帧渲染完成
                Log.i(TAG + "--------live", "onFirstFramePreviewed");
            }

            @Override
            public void onDropFrame(AlivcLivePusher pusher, int countBefore, int countAfter) {
                //丢帧
                Log.i(TAG + "--------live", "onDropFrame");
            }

            @Override
            public void onAdjustBitRate(AlivcLivePusher pusher, int currentBitrate, int targetBitrate) {
                //调整码率
                Log.i(TAG + "--------live", "onAdjustBitRate");
            }

            @Override
            public void onAdjustFps(AlivcLivePusher pusher, int currentFps, int targetFps) {
                //调整帧率
                Log.i(TAG + "--------live", "onAdjustFps");
            }

            @Override
            public void onFirstAVFramePushed(AlivcLivePusher alivcLivePusher) {

            }


        });
        // Hooks the face-detect and beauty callbacks into the pusher; their create methods build
        // the Tao instances.
        mAlivcLivePusher.setCustomDetect(alivcLivePushCustomDetect);

        mAlivcLivePusher.setCustomFilter(alivcLivePushCustomFilter);


        // 设置预览回调与触摸手势监听
        mContext._CameraSurface.getHolder().addCallback(_CameraSurfaceCallback);
        // All touches on the camera surface pass through mOnTouchListener, which feeds the two
        // detectors built below.
        mContext._CameraSurface.setOnTouchListener(mOnTouchListener);
        mDetector = new GestureDetector(mContext._CameraSurface.getContext(), mGestureDetector);
        mScaleDetector = new ScaleGestureDetector(mContext._CameraSurface.getContext(), mScaleGestureListener);
    }


    //手势监听
    private GestureDetector.OnGestureListener mGestureDetector = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent arg0) {
            // Skips views not yet laid out so the division never uses a zero size; a tap at (540,
            // 960) on a 1080x1920 view focuses at (0.5, 0.5).
            if (mContext._CameraSurface.getWidth() > 0 && mContext._CameraSurface.getHeight() > 0) {
                float x = arg0.getX() / mContext._CameraSurface.getWidth();
                float y = arg0.getY() / mContext._CameraSurface.getHeight();
                try
                {
                    // Focus failures are logged and swallowed so the tap is still consumed.
                    mAlivcLivePusher.focusCameraAtAdjustedPoint(x, y,true);

                }catch (Exception e){
                    Log.e(TAG, e.toString());
                }
            }

            // Reports the tap as handled.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent arg0) {
        }

        @Override
        public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
            // Scroll, fling and down are left unhandled.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent arg0) {
        }

        @Override
        public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent arg0) {
            return false;
        }
    };
    /**
     * Kept across gestures and starts at 1.0; onScale clamps it between 1.0 and the pusher's max
     * zoom.
     */
    private float scaleFactor = 1.0f;

    //缩放手势监听
    private ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each spreading event adds 0.5 and each pinching event subtracts 2. From 1.0, three
            // spreading events give 2.5 and zoom 2; one pinching event from 2.5 gives 0.5, which
            // is clamped back to 1.0.
            if (detector.getScaleFactor() > 1.0f) //变大
            {
                scaleFactor += 0.5;
            } else { //变小
                scaleFactor -= 2;
            }
            if (scaleFactor <= 1.0f) {
                scaleFactor = 1.0f;
            }

            try {
                // The upper clamp uses the pusher's reported max zoom, queried inside the try so a
                // state error skips the zoom.
                if (scaleFactor >= mAlivcLivePusher.getMaxZoom()) {
                    scaleFactor = mAlivcLivePusher.getMaxZoom();
                }
                // The cast truncates, so 2.5 sets zoom 2.
                mAlivcLivePusher.setZoom((int) scaleFactor);
            } catch (IllegalStateException e) {

            }

            // Returning false leaves the event unhandled, so the detector keeps measuring the
            // scale factor from the earlier span.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true accepts the gesture so onScale is called for it.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };
    /**
     * Consumes every touch on the camera surface and splits it between the two detectors.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {//触屏监听
        public boolean onTouch(View v, final MotionEvent event) {

            try
            {
                    // Hides the keyboard on every touch; any failure there is printed and the
                    // touch is still handled.
                    MyUtil.hideKeyboard(mContext);
                }
            catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            // Two or more pointers go only to the scale detector and a single pointer only to the
            // tap detector.
            if (event.getPointerCount() >= 2) {
                mScaleDetector.onTouchEvent(event);
            } else if (event.getPointerCount() == 1) {
                mDetector.onTouchEvent(event);
            }

            return true;
        }
    };

    /**
     * 设置美颜 磨皮
     * @param val
     */
    public void setBeautyBuffing(int val)
    {
        // Calls the pusher directly with no null check, so it must only run between init and
        // destroy.
        mAlivcLivePusher.setBeautyBuffing(val);
    }

    /**
     * 设置美颜 美白
     * @param val
     */
    public void setBeautyWhite(int val)
    {
        mAlivcLivePusher.setBeautyWhite(val);
    }

    /**
     * Reapplies only buffing and white from the saved beauty data.
     */
    public void setBeautyAll(){
      int beautyBuff = AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBuffing;
      int beautyWhite = AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyWhite;

      setBeautyBuffing(beautyBuff);
      setBeautyWhite(beautyWhite);
    }

    /**
     * 预览
     *
     * @param surfaceHolder
     */
    private void startPreview(SurfaceHolder surfaceHolder) {
        // Without an activity there is no surface to render into, so preview is not started.
        if (mContext == null) {
            return;
        }

        // Aspect-fill mode is set before preview starts, and rendering goes to the activity's
        // _CameraSurface.
        mAlivcLivePusher.setPreviewMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);

        mAlivcLivePusher.startPreview(mContext._CameraSurface);
    }

    public void destroy() {
        try {
            // Pushing is stopped on the calling thread, and only when the pusher reports it is
            // pushing.
            if (mAlivcLivePusher != null && mAlivcLivePusher.isPushing()) {
                mAlivcLivePusher.stopPush();
            }


            if (mAlivcLivePushConfig != null) {
                // Clearing the config makes the next initConfig create a new one.
                mAlivcLivePushConfig = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stopping preview and destroying the pusher run on a new thread; until it finishes,
        // mAlivcLivePusher still refers to the old pusher.
        new Thread( new Runnable() {

            @Override
            public void run() {
                try {
                    mAlivcLivePusher.stopPreview();
                    mAlivcLivePusher.destroy();
                    // Clearing the field lets the null checks in switchCamera treat the pusher as
                    // gone.
                    mAlivcLivePusher=null;
                    System.out.println("hbh---destroy---mAlivcLivePusher");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void toSwitchCamera() {

    }
}
