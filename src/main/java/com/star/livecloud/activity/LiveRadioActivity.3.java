package com.star.livecloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.LiveVisterAdapter;
import com.star.livecloud.bean.AudienceNumberBean;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.LiveSignBean;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import java.util.ArrayList;
import java.util.List;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Screen that pushes a live stream for the course passed in through extras: it sets up the pusher,
 * listens for network and error events, shows the audience list and starts pushing once the server
 * confirms the start request.
 */
public class LiveRadioActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.bt_start)
    TextView btStart;
    /**
     * Message codes for alivcLivePushNetwork_handler. They only have to differ from each other and
     * from the 1000 used by timer_handler, since both are read off Message.what.
     */
    public static final int onNetworkPoor = 23333;//网络差
    public static final int onNetworkRecovery = 23334;//网络恢复
    public static final int onReconnectStart = 23335;//开始重连
    public static final int onReconnectFail = 23336;//重连失败
    public static final int onReconnectSucceed = 23337;//重连成功
    public static final int onConnectFail = 23339;//连接失败
    public static final int onSendDataTimeout = 23338;//发送超时

    private boolean isShowShareLayout;

    private int nowProductCou;
    private LinearLayout LLwangsu;
    private String liveId;

    private ImageView ivUserIcon;
    private TextView tvUserName;

    private SurfaceView _CameraSurface;
    private ImageView ivWifiStatus;
    private List<LiveSignBean> liveSignBeans;
    private AlivcLivePushConfig mAlivcLivePushConfig;
    private AlivcLivePusher mAlivcLivePusher;
    private String pushUrl;
    private RelativeLayout rlToast;
    private TextView tv4GStatus;
    private TextView tvNetPoor;
    private TextView tvNetSpeed;
    private PullToRefreshListView visterListView;
    private boolean mHasPermission;
    private boolean ifSDkPoor;
    private boolean ifStart;
    View.OnClickListener myClickListener;

    /**
     * NEW_TASK is added so that a caller holding a non-Activity Context can still start this
     * screen.
     */
    public static void startActivity(Context context, RequestBuilder requestBuilder) {
        Intent intent = requestBuilder.build(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user record has to be loaded before the listeners below read its uuid and user id to
        // build requests.
        userBeanDB = UserDBUtils.getUserDB();
        getExtraData();
        // With no course info, liveId, pushUrl and QRCode stay null and nowProductCou stays 0, so
        // later requests and startPush get those values.
        if (courseInfo!=null){
            liveId = courseInfo.getId();
            pushUrl = courseInfo.getRtmpurl();
            QRCode = courseInfo.getShare_url();
            nowProductCou = courseInfo.getMaibei_num();
        }
        // The layout must be set before ButterKnife.bind, or btStart is left unbound.
        setContentView(R.layout.activity_live_radio);
        ButterKnife.bind(this);
        liveSignBeans = new ArrayList<>();
        mHasPermission = true;

        mAlivcLivePusher = new AlivcLivePusher();
        // mAlivcLivePushConfig is never assigned in this class before this call, so init gets
        // whatever value the field holds at this point.
        mAlivcLivePusher.init(mContext, mAlivcLivePushConfig);

        // These callbacks can arrive off the main thread. Some events are forwarded through the
        // handler, but the poor and recovery callbacks also change views directly.
        mAlivcLivePusher.setLivePushNetworkListener(new AlivcLivePushNetworkListener() {
            @Override
            public void onNetworkPoor(AlivcLivePusher pusher) {
                Message _message = Message.obtain();
                _message.what = onNetworkPoor;
                alivcLivePushNetwork_handler.sendMessage(_message);
                // The red 4G text, the failure wifi icon and the "poor" label replace the speed
                // readout until onNetworkRecovery reverses each of these changes.
                tv4GStatus.setTextColor(getResources().getColor(R.color.red_normal));
                ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_failure));
                tvNetSpeed.setVisibility(View.GONE);
                tvNetPoor.setVisibility(View.VISIBLE);
                // ifSDkPoor records the last network state the SDK reported, true between a poor
                // event and the recovery that follows it.
                ifSDkPoor = true;
            }

            @Override
            public void onNetworkRecovery(AlivcLivePusher pusher) {

                tv4GStatus.setTextColor(getResources().getColor(R.color.green1));
                ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_success));
                tvNetSpeed.setVisibility(View.VISIBLE);
                tvNetPoor.setVisibility(View.GONE);
                ifSDkPoor = false;
            }

            @Override
            public void onPacketsLost(AlivcLivePusher pusher) {
            }

            @Override
            public void onReconnectStart(AlivcLivePusher pusher) {
                Message _message = Message.obtain();
                _message.what = onReconnectStart;
                alivcLivePushNetwork_handler.sendMessage(_message);
            }

            @Override
            public void onConnectFail(AlivcLivePusher pusher) {
            }

            @Override
            public void onReconnectFail(AlivcLivePusher pusher) {
                Message _message = Message.obtain();
                _message.what = onReconnectFail;
                alivcLivePushNetwork_handler.sendMessage(_message);

            }

            @Override
            public void onConnectionLost(AlivcLivePusher pusher) {
            }

            @Override
            public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
                return null;
            }

            @Override
            public void onSendMessage(AlivcLivePusher pusher) {
            }

            @Override
            public void onReconnectSucceed(AlivcLivePusher pusher) {
                Message _message = Message.obtain();
                _message.what = onReconnectSucceed;
                alivcLivePushNetwork_handler.sendMessage(_message);
            }

            @Override
            public void onSendDataTimeout(AlivcLivePusher pusher) {
            }
        });
        mAlivcLivePusher.setLivePushErrorListener(new AlivcLivePushErrorListener() {
            @Override
            public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {
                // The error can be null, so it is checked before its message is shown and logged.
                if (error != null) {
                    displayToastCenter(error.getMsg());
                    Log.e("LiveRadioActivity", error.getMsg());
                }
            }

            @Override
            public void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error) {
                if (error != null) {
                    displayToastCenter(error.getMsg());
                    Log.e("LiveRadioActivity", error.getMsg());
                }

            }
        });
        mAlivcLivePusher.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            @Override
            public void onPreviewStarted(AlivcLivePusher pusher) {
                Log.i("--------live", "onPreviewStarted");
            }

            @Override
            public void onFirstAVFramePushed(AlivcLivePusher pusher) {
            }

            @Override
            public void onPreviewStoped(AlivcLivePusher pusher) {
                Log.i("--------live", "onPreviewStoped");
            }

            @Override
            public void onPushStarted(AlivcLivePusher pusher) {
                Log.i("--------live", "onPushStarted");
                // Background music is set not to loop each time a push starts.
                mAlivcLivePusher.setBGMLoop(false);
            }

            @Override
            public void onPushPauesed(AlivcLivePusher pusher) {
                Log.i("--------live", "onPushPauesed");
            }

            @Override
            public void onPushResumed(AlivcLivePusher pusher) {
                Log.i("--------live", "onPushResumed");
            }

            @Override
            public void onPushStoped(AlivcLivePusher pusher) {
                Log.i("--------live", "onPushStoped");
            }

            @Override
            public void onPushRestarted(AlivcLivePusher pusher) {
                Log.i("--------live", "onPushRestarted");
            }

            @Override
            public void onFirstFramePreviewed(AlivcLivePusher pusher) {
                Log.i("--------live", "onFirstFramePreviewed");
            }

            @Override
            public void onDropFrame(AlivcLivePusher pusher, int countBef, int countAft) {
                Log.i("--------live", "onDropFrame");
            }

            @Override
            public void onAdjustBitRate(AlivcLivePusher pusher, int curBr, int targetBr) {
                Log.i("--------live", "onAdjustBitRate");
            }

            @Override
            public void onAdjustFps(AlivcLivePusher pusher, int curFps, int targetFps) {
                Log.i("--------live", "onAdjustFps");
            }
        });
        // The list, the socket connection and the surface callbacks are wired before initView, and
        // the touch and surface callbacks come from fields that are assigned elsewhere.
        initListView();
        onWebSoketConnect();
        _CameraSurface = (SurfaceView) findViewById(R.id.camera_surface);
        _CameraSurface.getHolder().addCallback(_CameraSurfaceCallback);
        _CameraSurface.setOnTouchListener(mOnTouchListener);
        // The popups register myClickListener at this point, so that listener has to be assigned
        // before these calls to take effect.
        initGongGaoPopupWindow();
        initBanSayPopupWindow();
        initView();
        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog();
                // Pushing starts only after the server accepts this start request. The loading
                // dialog stays up until onFinish runs, which happens on success or failure.
                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        int record_status=1;
                        // is_record is sent as "2" whenever course info exists and its
                        // record_status is anything other than 1. Otherwise it is "1", including
                        // when course info is missing.
                        if (courseInfo!=null&&(courseInfo.record_status!=1))record_status=2;
                        else record_status=1;
                        params.put("api_type", OkUtil.LIVE);
                        params.put("uuid", userBeanDB.getUuid());
                        params.put("user_id", userBeanDB.getUserIdx());
                        params.put("live_id", liveId);
                        // play_type 1 marks this as the start of play. The other values are not
                        // handled in this class.
                        params.put("play_type", 1);
                        params.put("is_record", ""+record_status);
                    }
                }, new JsonCallback<ResponseBean>() {
                    @Override
                    public void onSuccess(Response<ResponseBean> response) {

                        // The start button is hidden once the request succeeds, so a second tap
                        // cannot start another push.
                        btStart.setVisibility(View.GONE);
                        rlToast.setVisibility(View.VISIBLE);
                        Message _message = Message.obtain();
                        // The first tick of the timer is message 1000, sent one second after the
                        // start succeeds.
                        _message.what = 1000;
                        timer_handler.sendMessageDelayed(_message, 1000);
                        mAlivcLivePusher.startPush(pushUrl);
                        // ifStart is set only after startPush has been called.
                        ifStart = true;

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
            }
        });
        findViewById(R.id.llShare).setVisibility(View.VISIBLE);
        isShowShareLayout =  true;
        // The LLwangsu row shows only when the WANGSU preference is true.
        if (MyUtil.getBooleanPreferencesW(this,MyUtil.WANGSU)){
            LLwangsu.setVisibility(View.VISIBLE);
        }else {
            LLwangsu.setVisibility(View.GONE);
        }
        MyGlideUtil.loadByBurglarproofChain(mContext,UserDBUtils.getUserDB().getUserIcon(),MyGlideUtil.getHeadOptions(),ivUserIcon);
        tvUserName.setText(UserDBUtils.getUserDB().getName());
    }

    private int visterPage;


    private List<LiveVisterBean> visterData;
    private LiveVisterAdapter visterAdapter;

    @SuppressLint("HandlerLeak")
    private Handler timer_handler;

    private void initGongGaoPopupWindow() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.popuwindow_gonggao, null, false);
        // The last argument, focusable true, together with the transparent background set next,
        // lets a tap outside the popup or the back key close it.
        gongGaoPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        gongGaoPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        gongGaoPopupWindow.setOutsideTouchable(true);
        gongGaoPopupWindow.setTouchable(true);
        canclegongGaoLL = (LinearLayout) inflate.findViewById(R.id.cancle_loGongGaoFrame);
        canclegongGaoLL.setOnClickListener(myClickListener);
        deleteGongGaoTV = (TextView) inflate.findViewById(R.id.tv_delete_gonggao_popuwindow);
        deleteGongGaoTV.setOnClickListener(myClickListener);
        sendGongGaoBT = (Button) inflate.findViewById(R.id.bt_send_gonggao_popuwindow);
        sendGongGaoBT.setOnClickListener(myClickListener);
        inputGongGaoET = (EditText) inflate.findViewById(R.id.et_input_gonggao_popuwindow);
    }

    private void initBanSayPopupWindow() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.popuwindow_bansay, null, false);
        banSayPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        banSayPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        banSayPopupWindow.setOutsideTouchable(true);
        banSayPopupWindow.setTouchable(true);
        banSayAllLL = (LinearLayout) inflate.findViewById(R.id.ll_all_bansay_popuwindow);
        banSayAllLL.setOnClickListener(myClickListener);
        banSayHeadIV = (RoundedImageView) inflate.findViewById(R.id.iv_head_bansay_popuwindow);
        banSayNameTV = (TextView) inflate.findViewById(R.id.tv_name_bansay_popuwindow);
        ifBanTextView = (TextView) inflate.findViewById(R.id.tv_ifban_bansay_popuwindow);
        ifBanTextView.setOnClickListener(myClickListener);
        banSayCancleTV = (TextView) inflate.findViewById(R.id.tv_cancle_bansay_popuwindow);
        banSayCancleTV.setOnClickListener(myClickListener);
    }

    SurfaceHolder.Callback _CameraSurfaceCallback;

    private View.OnTouchListener mOnTouchListener;

    @SuppressLint("HandlerLeak")
    private Handler alivcLivePushNetwork_handler;
    private String QRCode;

    /**
     * isPage true reloads page 1 and replaces the whole list. false appends the page held in
     * visterPage and then moves to the next page. For example, after a refresh visterPage is 2,
     * and the next two loads fetch pages 2 and 3.
     */
    private void getVister(final boolean isPage) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_AUDIENCE_LIST);
                params.put("user_id", userBeanDB.getUserIdx());
                params.put("res_id", liveId);
                params.put("page", isPage ? 1 : visterPage);
            }
        }, new JsonCallback<AudienceNumberBean>() {
            @Override
            public void onSuccess(Response<AudienceNumberBean> response) {
                // The refresh indicator is cleared on both success and error, so the pull control
                // never stays stuck in its loading state.
                visterListView.onRefreshComplete();
                if (isPage) {
                    visterData = new ArrayList<>();
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter = new LiveVisterAdapter(LiveRadioActivity.this, visterData);
                    visterListView.setAdapter(visterAdapter);
                    visterPage = 2;
                } else {
                    // Appending needs visterData and visterAdapter from an earlier isPage=true
                    // load. Without one they are null.
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter.notifyDataSetChanged();
                    visterPage++;
                }
                // A page with fewer than 20 entries is taken as the last one, so loading from the
                // end is turned off and only pull-to-refresh is left. A full page of 20 keeps both
                // directions on.
                if (response.body().getAudience_list().size() < 20) {
                    visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    visterListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onError(Response<AudienceNumberBean> response) {
                super.onError(response);
                visterListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Request code 1 is the image-selection permission. Any other code falls through to the
        // camera message.
        if (requestCode == 1) {
            Toast.makeText(this, getString(R.string.notice_image_selection_permissions), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.notice_photographing_authority), Toast.LENGTH_SHORT).show();
        }
    }

    private DetailCorseBean courseInfo;
    private UserBeanDB userBeanDB;
    private Button sendGongGaoBT;
    private TextView ifBanTextView;
    private TextView banSayCancleTV;
    private TextView banSayNameTV;
    private RoundedImageView banSayHeadIV;
    private LinearLayout banSayAllLL;
    private TextView deleteGongGaoTV;
    private LinearLayout canclegongGaoLL;
    private EditText inputGongGaoET;
    private PopupWindow gongGaoPopupWindow;
    private PopupWindow banSayPopupWindow;
}
