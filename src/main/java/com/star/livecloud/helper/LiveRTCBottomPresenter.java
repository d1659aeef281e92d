/*
 * Drives the bottom toolbar of the live RTC host screen. The constructor only binds views, and
 * initData must run next: it creates the connect-mic helper, copies room data from the course bean
 * and attaches the toolbar's click listeners. Each toolbar button opens a CommonPopupWindow that
 * is built on first use and reused afterwards, except the relate popup, which is rebuilt on every
 * open. Host actions become JSON messages sent through the activity's websocket helper, while
 * incoming connect-mic messages are parsed with Gson and forwarded to RTCConnectMicPopWinHelper.
 * Most device toggles write the shared aliPushConfig first, then the popup icons, then the RTC or
 * push helper chosen by mContext.isRtc.
 */
package com.star.livecloud.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.rtc.AliRtcEngine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.bean.BanConnectMicInfo;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.LiveLoginInfo;
import com.star.livecloud.bean.MiniQrcodeBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.RTCUserInfo;
import com.star.livecloud.bean.ReceiveConnMicInfo;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.fragment.ConnectMicFragmentDialog;
import com.star.livecloud.fragment.RtcRankingListFragment;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.myview.FocusView;
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.BitmapUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.ScreenUtils;
import com.star.livecloud.utils.UserDBUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.widget.ChatEditText;

/**
 * Every engine, websocket, toast and loading call goes through mContext, the LiveRTCActivity
 * passed in, which also holds the live_onoff connect-mic switch that this class writes.
 */
public class LiveRTCBottomPresenter {
    private static final String TAG = "hbh";
    private LiveRTCActivity mContext;
    private ImageView ivExit;
    /**
     * Room id copied from courseInfo in initDataLocal. It is sent as res_id for the mini-program
     * code and handed to each new relate helper, so it stays null until initData runs with a
     * course.
     */
    private String liveId;
    private DetailCorseBean courseInfo;
    private View rootView;

    private LinearLayout llChat;

    private LinearLayout llRelate;
    private CommonPopupWindow popWinRelate;
    private LiveRTCRelateHelper relateHelper;
    /**
     * Holds the course share URL, not an image. shareAction refuses to share when it is empty, and
     * the QR popup encodes it into a 500 by 500 bitmap.
     */
    private String QRCode;
    /**
     * Count shown on the goods badge. It is taken from the activity's course info and capped to
     * "99+" by showRelateCount.
     */
    private int relateCount = 0;
    private TextView tvGoddsCount;

    private LinearLayout llShare;
    private LinearLayout llBeauty;
    private CommonPopupWindow popWinBeauty;

    /**
     * Public, and created once in initData. Each connect-mic websocket handler below checks it for
     * null, so those messages are dropped until initData has run.
     */
    public RTCConnectMicPopWinHelper connectMicPopWinHelper;
    private ConnectMicFragmentDialog connMicDialog;
    private LinearLayout llConnectMic;

    private LinearLayout llMore;
    private CommonPopupWindow popWinMore;
    /**
     * Created on the first Music tap in the More popup and reused afterwards, so its state carries
     * over between opens.
     */
    public RTCMusicPopWinHelper musicPopWinHelper;
    private BanListHelper banListHelper;

    /**
     * Only binds views. Listeners and room data are attached later by initData, so taps before
     * that call have no listener to reach.
     */
    public LiveRTCBottomPresenter(LiveRTCActivity context, View view) {
        mContext = context;
        rootView = view;

        init(view);
    }

    /**
     * myFocusView and llBottomLayout are fields declared lower in the class. They are bound here
     * because the More popup's focus listener and the beauty and More buttons use them later.
     */
    private void init(View view) {
        ivExit = view.findViewById(R.id.ivExit);

        llChat = view.findViewById(R.id.llChat);
        llRelate = view.findViewById(R.id.llRelate);
        llShare = view.findViewById(R.id.llShare);
        llBeauty = view.findViewById(R.id.llBeauty);
        llConnectMic = view.findViewById(R.id.llConnectMic);
        llMore = view.findViewById(R.id.llMore);

        myFocusView = view.findViewById(R.id.focusing);
        tvGoddsCount = view.findViewById(R.id.tvGoddsCount);
        llBottomLayout = view.findViewById(R.id.llBottomLayout);
    }

    /**
     * Prefetches the mini-program code with no target views, so the bitmap is only cached in
     * miniQRcode for a later QR popup. The request reads liveId, which only initData sets.
     */
    public void getData() {
        getMiniProgramInfo(null, null);
    }

    /**
     * May run more than once. The connect-mic helper is made on the first call only, but its popup
     * is reinitialised and the toolbar listeners are set again on every call, replacing the
     * earlier ones.
     */
    public void initData(DetailCorseBean courseInfo) {
        this.courseInfo = courseInfo;

        if (connectMicPopWinHelper == null) {
            connectMicPopWinHelper = new RTCConnectMicPopWinHelper(mContext, rootView);
        }
        connectMicPopWinHelper.initPopupConnectMic();

        initDataLocal();
    }

    /**
     * Does nothing until initData has created the connect-mic helper.
     */
    public void showPopConnMic() {
        if (connectMicPopWinHelper != null) {
            connectMicPopWinHelper.showPopupConnectMicAndSelectTab();
        }
    }

    private void initDataLocal() {
        if (courseInfo != null) {
            // liveId and QRCode are only set when courseInfo is present; otherwise they keep their
            // previous values.
            liveId = courseInfo.getId();
            QRCode = courseInfo.getShare_url();
            // The invite guard starts from the room's switch, as the More popup's label does.
            mContext.live_onoff = courseInfo.link_onoff;
        }

        // The goods count comes from the activity's course info, not the bean passed to initData.
        // When that is null, relateCount keeps its old value.
        if (mContext.getCourseInfo() != null) {
            relateCount = mContext.getCourseInfo().getMaibei_num();
        }

        // Listeners are attached only after the room fields above are set, because the share,
        // relate and connect-mic handlers read them.
        setListener();

        showRelateCount();
    }

