package com.star.livecloud.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.LiveSignBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.myview.FocusView;
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import java.util.ArrayList;
import java.util.List;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;
import org.selrivo.net.NetWorkSpeedUtils;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 直播
 */
public class LiveCameraActivity extends MyBaseActivity
        implements EasyPermissions.PermissionCallbacks {

    /**
     * These are msg.what codes for alivcLivePushNetwork_handler. The values must stay distinct
     * from each other, because the handler tells events apart only by this code.
     */
    public static final int onConnectFail = 23339;
    public static final int onNetworkPoor = 23333;
    public static final int onNetworkRecovery = 23334;
    public static final int onReconnectFail = 23336;
    public static final int onReconnectStart = 23335;
    public static final int onReconnectSucceed = 23337;
    public static final int onSendDataTimeout = 23338;

    @BindView(R.id.bt_start)
    TextView btStart;
    private DetailCorseBean courseInfo;

    private AlivcLivePusher mAlivcLivePusher;
    private AlivcLivePushConfig mAlivcLivePushConfig;
    private String pushUrl;
    private LinearLayout LLwangsu;
    private SurfaceView _CameraSurface;
    private TextView tvNetSpeed;
    private TextView tvNetPoor;
    private TextView tv4GStatus;
    private RelativeLayout rlToast;
    private LinearLayout banSayAllLL;
    private RoundedImageView banSayHeadIV;
    private TextView banSayNameTV;
    private TextView ifBanTextView;
    private TextView banSayCancleTV;
    private LinearLayout canclegongGaoLL;
    private TextView deleteGongGaoTV;
    private Button sendGongGaoBT;
    private EditText inputGongGaoET;
    private PopupWindow banSayPopupWindow;
    private PopupWindow gongGaoPopupWindow;
    private UserBeanDB userBeanDB;
    private List<LiveSignBean> liveSignBeans;
    private ImageView ivWifiStatus;
    private ImageView ivUserIcon;
    private TextView tvUserName;
    private GestureDetector mDetector;
    private ScaleGestureDetector mScaleDetector;
    private NetWorkSpeedUtils netWorkSpeedUtils;
    public SeekBar sbDaYan;
    public SeekBar sbMeiBai;
    public SeekBar sbMeiYan;
    public SeekBar sbSouLian;
    private boolean screenOrientation;

    private boolean ifStart;
    private boolean mHasPermission;
    private boolean ifSDkPoor;
    private String liveId;
    private GestureDetector.OnGestureListener mGestureDetector;
    private ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener;
    private View.OnTouchListener mOnTouchListener;
    SurfaceHolder.Callback _CameraSurfaceCallback;
    View.OnClickListener myClickListener;
    @SuppressLint("HandlerLeak")
    private Handler timer_handler;
    @SuppressLint("HandlerLeak")
    private Handler alivcLivePushNetwork_handler;
    AlivcLivePushCustomDetect alivcLivePushCustomDetect;
    AlivcLivePushCustomFilter alivcLivePushCustomFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userBeanDB = UserDBUtils.getUserDB();
        // This must run before setContentView, because it sets screenOrientation, which picks the
        // layout just below. If it is never set, the field keeps its default of false and the
        // portrait layout is used.
        getExtraData();
        if (screenOrientation) {
            setContentView(R.layout.activity_live_camera_heng);
        } else {
            setContentView(R.layout.activity_live_camera);
        }
        liveSignBeans = new ArrayList<>();
        // Binding has to come after setContentView, because btStart is looked up in the layout
        // that was just inflated. btStart is used further down in onCreate.
        ButterKnife.bind(this);
        mHasPermission = true;

        //初始化推流:
        mAlivcLivePusher = new AlivcLivePusher();
        // The pusher is given the application context, so it keeps no reference to this activity.
        mAlivcLivePusher.init(mContext.getApplicationContext(), mAlivcLivePushConfig);
        //设置状态监听 查看到推流的状态:
        mAlivcLivePusher.setLivePushNetworkListener(new AlivcLivePushNetworkListener() {
            @Override
            public void onNetworkPoor(AlivcLivePusher alivcLivePusher) {
                Log.i("hbh----------state:", "onNetworkPoor");
                //当前网络环境差
                Message msg = Message.obtain();
                msg.what = onNetworkPoor;
                alivcLivePushNetwork_handler.sendMessage(msg);
                tv4GStatus.setTextColor(getResources().getColor(R.color.red_normal));
                ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_failure));
                tvNetSpeed.setVisibility(View.GONE);
                tvNetPoor.setVisibility(View.VISIBLE);
                // The poor-network flag stays true until onNetworkRecovery clears it. Reconnect
                // callbacks do not change it.
                ifSDkPoor = true;
            }

            @Override
            public void onNetworkRecovery(AlivcLivePusher alivcLivePusher) {
                //当前网络状态已恢复
                Log.i("hbh----------state:", "onNetworkRecovery");
                tv4GStatus.setTextColor(getResources().getColor(R.color.green1));
                ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_success));
                tvNetSpeed.setVisibility(View.VISIBLE);
                tvNetPoor.setVisibility(View.GONE);
                ifSDkPoor = false;
            }

            @Override
            public void onReconnectStart(AlivcLivePusher alivcLivePusher) {
                //正在进行重连
                Log.i("hbh----------state:", "onReconnectStart");
                Message msg = Message.obtain();
                msg.what = onReconnectStart;
                alivcLivePushNetwork_handler.sendMessage(msg);
            }

            @Override
            public void onReconnectFail(AlivcLivePusher alivcLivePusher) {
                // 自动重连失败
                Log.i("hbh----------state:", "onReconnectFail");
                Message msg = Message.obtain();
                msg.what = onReconnectFail;
                alivcLivePushNetwork_handler.sendMessage(msg);

            }

            @Override
            public void onReconnectSucceed(AlivcLivePusher alivcLivePusher) {
                // 自动重连成功
                Log.i("hbh----------state:", "onReconnectSucceed");
                Message msg = Message.obtain();
                msg.what = onReconnectSucceed;
                alivcLivePushNetwork_handler.sendMessage(msg);
            }

            @Override
            public void onSendDataTimeout(AlivcLivePusher alivcLivePusher) {
                // 网络发送数据超时回调
                Log.i("hbh----------state:", "onSendDataTimeout");
            }

            @Override
            public void onConnectFail(AlivcLivePusher alivcLivePusher) {
                Log.i("hbh----------state:", "onConnectFail");
            }

            @Override
            public String onPushURLAuthenticationOverdue(AlivcLivePusher alivcLivePusher) {
                //推流地址过期回调
                Log.i("hbh----------state:", "onPushURLAuthenticationOverdue");
                // Returning null hands the SDK no replacement push address when the current one
                // expires.
                return null;
            }

            @Override
            public void onSendMessage(AlivcLivePusher alivcLivePusher) {
                // 发送 SEI 消息回调
                Log.i("hbh----------state:", "onSendMessage");
            }

            @Override
            public void onConnectionLost(AlivcLivePusher alivcLivePusher) {
            }

            @Override
            public void onPacketsLost(AlivcLivePusher alivcLivePusher) {
            }
        });
        /**
         * 推流错误回调监听
         */
        mAlivcLivePusher.setLivePushErrorListener(new AlivcLivePushErrorListener() {
            @Override
            public void onSystemError(AlivcLivePusher alivcLivePusher,
                                      AlivcLivePushError alivcLivePushError) {
                // 系统错误
                if (alivcLivePushError != null) {
                    displayToastCenter(alivcLivePushError.getMsg());
                    Log.e("hbh", alivcLivePushError.getMsg());
                }
            }

            @Override
            public void onSDKError(AlivcLivePusher alivcLivePusher,
                                   AlivcLivePushError alivcLivePushError) {
                //SDK 内部错误
                if (alivcLivePushError != null) {
                    displayToastCenter(alivcLivePushError.getMsg());
                    Log.e("hbh", alivcLivePushError.getMsg());
                }
            }
        });
        /**
         * 在这个监听中可以监听到直播事件 比如直播开始结束等
         */
        mAlivcLivePusher.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            @Override
            public void onPreviewStarted(AlivcLivePusher alivcLivePusher) {
                //摄像头预览开始回调
                Log.i("hbh--------live", "onPreviewStarted");
            }

            @Override
            public void onPreviewStoped(AlivcLivePusher alivcLivePusher) {
                //摄像头预览结束回调
                Log.i("hbh--------live", "onPreviewStoped");
            }

            @Override
            public void onPushStarted(AlivcLivePusher alivcLivePusher) {
                //推流开始回调
                Log.i("hbh--------live", "onPushStarted");
                // The beauty levels are taken from the sliders' current positions when the push
                // starts, so the stream matches what the sliders show.
                mAlivcLivePusher.setBeautyBuffing(sbMeiYan.getProgress());//美颜
                mAlivcLivePusher.setBeautyWhite(sbMeiBai.getProgress());//美白
                mAlivcLivePusher.setBeautySlimFace(sbSouLian.getProgress());//瘦脸
                mAlivcLivePusher.setBeautyBigEye(sbDaYan.getProgress());//大眼
                // Background music plays once per start, not on repeat.
                mAlivcLivePusher.setBGMLoop(false);//关闭循环播放
            }

            @Override
            public void onPushPauesed(AlivcLivePusher alivcLivePusher) {
                // 推流暂停回调
                Log.i("hbh--------live", "onPushPauesed");
            }

            @Override
            public void onPushResumed(AlivcLivePusher alivcLivePusher) {
                //推流恢复回调
                Log.i("hbh--------live", "onPushResumed");
            }

            @Override
            public void onPushStoped(AlivcLivePusher alivcLivePusher) {
                //推流停止回调
                Log.i("hbh--------live", "onPushStoped");
            }

            @Override
            public void onPushRestarted(AlivcLivePusher alivcLivePusher) {
                //推流重新开始回调
                Log.i("hbh--------live", "onPushRestarted");
            }

            @Override
            public void onFirstFramePreviewed(AlivcLivePusher alivcLivePusher) {
                // 首帧渲染回调
                Log.i("hbh--------live", "onFirstFramePreviewed");
            }

            @Override
            public void onDropFrame(AlivcLivePusher alivcLivePusher, int countBef, int countAft) {
                //推流时丢帧回调
                Log.i("hbh--------live", "onDropFrame");

            }

            @Override
            public void onAdjustBitRate(AlivcLivePusher alivcLivePusher, int curBr, int targetBr) {
                //推流时调整码率
                Log.i("hbh--------live", "onAdjustBitRate");
            }

            @Override
            public void onAdjustFps(AlivcLivePusher alivcLivePusher, int curFps, int targetFps) {
                //推流时调整帧率
                Log.i("hbh--------live", "onAdjustFps");

            }

            @Override
            public void onFirstAVFramePushed(AlivcLivePusher pusher) {
            }

        });
        /**
         * 自定义回调
         */
        mAlivcLivePusher.setCustomDetect(alivcLivePushCustomDetect);
        mAlivcLivePusher.setCustomFilter(alivcLivePushCustomFilter);
        initListView();
        initPopupView();
        initQRCodeLayout();
        onWebSoketConnect();
        // The requested orientation follows the same screenOrientation flag that chose the layout,
        // so the layout and the screen rotation stay in step.
        setRequestedOrientation(screenOrientation ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        _CameraSurface = (SurfaceView) findViewById(R.id.camera_surface);
        // The callback, touch listener and gesture listeners are read from their fields at this
        // point, so those fields must already hold their listeners. Assigning a field later does
        // not update what was registered here.
        _CameraSurface.getHolder().addCallback(_CameraSurfaceCallback);
        _CameraSurface.setOnTouchListener(mOnTouchListener);
        // Both detectors are built from the listener fields as they stand now. Reassigning a
        // listener field afterwards leaves these detectors using the old listener.
        mDetector = new GestureDetector(_CameraSurface.getContext(), mGestureDetector);
        mScaleDetector = new ScaleGestureDetector(_CameraSurface.getContext(), mScaleGestureListener);
        initView();
        // The start button is hidden from the moment the screen opens. startNormalLive hides it
        // again on success.
        btStart.setVisibility(View.GONE);
        // Speed readings go to timer_handler, the same handler that receives the live timer's 1000
        // ticks.
        netWorkSpeedUtils = new NetWorkSpeedUtils(mContext, timer_handler);
        // The Handler is created on the main thread, so the speed display starts on it after a
        // 5000 ms delay. The null check covers netWorkSpeedUtils being cleared during those five
        // seconds.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (netWorkSpeedUtils != null){
                    netWorkSpeedUtils.startShowNetSpeed();
                }
            }
        }, 5000);
        initGongGaoPopupWindow();
        initBanSayPopupWindow();
        initPushUI();
        // The WANGSU preference alone decides whether LLwangsu is shown. It is read once per
        // onCreate.
        if (MyUtil.getBooleanPreferencesW(this, MyUtil.WANGSU)){
            LLwangsu.setVisibility(View.VISIBLE);
        } else {
            LLwangsu.setVisibility(View.GONE);
        }
        // The user record is fetched again here instead of using userBeanDB from the top of
        // onCreate.
        MyGlideUtil.loadByBurglarproofChain(mContext,
                UserDBUtils.getUserDB().getUserIcon(),
                MyGlideUtil.getHeadOptions(),
                ivUserIcon);
        tvUserName.setText(UserDBUtils.getUserDB().getName());
    }

    private void testPlayBGM() {
        // This is a fixed absolute path on shared storage. The BGM starts asynchronously, and
        // looping is switched off in onPushStarted.
        String bgmPath = "/storage/emulated/0/alivc_resource/Axol.mp3";
        mAlivcLivePusher.startBGMAsync(bgmPath);
    }

    //-----------------------------------------------------推流设置界面------------------------------------------------------------
    private void initPushUI() {
        // The stored isSplash value drives the flash icon.
        switchFlashLightUI((ImageView) findViewById(R.id.iv_light_live_activity),
                AppBaseUtils.getInstance().aliPushConfig.isSplash);
        switchMuteUI(AppBaseUtils.getInstance().aliPushConfig.isMute,
                (ImageView) findViewById(R.id.iv_setmute_live_activity),
                (TextView) findViewById(R.id.tvMute));
        switchMirrorUI(AppBaseUtils.getInstance().aliPushConfig.isMirror,
                (TextView) findViewById(R.id.tv_mirror_live_activity));
        // switchFocusUI takes a manual-focus flag, so the stored isAutoFocus value is inverted
        // here. Passing it straight through would show the opposite focus mode.
        switchFocusUI(!AppBaseUtils.getInstance().aliPushConfig.isAutoFocus,
                (ImageView) findViewById(R.id.iv_focusing),
                (TextView) findViewById(R.id.tv_focusing),
                (FocusView) findViewById(R.id.focusing));
    }

    public void switchFlashLightUI(ImageView flashIV, boolean isFlashOn) {
        if (isFlashOn) {
            flashIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_flash));
        } else {
            flashIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_flash_s));
        }
    }

    /**
     * Manual focus sets the focus view to dismiss itself, and auto focus keeps it shown.
     */
    public void switchFocusUI(boolean isManualFocus, ImageView focusIV, TextView focusTV, FocusView focusView) {
        if (isManualFocus) {
            focusIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_focusing_close));
            focusTV.setText(mContext.getString(R.string.manual_focusing));
            focusView.setNeedDismiss(true);
        } else {
            focusIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_focusing_open));
            focusTV.setText(mContext.getString(R.string.autofocus));
            focusView.setNeedDismiss(false);
        }
    }

    public void switchMuteUI(boolean isMute, ImageView muteIV, TextView muteTV) {
        // When muted, the label offers to cancel mute. Otherwise it offers to mute.
        if (isMute) {
            muteIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_mute));
            muteTV.setText(mContext.getString(R.string.lbl_cancle_mute));
        } else {
            muteIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_mute_s));
            muteTV.setText(mContext.getString(R.string.lbl_mute));
        }
    }

    public void switchMirrorUI(boolean isMirror, TextView mirrorTV) {
        // When mirroring is on, the label offers to turn it off, and the reverse when it is off.
        if (isMirror) {
            mirrorTV.setText(mContext.getResources().getString(R.string.lbl_mirror_close));
        } else {
            mirrorTV.setText(mContext.getResources().getString(R.string.lbl_mirror_open));
        }
    }

    //-----------------------------------------------------权限------------------------------------------------------------
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Request code 1 means image selection. Every other code gets the camera permission
        // message.
        if (requestCode == 1) {
            Toast.makeText(LiveCameraActivity.this,
                    getString(R.string.notice_image_selection_permissions),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(LiveCameraActivity.this,
                    getString(R.string.notice_photographing_authority),
                    Toast.LENGTH_SHORT).show();
        }
    }

    //-----------------------------------------------------互动------------------------------------------------------------
    private void initGongGaoPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_gonggao,
                null, false);
        // The popup fills the screen and takes focus (last argument true), so the input field can
        // receive the keyboard.
        gongGaoPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        // A background drawable, here fully transparent, lets the popup close on outside touches
        // and the back key on older platform versions. Removing it can leave the window stuck
        // open.
        gongGaoPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        gongGaoPopupWindow.setOutsideTouchable(true);
        gongGaoPopupWindow.setTouchable(true);

        canclegongGaoLL = (LinearLayout) view.findViewById(R.id.cancle_loGongGaoFrame);
        canclegongGaoLL.setOnClickListener(myClickListener);
        deleteGongGaoTV = (TextView) view.findViewById(R.id.tv_delete_gonggao_popuwindow);
        deleteGongGaoTV.setOnClickListener(myClickListener);
        sendGongGaoBT = (Button) view.findViewById(R.id.bt_send_gonggao_popuwindow);
        sendGongGaoBT.setOnClickListener(myClickListener);
        inputGongGaoET = (EditText) view.findViewById(R.id.et_input_gonggao_popuwindow);

    }

    private void initBanSayPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_bansay,
                null, false);
        banSayPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        // The background is transparent for the same reason as the notice popup. Without it,
        // outside touches may not dismiss the window.
        banSayPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        banSayPopupWindow.setOutsideTouchable(true);
        banSayPopupWindow.setTouchable(true);

        banSayAllLL = (LinearLayout) view.findViewById(R.id.ll_all_bansay_popuwindow);
        banSayAllLL.setOnClickListener(myClickListener);
        banSayHeadIV = (RoundedImageView) view.findViewById(R.id.iv_head_bansay_popuwindow);
        banSayNameTV = (TextView) view.findViewById(R.id.tv_name_bansay_popuwindow);
        ifBanTextView = (TextView) view.findViewById(R.id.tv_ifban_bansay_popuwindow);
        ifBanTextView.setOnClickListener(myClickListener);
        banSayCancleTV = (TextView) view.findViewById(R.id.tv_cancle_bansay_popuwindow);
        banSayCancleTV.setOnClickListener(myClickListener);
    }

    private void startNormalLive() {
        // Every call shows a loading dialog. It is closed only in onFinish below.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                int isRecord;
                // A missing course counts as recording. For example, record_status 1 or a null
                // courseInfo sends is_record "1", and any other status, such as 0, sends "2".
                if (courseInfo == null || courseInfo.record_status == 1){
                    isRecord = 1;
                } else {
                    isRecord = 2;
                }
                // The empty flags array leaves OkGo's default replace behaviour for each key.
                params.put("api_type", OkUtil.LIVE, new boolean[0]);
                params.put("uuid", userBeanDB.getUuid(), new boolean[0]);
                params.put("user_id", userBeanDB.getUserIdx(), new boolean[0]);
                params.put("live_id", liveId, new boolean[0]);
                params.put("play_type", 1, new boolean[0]);
                // is_record goes as a string "1" or "2", while play_type goes as the int 1.
                params.put("is_record", isRecord + "", new boolean[0]);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                btStart.setVisibility(View.GONE);
                rlToast.setVisibility(View.VISIBLE);
                Message message = Message.obtain();
                // The timer's first tick, code 1000, is posted one second after the server
                // confirms the live session, so the timer starts with the push, not when the
                // screen opens.
                message.what = 1000;
                timer_handler.sendMessageDelayed(message, 1000);
                System.out.println("hbh--mAlivcLivePusher.getCurrentStatus():"+ mAlivcLivePusher.getCurrentStatus());
                // Pushing starts only after the server accepts the live request. ifStart is set
                // only after startPush has been called.
                mAlivcLivePusher.startPush(pushUrl);
                ifStart = true;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the loading dialog shown at the
                // start of startNormalLive is always hidden.
                hideLoading();
            }
        });
    }

}