    private void showRelateCount() {
        // Example: 7 shows "7" and 99 shows "99", while 100 or more shows "99+". Values below zero
        // are shown unchanged.
        if (relateCount <= 99) {
            tvGoddsCount.setText("" + relateCount);
        } else {
            tvGoddsCount.setText("99+");
        }
    }

    private void setListener() {
        llChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupChat();
            }
        });

        llRelate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupRelate();
            }
        });

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAction();
            }
        });

        llBeauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupBeauty();
                // The toolbar is hidden while the beauty popup is open, and the popup's dismiss
                // listener makes it visible again.
                llBottomLayout.setVisibility(View.GONE);
            }
        });

        llConnectMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initData creates connectMicPopWinHelper just before this listener is set, so the
                // helper exists by the time this tap can arrive.
                connectMicPopWinHelper.showPopupConnectMic();
            }
        });

        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMore();
                // The same hide-and-restore pairing as the beauty button; the More popup's dismiss
                // listener restores the bar.
                llBottomLayout.setVisibility(View.GONE);
            }
        });

        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext != null) {
                    mContext.popExit();
                }
            }
        });
    }

    ////////////////////////////  接受webSocket消息：开始
    public void receiveRefuseConnMicRequest(String strContent) {
        // Empty payloads are ignored. A TypeToken of a plain class gives that class's Type, so
        // this parses the JSON straight into a ReceiveConnMicInfo.
        if (TextUtils.isEmpty(strContent)) {
            return;
        }
        java.lang.reflect.Type listType = new TypeToken<ReceiveConnMicInfo>() {
        }.getType();
        ReceiveConnMicInfo info = new Gson().fromJson(strContent, listType);
        if (connectMicPopWinHelper != null) {
            connectMicPopWinHelper.receiveRefuseConnMicRequest(info);
        }
    }

    /**
     * The error text is handed on as the raw string, without parsing.
     */
    public void receiveInviteError(String strContent) {
        if (TextUtils.isEmpty(strContent)) {
            return;
        }
        if (connectMicPopWinHelper != null) {
            connectMicPopWinHelper.receiveInviteError(strContent);
        }
    }

    /**
     * Both agree outcomes, error and success, pass the raw payload through unparsed, like
     * receiveInviteError.
     */
    public void receiveAgreeConnMicError(String strContent) {
        if (TextUtils.isEmpty(strContent)) {
            return;
        }
        if (connectMicPopWinHelper != null) {
            connectMicPopWinHelper.receiveAgreeConnMicError(strContent);
        }
    }

    public void receiveAgreeConnMicSuccess(String strContent) {
        if (TextUtils.isEmpty(strContent)) {
            return;
        }
        if (connectMicPopWinHelper != null) {
            connectMicPopWinHelper.receiveAgreeConnMicSuccess(strContent);
        }
    }

    /**
     * The agree request is parsed into ReceiveConnMicInfo the same way as the refuse message
     * above.
     */
    public void receiveAgreeConnMicRequest(String strContent) {
        if (TextUtils.isEmpty(strContent)) {
            return;
        }
        java.lang.reflect.Type listType = new TypeToken<ReceiveConnMicInfo>() {
        }.getType();
        ReceiveConnMicInfo info = new Gson().fromJson(strContent, listType);
        if (connectMicPopWinHelper != null) {
            connectMicPopWinHelper.receiveAgreeConnMicRequest(info);
        }
    }

    /**
     * A cancelled join request, parsed the same way and ignored until the helper exists.
     */
    public void receiveConnMicRequestCancel(String strContent) {
        if (TextUtils.isEmpty(strContent)) {
            return;
        }
        java.lang.reflect.Type listType = new TypeToken<ReceiveConnMicInfo>() {
        }.getType();
        ReceiveConnMicInfo info = new Gson().fromJson(strContent, listType);
        if (connectMicPopWinHelper != null) {
            connectMicPopWinHelper.receiveConnMicRequestCancel(info);
        }
    }

    /**
     * A viewer's request to join the mic, parsed the same way as the other connect-mic messages
     * and ignored until the helper exists.
     */
    public void receiveConnMicRequest(String strContent) {
        if (TextUtils.isEmpty(strContent)) {
            return;
        }
        java.lang.reflect.Type listType = new TypeToken<ReceiveConnMicInfo>() {
        }.getType();
        ReceiveConnMicInfo info = new Gson().fromJson(strContent, listType);
        if (connectMicPopWinHelper != null) {
            connectMicPopWinHelper.receiveConnMicRequest(info);
        }
    }

    /**
     * Takes an already parsed bean, so unlike the logout handler it has no empty-string check.
     */
    public void receiveLiveLogin(LiveLoginInfo info) {
        if (connectMicPopWinHelper != null) {
            connectMicPopWinHelper.receiveLiveLogin(info);
        }
    }

    /**
     * Logout arrives as JSON text and is parsed into the same LiveLoginInfo type that login
     * receives ready-made.
     */
    public void receiveLiveLogout(String strContent) {
        if (TextUtils.isEmpty(strContent)) {
            return;
        }
        java.lang.reflect.Type listType = new TypeToken<LiveLoginInfo>() {
        }.getType();
        LiveLoginInfo info = new Gson().fromJson(strContent, listType);
        if (connectMicPopWinHelper != null) {
            connectMicPopWinHelper.receiveLiveLogout(info);
        }
    }

    /**
     * Passes the payload on even when it is empty; only the helper's existence is checked.
     */
    public void receiveRemoteUserUnPublish(String strContent) {
        if (connectMicPopWinHelper != null) {
            connectMicPopWinHelper.receiveRemoteUserUnPublish(strContent);
        }
    }

    /**
     * Local view of whether connect-mic is banned. It is reset from courseInfo.link_onoff whenever
     * setPopupMoreView runs and flipped by the More popup's Ban Connect item.
     */
    private boolean isBanConnMic = false;

    public void receiveBanConnMic(String strContent) {
        if (TextUtils.isEmpty(strContent)) {
            return;
        }
        java.lang.reflect.Type listType = new TypeToken<BanConnectMicInfo>() {
        }.getType();
        BanConnectMicInfo info = new Gson().fromJson(strContent, listType);
        // Gson returns null for some non-empty input, such as the JSON literal null, so that case
        // stops here.
        if (info == null) {
            return;
        }

        // The switch is copied to the activity for any value. Only 0 (banned) and 1 (allowed) also
        // show a toast, so other values change the switch silently.
        mContext.live_onoff = info.live_onoff;
        if (info.live_onoff == 0) {
            mContext.displayToastCenter("主播禁止连麦");
        } else if (info.live_onoff == 1) {
            mContext.displayToastCenter("主播恢复连麦");
        }
    }

    ////////////////////////////  接受webSocket消息：结束

    private void popupMore() {
        // Built once. The builder's child-view callback stores the inflated view in moreView and
        // wires the items, and later opens reuse the same window.
        if (popWinMore == null) {
            popWinMore = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.popwin_live_rtc_more)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId,final PopupWindow popupWin) {
                            moreView = view;
                            setPopupMoreView(view, popupWin);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();

            popWinMore.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    llBottomLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        popWinMore.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Inflated More popup content. setBanStatusUI reads its ban icon and label from here, which is
     * why setBanStatus checks it for null before updating.
     */
    private View moreView;

    /**
     * Wires every item of the More popup to one shared listener, then paints each toggle from the
     * current aliPushConfig so the view matches the stored state whenever it is set up.
     */
    private void setPopupMoreView(View view,
                                  final PopupWindow popupWin) {
        //切换前后相机
        LinearLayout llCamera = view.findViewById(R.id.llCamera);
        //闪光灯
        LinearLayout llLight = view.findViewById(R.id.llLight);
        //静音
        LinearLayout llMute = view.findViewById(R.id.llMute);
        //镜像
        LinearLayout llMirror = view.findViewById(R.id.llMirror);
        //伴音
        final LinearLayout llMusic = view.findViewById(R.id.llMusic);
        //全员禁言
        LinearLayout llAllBan = view.findViewById(R.id.llAllBan);
        //公告
        LinearLayout llGongGao = view.findViewById(R.id.llGongGao);
        //自动对焦
        LinearLayout llFocusing = view.findViewById(R.id.ll_focusing);
        //禁言名单
        LinearLayout llForbiddenList = view.findViewById(R.id.llForbiddenList);
        //排行榜
        LinearLayout llRankingList = view.findViewById(R.id.llRankingList);
        //禁止连麦
        LinearLayout llBanConnect = view.findViewById(R.id.llBanConnect);

        final ImageView ivFlash = view.findViewById(R.id.iv_light_live_activity);

        final ImageView iv_focusing = view.findViewById(R.id.iv_focusing);
        final TextView tv_focusing = view.findViewById(R.id.tv_focusing);

        final ImageView ivMute = view.findViewById(R.id.iv_setmute_live_activity);
        final TextView tvMute = view.findViewById(R.id.tvMute);

        final TextView tvMirror = view.findViewById(R.id.tv_mirror_live_activity);

        final TextView tvBanConnect = view.findViewById(R.id.tvBanConnect);
        final ImageView ivBanConnect = view.findViewById(R.id.ivBanConnect);

        // One listener serves all items and dispatches on the clicked view's id. The Music,
        // Announcement and Ban List items dismiss this popup before opening theirs, while Ranking
        // opens on top of it.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.llCamera:
                        // The front-camera flag is flipped before the SDK switch, so the Mirror
                        // item's front-camera check sees the new camera.
                        AppBaseUtils.getInstance().aliPushConfig.isFrontCamera = !AppBaseUtils.getInstance().aliPushConfig.isFrontCamera;
                        mContext.getRtcHelper().switchCameraSdk();
                        break;
                    case R.id.llLight:
                        // With no engine the tap is dropped. With the front camera a toast
                        // explains that flash is unavailable, and only the rear camera toggles
                        // isSplash and the flash.
                        if (mContext.getAliRtcEngine() == null) {
                            return;
                        } else if (mContext.getAliRtcEngine().getCurrentCameraType() == AliRtcEngine.AliRTCCameraType.AliRTCCameraFront) {
                            mContext.displayToastCenter(mContext.getString(R.string.activity_live_camera_flash_not_available_front));
                        } else {
                            AppBaseUtils.getInstance().aliPushConfig.isSplash = !AppBaseUtils.getInstance().aliPushConfig.isSplash;
                            switchFlashLight(ivFlash, AppBaseUtils.getInstance().aliPushConfig.isSplash);
                        }
                        break;
                    case R.id.llMute:
                        // The shared flag is flipped first, and the new value is then passed to
                        // both the icon update and the SDK call.
                        AppBaseUtils.getInstance().aliPushConfig.isMute = !AppBaseUtils.getInstance().aliPushConfig.isMute;
                        switchMute(AppBaseUtils.getInstance().aliPushConfig.isMute, ivMute, tvMute);
                        break;
                    case R.id.llMirror:
                        // Mirroring is toggled only while aliPushConfig says the front camera is
                        // active; otherwise a toast is shown and the flag stays unchanged.
                        if (AppBaseUtils.getInstance().aliPushConfig.isFrontCamera) {
                            AppBaseUtils.getInstance().aliPushConfig.isMirror = !AppBaseUtils.getInstance().aliPushConfig.isMirror;
                            switchMirror(AppBaseUtils.getInstance().aliPushConfig.isMirror, tvMirror);
                        } else {
                            mContext.displayToastCenter(mContext.getString(R.string.activity_live_camera_flash_not_available_behind));
                        }
                        break;
                    case R.id.llMusic:
                        popupWin.dismiss();
                        if (musicPopWinHelper == null) {
                            musicPopWinHelper = new RTCMusicPopWinHelper(mContext, rootView);
                        }
                        musicPopWinHelper.popupMusic();
                        break;
                    case R.id.llAllBan:
                        // 1 取消全体禁言，0 设置全体禁言
                        if (AppBaseUtils.getInstance().aliPushConfig.ifAllBan) {
                            setIfBanSay(1);
                        } else {
                            setIfBanSay(0);
                        }
                        break;
                    case R.id.llGongGao:
                        popupWin.dismiss();
                        popupNotice();
                        break;
                    case R.id.ll_focusing:
                        AppBaseUtils.getInstance().aliPushConfig.isAutoFocus = !AppBaseUtils.getInstance().aliPushConfig.isAutoFocus;
                        // isAutoFocus is flipped, then passed negated as the manual-focus flag.
                        // Starting from true, a tap stores false and switches to manual focus.
                        switchFocus(!AppBaseUtils.getInstance().aliPushConfig.isAutoFocus, iv_focusing, tv_focusing);
                        break;
                    case R.id.llForbiddenList:
                        popupWin.dismiss();
                        // The ban list helper is kept after first use, and startGetData runs on
                        // every open so the list is fetched again.
                        if (banListHelper == null) {
                            banListHelper = new BanListHelper(mContext, rootView);
                        }
                        banListHelper.popupBanList();
                        banListHelper.startGetData();
                        break;
                    case R.id.llRankingList:
                        // The room id is stored in the ranking fragment's static field before the
                        // popup opens.
                        RtcRankingListFragment.channelId = mContext.getCourseInfo().getId();
                        popupRankingList();
                        break;
                    case R.id.llBanConnect:
                        // The local flag flips and the label updates at once. The server request
                        // and the websocket broadcast follow in setConnectMic.
                        isBanConnMic = !isBanConnMic;
                        updateShowBanConnMic(isBanConnMic, tvBanConnect, ivBanConnect);
                        setConnectMic(isBanConnMic);
                        break;
                    default:
                        break;
                }
            }
        };

        llCamera.setOnClickListener(onClickListener);
        llLight.setOnClickListener(onClickListener);
        llMute.setOnClickListener(onClickListener);
        llMirror.setOnClickListener(onClickListener);
        llMusic.setOnClickListener(onClickListener);
        llAllBan.setOnClickListener(onClickListener);
        llGongGao.setOnClickListener(onClickListener);
        llFocusing.setOnClickListener(onClickListener);
        llForbiddenList.setOnClickListener(onClickListener);
        llRankingList.setOnClickListener(onClickListener);
        llBanConnect.setOnClickListener(onClickListener);

        //闪光灯
        switchFlashLightUI(ivFlash, AppBaseUtils.getInstance().aliPushConfig.isSplash);

        //静音
        switchMuteUI(AppBaseUtils.getInstance().aliPushConfig.isMute, ivMute, tvMute);

        //镜像
        switchMirrorUI(AppBaseUtils.getInstance().aliPushConfig.isMirror, tvMirror);

        //自动对焦
        switchFocusUI(!AppBaseUtils.getInstance().aliPushConfig.isAutoFocus, iv_focusing, tv_focusing);
        // Tap points from the focus view are stored and applied through switchFocusSdk, which sets
        // a focus point only in manual mode. This listener exists only once the More popup view
        // has been set up.
        myFocusView.setClickPointListener(new FocusView.ClickPointXYListener() {
            @Override
            public void pointXYCallback(float pointX, float pointY) {
                LiveRTCBottomPresenter.this.pointX = pointX;
                LiveRTCBottomPresenter.this.pointY = pointY;
                switchFocusSdk(!AppBaseUtils.getInstance().aliPushConfig.isAutoFocus);
            }
        });

        //全体禁言
        setBanStatusUI(AppBaseUtils.getInstance().aliPushConfig.ifAllBan);

        //禁止连麦
        if (courseInfo != null) {
            // link_onoff 1 means connect-mic is allowed. Any other value, including 0, is treated
            // as banned.
            isBanConnMic = (courseInfo.link_onoff == 1 ? false : true);
        }
        updateShowBanConnMic(isBanConnMic, tvBanConnect, ivBanConnect);
    }

    /**
     * The label offers the opposite action. When banned it shows the enable option with the plain
     * icon; otherwise it shows the ban option with the _s icon.
     */
    private void updateShowBanConnMic(boolean isBanConnMic, TextView tvBanConnect, ImageView ivBanConnect) {
        if(isBanConnMic){
            tvBanConnect.setText("开启连麦");
            ivBanConnect.setImageResource( R.drawable.ic_rtc_live_setting_conn);
        }else{
            tvBanConnect.setText("禁止连麦");
            ivBanConnect.setImageResource( R.drawable.ic_rtc_live_setting_conn_s);
        }
    }

    /**
     * Posts the new switch to the server with link_onoff 1 for allowed and 0 for banned. Only a
     * response with errcode 1 goes on to broadcast the change to the room.
     */
    private void setConnectMic(final boolean isBanConnMic) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.SET_LIVELINK_ONOFF);
                params.put("res_id", courseInfo.getId());
                params.put("link_onoff", (!isBanConnMic ? 1 : 0));
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                try {
                    // An exception while reading the body is printed and skips the broadcast.
                    if (response.body().errcode == 1) {
                        sendBanConnMic(isBanConnMic);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<ResponseBean> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // hideLoading runs whether the request succeeds or fails.
                mContext.hideLoading();
            }
        });
    }

    /**
     * Broadcasts banned_livelink with live_onoff, using the same 1-allowed, 0-banned mapping as
     * the HTTP request, tagged with the websocket session id. Nothing is sent when the activity
     * has no websocket helper.
     */
    private void sendBanConnMic(boolean isBanConnMic) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", "banned_livelink");
            object.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
            object.put("live_onoff", (!isBanConnMic ? 1 : 0));
            String sendMsg = object.toString();
            if (mContext.getRtcWebSocketHelper() != null) {
                mContext.getRtcWebSocketHelper().sendMsg(sendMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CommonPopupWindow popWinRanking;

    public void popupRankingList() {
        // Half the screen height, so 1920 px gives 960 px. It is measured on each call but only
        // used when the window is first built.
        int height = ScreenUtils.getScreenHeight(mContext) / 2;
        if (popWinRanking == null) {
            popWinRanking = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.popwin_live_rtc_ranking_list)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, height)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, PopupWindow popupWindow) {
                            ImageView ivClose = view.findViewById(R.id.ivClose);
                            ivClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popWinRanking.dismiss();
                                }
                            });
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        popWinRanking.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private CommonPopupWindow popWinNotice;
    private EditText inputGongGaoET;
    /**
     * Depends on setPopupNotice having stored noticeView and inputGongGaoET through the builder's
     * child-view callback, because both are used right after the window is created.
     */
    private void popupNotice() {
        if (popWinNotice == null) {
            popWinNotice = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.popuwindow_gonggao)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, final PopupWindow popupWin) {
                            noticeView = view;
                            setPopupNotice(view, popupWin);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();

            // Dismissing by any route hides the soft keyboard that is opened below.
            popWinNotice.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    MyUtil.hideKeyboard(mContext);
                }
            });
        }

        // The last announcement is kept in the "Inform_data" preference. When it is empty, the
        // delete action is hidden and the box is cleared; otherwise the text is loaded for
        // editing.
        String gongGaoContent = MyUtil.getStringPreferences(mContext, "Inform_data");
        if(MyUtil.isEmpty(gongGaoContent)){
            noticeView.findViewById(R.id.tv_delete_gonggao_popuwindow).setVisibility(View.GONE);
            inputGongGaoET.setText("");
        }else{
            noticeView.findViewById(R.id.tv_delete_gonggao_popuwindow).setVisibility(View.VISIBLE);
            inputGongGaoET.setText(gongGaoContent);
        }

        popWinNotice.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Focus and keyboard are requested 200 ms later through a Handler on the current thread's
        // looper, after the window has been shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputGongGaoET.requestFocus();
                MyUtil.showKeyboard(mContext,inputGongGaoET);
            }
        }, 200);
    }

    private static void showSoftInputFromWindow(Activity act,EditText editText) {
        //设置可获得焦点
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        //请求获得焦点
        editText.requestFocus();
        //调用系统输入法
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private View noticeView;
    private void setPopupNotice(View view, final PopupWindow popupWin) {
        // Stored in a field because popupNotice and setNoticeAction both use this input after
        // setup.
        inputGongGaoET = view.findViewById(R.id.et_input_gonggao_popuwindow);
        inputGongGaoET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        View.OnClickListener onclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bt_send_gonggao_popuwindow:
                        // Sends the text as typed, then clears the box and closes the popup. The
                        // saved preference changes only when setNoticeAction is called.
                        String content = inputGongGaoET.getText().toString();
                        sendGongGao(content);
                        inputGongGaoET.setText("");
                        popupWin.dismiss();
                        break;
                    case R.id.tv_delete_gonggao_popuwindow:
                        // Sends the deletion message. Clearing the box and the preference is left
                        // to setNoticeAction.
                        deleteGongGao();
                        popupWin.dismiss();
                        break;
                }
            }
        };

        view.findViewById(R.id.tv_delete_gonggao_popuwindow).setOnClickListener(onclickListener);
        view.findViewById(R.id.bt_send_gonggao_popuwindow).setOnClickListener(onclickListener);
    }

    /**
     * 发送公告
     */
    private void sendGongGao(String s) {
        // Builds live_inform with content_type 5, the sender's websocket session id and uuid. JSON
        // errors are printed and nothing is sent; a missing websocket helper also means nothing is
        // sent.
        try {
            JSONObject object = new JSONObject();
            object.put("type", "live_inform");
            object.put("content", s);
            object.put("content_type", 5);
            object.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
            object.put("user_uuid", UserDBUtils.getUserDB().getUuid());
            String sendMsg = object.toString();
            if (mContext.getRtcWebSocketHelper() != null) {
                mContext.getRtcWebSocketHelper().sendMsg(sendMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除公告
     */
    private void deleteGongGao() {
        // The same live_inform message as sendGongGao, with the content key left out.
        try {
            JSONObject object = new JSONObject();
            object.put("type", "live_inform");
            object.put("content_type", 5);
            object.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
            object.put("user_uuid", UserDBUtils.getUserDB().getUuid());
            String sendMsg = object.toString();
            if (mContext.getRtcWebSocketHelper() != null) {
                mContext.getRtcWebSocketHelper().sendMsg(sendMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全体禁言
     */
    private void setIfBanSay(int gag) {
        // gag 0 asks to ban everyone and 1 asks to lift the ban. The content text announces which,
        // and the message carries the gag value with the sender's session id and uuid.
        try {
            JSONObject object = new JSONObject();
            object.put("type", "banned_say");

            if (gag == 0) {
                object.put("content", "主播设置全体禁言");
            } else {
                object.put("content", "主播取消全体禁言");
            }
            object.put("gag", gag);
            object.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
            object.put("user_uuid", UserDBUtils.getUserDB().getUuid());
            String sendMsg = object.toString();
            if (mContext.getRtcWebSocketHelper() != null) {
                mContext.getRtcWebSocketHelper().sendMsg(sendMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void switchMirror(boolean isMirror, final TextView tvMirror) {
        // UI first, then SDK, inside one try block. If the label update throws, the SDK call is
        // skipped and the error is only logged.
        try {
            switchMirrorUI(isMirror, tvMirror);

            switchMirrorSdk(isMirror);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void switchMirrorUI(boolean isMirror, TextView tvMirror) {
        // While mirroring is on, the label offers to turn it off, and the reverse.
        if (isMirror) {
            tvMirror.setText(mContext.getResources().getString(R.string.lbl_mirror_close));
        } else {
            tvMirror.setText(mContext.getResources().getString(R.string.lbl_mirror_open));
        }
    }

    private void switchMirrorSdk(boolean isMirror) {
        // isRtc picks the RTC helper, which also takes the activity's video canvas, or else the
        // push helper.
        if (mContext.isRtc) {
            mContext.getRtcHelper().switchMirrorSdk(isMirror, mContext.getAliVideoCanvas());
        } else {
            mContext.getPushHelper().switchMirror(isMirror);
        }
    }

    private void switchMirrorSdk() {
        if (mContext.getUserListAdapter().getData().size() > 0) {
            String userId = ((RTCUserInfo) mContext.getUserListAdapter().getData().get(0)).mUserId;
            AliRtcEngine.AliVideoCanvas info = mContext.getAliRtcEngine().getUserInfo(userId).getCameraCanvas();
            info.mirrorMode =
                    AppBaseUtils.getInstance().aliPushConfig.isMirror ? AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled :
                            AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllDisable;
            mContext.getAliRtcEngine().setRemoteViewConfig(info,
                    userId, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        }
    }

    private void switchMute(boolean isMute, final ImageView ivMute, TextView tvMute) {
        // The same UI-then-SDK order as switchMirror, except that failures are printed rather than
        // logged.
        try {
            switchMuteUI(isMute, ivMute, tvMute);

            switchMuteSdk(isMute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void switchMuteUI(boolean isMute, ImageView ivMute, TextView tvMute) {
        // Muted shows the plain icon with the unmute label; unmuted shows the _s icon with the
        // mute label.
        if (isMute) {
            ivMute.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_mute));
            tvMute.setText(mContext.getString(R.string.lbl_cancle_mute));
        } else {
            ivMute.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_mute_s));
            tvMute.setText(mContext.getString(R.string.lbl_mute));
        }
    }

    private void switchMuteSdk(boolean isMute) {
        if (mContext.isRtc) {
            mContext.getRtcHelper().switchMuteSdk(isMute);
        } else {
            mContext.getPushHelper().switchMute(isMute);
        }
    }

    /**
     * Last tap position from the focus view. It is written by the More popup's focus listener and
     * read by switchFocusSdk in manual mode; both coordinates start at 0.
     */
    private float pointX;
    private float pointY;

    private FocusView myFocusView;

    private void switchFocus(boolean isManualFocus, ImageView iv_focusing, TextView tv_focusing) {
        switchFocusUI(isManualFocus, iv_focusing, tv_focusing);

        switchFocusSdk(isManualFocus);
    }

    private void switchFocusUI(boolean isManualFocus, ImageView iv_focusing, TextView tv_focusing) {
        // Manual mode shows the closed icon and the manual label and calls setNeedDismiss(true) on
        // the focus view. Auto mode reverses all three.
        if (isManualFocus) {
            iv_focusing.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_focusing_close));
            tv_focusing.setText(mContext.getString(R.string.manual_focusing));
            myFocusView.setNeedDismiss(true);
        } else {
            iv_focusing.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_focusing_open));
            tv_focusing.setText(mContext.getString(R.string.autofocus));
            myFocusView.setNeedDismiss(false);
        }
    }

    private void switchFocusSdk(boolean isManualFocas) {
        // Ignored once the activity is finishing, so focus taps arriving during shutdown reach
        // neither helper.
        if (mContext != null && !mContext.isFinishing()) {
            if (mContext.isRtc) {
                mContext.getRtcHelper().switchFocusSdk(isManualFocas);

                /**
                 * 触摸聚焦
                 */
                if (isManualFocas) {
                    System.out.println(TAG + "--setCameraFocusPoint:" + pointX + "<-->" + pointY);

                    // In manual mode the stored tap point goes to the engine after the helper has
                    // switched modes. The engine's return code is only printed.
                    int flagFocus = mContext.getAliRtcEngine().setCameraFocusPoint(pointX, pointY);

                    System.out.println(TAG + "--setCameraFocusPoint--flagFocus:" + flagFocus);
                }
            } else {
                // The push path only receives the mode; no focus point is set there.
                mContext.getPushHelper().switchFocus(isManualFocas);
            }
        }
    }

    private void switchFlashLight(ImageView ivFlash, boolean isFlash) {
        try {
            switchFlashLightUI(ivFlash, isFlash);

            switchFlashLightSdk(isFlash);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void switchFlashLightUI(ImageView ivFlash, boolean isFlash) {
        // On shows the plain flash icon; off shows the _s icon.
        if (isFlash) {
            ivFlash.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_flash));
        } else {
            ivFlash.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_flash_s));
        }
    }

    private void switchFlashLightSdk(boolean isFlash) {
        if (mContext.isRtc) {
            mContext.getRtcHelper().switchFlashLightSdk(isFlash);
        } else {
            mContext.getPushHelper().switchFlashLight(isFlash);
        }
    }

    private LinearLayout llBottomLayout;

    /**
     * Cached mini-program code bitmap. Once it is set, the QR popup shows it without another
     * request.
     */
    private Bitmap miniQRcode;

    /**
     * Requests the mini-program code for liveId at width 100, then loads the returned picture URL
     * with Glide as a bitmap. Either target view may be null, as in the prefetch from getData, and
     * then the bitmap is only cached.
     */
    private void getMiniProgramInfo(final LinearLayout llXiaoChengXu, final ImageView ivMiniCode) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MINI_QRCODE);
                params.put("res_id", liveId);
                params.put("width", 100);
            }
        }, new JsonCallback<MiniQrcodeBean>() {
            @Override
            public void onSuccess(Response<MiniQrcodeBean> response) {
                // Glide is bound to the application context, so this load follows the
                // application's lifecycle rather than the activity's.
                Glide.with(mContext.getApplicationContext())
                        .asBitmap()
                        .load(response.body().getPic_url())
                        .apply(MyGlideUtil.getDefaulOptions())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                miniQRcode = resource;
                                if (llXiaoChengXu != null) {
                                    llXiaoChengXu.setVisibility(View.VISIBLE);
                                }

                                if (ivMiniCode != null) {
                                    ivMiniCode.setImageBitmap(miniQRcode);
                                }
                            }
                        });
            }
        });
    }

    private CommonPopupWindow popWinBanList;

    private CommonPopupWindow popWinQRCode;

    /**
     * Opened from onActivityResult when the share screen asks for it. It is built once and reused.
     */
    private void popupQRCode() {
        if (popWinQRCode == null) {
            popWinQRCode = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.popwin_live_rtc_qr_code)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, final PopupWindow popupWin) {
                            setPopupQRCodeView(view, popupWin);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        popWinQRCode.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Uses the cached mini-program code when present; otherwise it fetches the code and fills this
     * row when it arrives. The share-link QR is regenerated at 500 by 500 each time this runs.
     */
    private void setPopupQRCodeView(View view, PopupWindow popupWin) {
        LinearLayout llXiaoChengXu = view.findViewById(R.id.llXiaoChengXu);
        ImageView ivMiniCode = view.findViewById(R.id.ivMiniCode);
        ImageView ivQRCode = view.findViewById(R.id.ivQRCode);

        if (miniQRcode != null) {
            llXiaoChengXu.setVisibility(View.VISIBLE);
            ivMiniCode.setImageBitmap(miniQRcode);
        } else {
            getMiniProgramInfo(llXiaoChengXu, ivMiniCode);
        }

        view.findViewById(R.id.llQrCode).setVisibility(View.VISIBLE);
        ivQRCode.setImageBitmap(BitmapUtils.createQRImage(QRCode, 500, 500));

    }

    private void shareAction() {
        // Refuses with a toast when there is no share URL. Otherwise it opens the share screen
        // with the course id, cover, title and URL under request code 421, which onActivityResult
        // checks.
        if (TextUtils.isEmpty(QRCode)) {
            mContext.displayToastShort(mContext.getString(R.string.lbl_url_error_to_share));
            return;
        }
        Intent intent = new Intent(mContext, ActionFenxiangActivity.class);
        intent.putExtra("sel_idx", courseInfo.getId());
        intent.putExtra("img_url", courseInfo.getCover());
        intent.putExtra("title", courseInfo.getTitle());
        intent.putExtra("content", "");
        intent.putExtra("QRCode", QRCode);
        mContext.startActivityForResult(intent, 421);
    }

    private void popupBeauty() {
        if (popWinBeauty == null) {
            popWinBeauty = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.popwin_live_rtc_beauty)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, PopupWindow popupWin) {
                            setPopupBeautyView(view, popupWin);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();

            popWinBeauty.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    llBottomLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        popWinBeauty.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void setPopupBeautyView(View view, PopupWindow popupWin) {
        //美颜
        final SeekBar sbMeiYan = view.findViewById(R.id.sbMeiYan);
        //美白
        final SeekBar sbMeiBai = view.findViewById(R.id.sbMeiBai);
        //重置
        LinearLayout llReset = view.findViewById(R.id.llResetMeiYan);

        // Both bars share one listener that matches the bar by view id, stores the value in
        // beautyData and pushes it to the active SDK. Errors are printed.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                try {
                    int id = seekBar.getId();
                    if (sbMeiYan.getId() == id) {
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBuffing = progress;
                        if (mContext.isRtc) {
                            mContext.getRtcHelper().updateBeautyBuffingSdk(progress);
                        } else {
                            mContext.getPushHelper().setBeautyBuffing(progress);
                        }

                    } else if (sbMeiBai.getId() == id) {
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyWhite = progress;
                        if (mContext.isRtc) {
                            mContext.getRtcHelper().updateBeautyWhiteSdk(progress);
                        } else {
                            mContext.getPushHelper().setBeautyWhite(progress);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        sbMeiYan.setOnSeekBarChangeListener(listener);
        sbMeiBai.setOnSeekBarChangeListener(listener);

        // Reset moves the bars to 40 and 70. setProgress calls the listener only when the value
        // changes, so the stored values are written again and the whole beauty set is pushed,
        // which covers bars that were already at those values.
        llReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sbMeiYan.setProgress(40);
                sbMeiBai.setProgress(70);

                AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyWhite = sbMeiBai.getProgress();
                AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBuffing = sbMeiYan.getProgress();
                if (mContext.isRtc) {
                    mContext.getRtcHelper().updateBeautyAllSdk();
                } else {
                    mContext.getPushHelper().setBeautyAll();
                }
            }
        });

        // The bars start from the stored beauty values (40 and 70 unless changed). The listener is
        // attached before this, so a changed progress writes the same stored values back and
        // pushes them to whichever SDK is active.
        sbMeiYan.setProgress(AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBuffing);
        sbMeiBai.setProgress(AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyWhite);
    }

    private void popupRelate() {
        // Half the screen height, so 2340 px gives 1170 px, recomputed on every open.
        int height = ScreenUtils.getScreenHeight(mContext) / 2;
        // There is no null check, so each open builds a new window and, through
        // setPopupRelateView, a new LiveRTCRelateHelper with the current liveId and courseInfo.
        popWinRelate = new CommonPopupWindow.Builder(mContext)
                .setView(R.layout.popwin_live_relate_type_home)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, height)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId, PopupWindow popupWin) {
                        setPopupRelateView(view, popupWin);
                    }
                })
                .setOutsideTouchable(true)
                .create();
        popWinRelate.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void setPopupRelateView(View view, PopupWindow popupWin) {
        relateHelper = new LiveRTCRelateHelper(mContext, view, popupWin, liveId);
        relateHelper.setParamData(courseInfo);
        relateHelper.setPushActionListener(new LiveRTCRelateHelper.onPushActionListener() {
            @Override
            public void setOnPushAction(String action, ProductBean productBean) {
                // A product push goes out as push_baby with the action from the helper; the
                // product's id, image, name and price; ptype "3"; and the room id, or an empty
                // string when courseInfo is null.
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", "push_baby");
                    object.put("action", action);
                    object.put("id", productBean.getId());
                    object.put("img", productBean.getImg());
                    object.put("live_room", (courseInfo == null ? "" : courseInfo.getId()));
                    object.put("pname", productBean.getPname());
                    object.put("price", productBean.getPrice());
                    object.put("ptype", "3");
                    object.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    object.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                    String sendMsg = object.toString();
                    if (mContext.getRtcWebSocketHelper() != null) {
                        mContext.getRtcWebSocketHelper().sendMsg(sendMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setOnSendCoupon(String coupon_id, ProductBean productBean) {
                // A coupon send carries the coupon id and the product's money and class fields. No
                // room id is included.
                try {
                    JSONObject object = new JSONObject();

                    object.put("type", "coupon_send");
                    object.put("id", coupon_id);
                    object.put("moneytype", productBean.moneytype);
                    object.put("minmoney", productBean.minmoney);
                    object.put("maxmoney", productBean.maxmoney);
                    object.put("needmoney", productBean.needmoney);
                    object.put("class_type", productBean.class_type);

                    object.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    object.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                    String sendMsg = object.toString();
                    if (mContext.getRtcWebSocketHelper() != null) {
                        mContext.getRtcWebSocketHelper().sendMsg(sendMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private ChatEditText etContent;
    private CommonPopupWindow chatPopWin;
    /**
     * etContent is set by setChatView through the builder callback and kept, so focus and keyboard
     * go to the same field on every open.
     */
    private void popupChat(){
        if(chatPopWin == null){
            chatPopWin = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.popwin_live_rtc_chat)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, PopupWindow popupWin) {
                            setChatView(view, popupWin);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        chatPopWin.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        etContent.requestFocus();
        MyUtil.showKeyboard(mContext, etContent);
    }

    private void setChatView(final View view, final PopupWindow popupWindow) {
        etContent = view.findViewById(R.id.etContent);
        Button btnSend = view.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = etContent.getText().toString();
                // Blank or whitespace-only text is ignored, and so is text over 100 characters,
                // counted before trimming. A 101-character message is dropped without notice.
                if (content.trim().equals("")) {
                    return;
                }
                if (content.length() > 100) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", "live_say");
                    object.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                    object.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                    object.put("user_name", UserDBUtils.getUserDB().getUserName());
                    object.put("user_headimgurl", UserDBUtils.getUserDB().getUserIcon());
                    object.put("content", content);
                    object.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());

                    String sendMsg = object.toString();
                    // The box is cleared only when a websocket helper exists, so text that could
                    // not be sent stays in place.
                    if (mContext.getRtcWebSocketHelper() != null) {
                        mContext.getRtcWebSocketHelper().sendMsg(sendMsg);
                        etContent.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Back presses inside the field go to the listener below. It closes the chat popup and the
        // keyboard and returns true to mark the press handled.
        etContent.setProcessingBack(true);
        etContent.setOnBackPressListener(new ChatEditText.OnBackPressListener() {
            @Override
            public boolean onBackPressed() {
                if(chatPopWin != null){
                    chatPopWin.dismiss();
                }
                MyUtil.hideKeyboard(mContext);
                return true;
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, and a 421 result opens the QR popup only
        // when the share screen set showQRCode to true.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 421 && data.getBooleanExtra("showQRCode", false)) {
            popupQRCode();
        }
    }

    private void setBanStatusUI(boolean ifAllBan) {
        // Reads moreView directly, so it needs the More popup content to exist. Banned shows the
        // plain icon with the cancel label; not banned shows the _s icon with the ban label.
        if (ifAllBan) {
            ((ImageView) moreView.findViewById(R.id.banSayImage)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_ban));
            ((TextView) moreView.findViewById(R.id.banSayText)).setText(mContext.getResources().getString(R.string.lbl_all_cancle_ban));
        } else {
            ((ImageView) moreView.findViewById(R.id.banSayImage)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_popup_icon_ban_s));
            ((TextView) moreView.findViewById(R.id.banSayText)).setText(mContext.getResources().getString(R.string.lbl_all_ban));
        }
    }

    /**
     * Called when the ban state is confirmed. It toasts, updates the More popup if it was built,
     * and is where aliPushConfig.ifAllBan is written.
     */
    public void setBanStatus(boolean ifAllBan) {
        if (ifAllBan) {
            mContext.displayToastShort(mContext.getResources().getString(R.string.activiti_liveradio_bansay_success));
            AppBaseUtils.getInstance().aliPushConfig.ifAllBan = true;
        } else {
            mContext.displayToastShort(mContext.getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
            AppBaseUtils.getInstance().aliPushConfig.ifAllBan = false;
        }
        if (moreView != null) setBanStatusUI(ifAllBan);
    }

    /**
     * An empty string means the announcement was deleted. The stored preference is kept in step so
     * popupNotice shows the right text next time.
     */
    public void setNoticeAction(String s) {
        if (MyUtil.isEmpty(s)) {
            mContext.displayToastShort(mContext.getResources().getString(R.string.activiti_liveradio_delete_success));
            if (inputGongGaoET != null) inputGongGaoET.setText("");
            MyUtil.putStringPreferences(mContext, "Inform_data", "");
        } else {
            mContext.displayToastShort(mContext.getResources().getString(R.string.activiti_liveradio_send_success));
            if (inputGongGaoET != null) inputGongGaoET.setText(s + "");
            MyUtil.putStringPreferences(mContext, "Inform_data", s);
        }
    }

    private AliRtcEngine.AliRTCCameraType cameraType = AliRtcEngine.AliRTCCameraType.AliRTCCameraFront;

    public void onDestroy() {
        // Only stops audio accompaniment, and only when the engine exists; no other resource is
        // released here.
        if (mContext.getAliRtcEngine() != null) {
            mContext.getAliRtcEngine().stopAudioAccompany();
        }
    }
}
