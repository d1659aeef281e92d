/*
 * Plays a recorded or video-room stream with GiraffePlayer and shows beside it that room's chat
 * log, its audience list and a popup for attaching products and coupons. Chat pages and audience
 * pages come from OkUtil.postAnchor requests keyed by roomId, and a WebSocket opened at startup
 * carries login, product-push and coupon messages. onCreate must copy the Intent extras into
 * fields before InitView, initListView and onWebSoketConnect run, because they read roomId,
 * videoURL and call_type. arrChatItems is shared by getListData, the AdpObjectList adapter and the
 * comment dialog; visterData by getVister, its adapter and the ban toggle; SocketWorker by the
 * connect callback and every send.
 */
package com.star.livecloud.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.ChatListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshChatListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.LiveVisterAdapter;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.bean.AudienceNumberBean;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.LiveChatBean;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.MiniQrcodeBean;
import com.star.livecloud.bean.MsgStatusBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.ShareMiniBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.CommentOperationDialog;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.helper.LiveRTCRelateHelper;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.ScreenUtils;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.base.ConfigInfo;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;
import org.selrivo.items.ChatItem;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * Registered as the click listener for most views set up in InitView and initBanSayPopupWindow, so
 * a single onClick switch on view id handles them all.
 */
public class RadioBackedActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Chat log list, filled by getListData through AdpObjectList; pull-down reloads page 1 and
     * pull-up loads the next page.
     */
    private PullToRefreshChatListView lvList;
    //聊天
    private AdpObjectList adpObjectList = null;
    /**
     * Next chat page to request on pull-up: a refresh asks for page 1 and sets this to 2, and each
     * later page request adds one after it loads.
     */
    private int page_no = 1;
    /**
     * Picks the chat-log request in getListData: TYPE_ROOM_HUIFANG queries by live room, and any
     * other value queries by video room.
     */
    private int call_type = 0;
    private boolean isMore = false;
    private String keyword = "";
    private String title = "";   //直播标题
    private String content = ""; //直播内容
    private String rtmpurl = "";
    private String QRcode = "";
    private String roomId = ""; //直播房间号

    private String imgURL = "";  //直播消息封面
    /**
     * Replaced in onCreate by the "videoURL" extra; getStringExtra returns null when the extra is
     * absent, so this initial value is never used once onCreate has run.
     */
    private String videoURL = "http://video.example/stream/sample_2.m3u8";
    /**
     * Set true before playback starts and false by the player's info callback when what is 3.
     */
    private boolean play_flag = true;
    //聊天信息
    ArrayList<Object> arrChatItems = new ArrayList<>();
    //商品
    private TextView goodsCount;
    //用户
    private UserBeanDB userBeanDB;
    //观看
    private LiveVisterAdapter visterAdapter;
    /**
     * Audience entries in display order; a page-1 load replaces the list and builds a new adapter,
     * later pages append to it. The ban toggle reads and updates entries by banSayPos.
     */
    private List<LiveVisterBean> visterData;
    /**
     * Audience list view; its mode switches between PULL_FROM_START and BOTH depending on how full
     * the last page was.
     */
    private PullToRefreshListView visterListView;
    //用户，观看头像名字
    private RoundedImageView headIV;//头像
    private TextView nameTV;//名字
    /**
     * Both this and tvVisiterCountMore show the same total_num from each audience response.
     */
    private TextView tvVisiterCount;//人数
    private TextView tvVisiterCountMore;

    SimpleItemDialog simpleItemDialog;
    //观看Page
    private int visterPage = 0;

    /**
     * Shared refresh listener for the audience list: pulling down reloads page 1 through
     * getVister(true), pulling up appends page visterPage through getVister(false).
     */
    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getVister(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getVister(false);
        }
    };

    //分享 二维码分享
    private boolean isShowQRLayout = false;
    //分享 获取小程序码 页面
    private boolean isDownloadMiniQR = false;
    /**
     * Cached mini-program code bitmap; once getMiniProgramQRCode has loaded it, showQRCodeLayout
     * shows it directly instead of requesting it again.
     */
    private Bitmap miniQRcode = null;
    private String miniQRcodeUrl = "";

    //微信小程序
    private String shareMiniImg = "";
    /**
     * Filled from the "config" reply in shareMiniProgram and passed to ShareSDK as the "path" and
     * "userName" dev info when shareThirdparty(10) runs.
     */
    private String shareMiniPath = "";
    private String shareMiniName = "";
    //获取小程序码 second page imageview
    private ImageView ivMiniCode = null;
    private ImageView ivQRCode = null;

    //视频播放控制
    private TextView tvCurrentDuration;
    private TextView tvDuration;
    private SeekBar sbRadio;
    private ImageView ivStartAndPause;
    /**
     * Created in InitView; the lifecycle methods forward onResume, onPause, onDestroy and
     * configuration changes to it only when it is not null.
     */
    GiraffePlayer player;
    View icPlayer;
    //根布局
    @BindView(R.id.fl_main_liveradio_activity)
    FrameLayout rootView;
    //参与列表
    @BindView(R.id.llShowVisterDialog)
    LinearLayout llShowVisterDialog;

    /**
     * From the "if_hide_share" extra; when true the share button's parent is hidden and no share
     * click listener is attached.
     */
    private boolean ifHideShare = false;
    //商品
    private CommonPopupWindow popWinRelate;
    // 添加商品，发优惠券
    private LiveRTCRelateHelper relateHelper;

    //回看
    private int nowProductCou = 0;//本场，累计卖呗数

    private TwoSimpleItemDialog pushProductDialog;
    /**
     * Serialized "info" extra, handed to LiveRTCRelateHelper.setParamData each time the product
     * popup is built.
     */
    private DetailCorseBean courseInfo;
    //取消讲解
    private TwoSimpleItemDialog cancleProductProductDialog;
    private int relateProductPage;//已经添加的产品页数

    //禁言
    private PopupWindow banSayPopupWindow;
    private RoundedImageView banSayHeadIV;
    private TextView banSayNameTV;
    private TextView ifBanTextView;
    private TextView banSayCancleTV;
    private LinearLayout banSayAllLL;
    /**
     * Index into visterData of the audience member the ban popup acts on; the ban request and its
     * success handler both read visterData.get(banSayPos), so it must point at a valid entry
     * before the ban button is tapped.
     */
    private int banSayPos = -1;
    private String cancleId;
    //回看
    WebSocket SocketWorker;
    /**
     * True while a WebSocket connect attempt is outstanding; onWebSoketConnect returns early while
     * it is set.
     */
    private boolean ifsocketConnecting;
    //TYPE_ROOM_SHIPIN  视频号   TYPE_ROOM_HUIFANG  回放
    public static final int TYPE_ROOM_SHIPIN = 16;
    /**
     * Default for the "call_type" extra, and the value that makes getListData query the log by
     * live room instead of by video room.
     */
    public static final int TYPE_ROOM_HUIFANG = 17;
    /**
     * Intent extras are read first because InitView starts playback with videoURL and requests the
     * audience for roomId, and initListView and onWebSoketConnect also use roomId. When "if_zhibo"
     * is absent or false, the goods button and the visited block are hidden after setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_backed);
        ButterKnife.bind(this);
        userBeanDB = UserDBUtils.getUserDB();
        courseInfo = (DetailCorseBean) getIntent().getSerializableExtra("info");
        call_type = getIntent().getIntExtra("call_type", TYPE_ROOM_HUIFANG);
        videoURL = getIntent().getStringExtra("videoURL");
        roomId = getIntent().getStringExtra("roomId");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        rtmpurl = getIntent().getStringExtra("rtmpurl");
        QRcode = getIntent().getStringExtra("QRCode");
        imgURL = getIntent().getStringExtra("img_url");
        ifHideShare = getIntent().getBooleanExtra("if_hide_share", false);

        InitView();
        initListView();
        onWebSoketConnect();
        if (!getIntent().getBooleanExtra("if_zhibo", false)) {
            findViewById(R.id.ivGoodsAllB).setVisibility(View.GONE);
            findViewById(R.id.RLVisitedAll).setVisibility(View.GONE);

        }
    }

    private void InitView() {
        // Loads audience page 1 as soon as the view is built, so the count labels fill in without
        // the user opening the list.
        getVister(true);
        //禁言
        initBanSayPopupWindow();
        simpleItemDialog = new SimpleItemDialog(mContext);
        findViewById(R.id.llVisitedListHeader).setOnClickListener(this);//打开观看列表
        // The full audience list starts hidden; tapping llVisitedListHeader swaps the header for
        // the list.
        findViewById(R.id.llVisitedList).setVisibility(View.GONE);
        findViewById(R.id.llCloseParticipateList).setOnClickListener(this);//关闭观看列表
        llShowVisterDialog.setOnClickListener(this);

        visterListView = findViewById(R.id.lvListVisiter);
        visterListView.setOnRefreshListener(lvRefresh);
        visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Tapping an audience row does nothing; the listener body is empty.
        visterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        tvVisiterCountMore = findViewById(R.id.tvVisiterCountMore);
        //商品卖卖数量
        goodsCount = findViewById(R.id.tvGoddsCountB);
        // Shows the "maibei_num" extra as given up to 99 and as "99+" above that; for example 120
        // shows "99+" and 0 shows "0".
        nowProductCou = getIntent().getIntExtra("maibei_num", 0);
        if (nowProductCou <= 99) {
            goodsCount.setText("" + nowProductCou);
        } else {
            goodsCount.setText("99+");
        }
        findViewById(R.id.ivGoodsB).setOnClickListener(this);//添加商品弹框
        //观看人数
        tvVisiterCount = findViewById(R.id.tvVisiterCount);

        //用户人物头像
        headIV = findViewById(R.id.iv_head_livevideo_activity);
        // Header avatar and name come from the stored user record, not from the room or course
        // data.
        MyGlideUtil.loadByBurglarproofChain(mContext, UserDBUtils.getUserDB().getUserIcon(), MyGlideUtil.getDefaulOptions(), headIV);
        nameTV = findViewById(R.id.tv_name_livevideo_activity);
        nameTV.setText(UserDBUtils.getUserDB().getName());
        //分享
        if (ifHideShare) {
            ((View) findViewById(R.id.ivFenxiang_redio).getParent()).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ivFenxiang_redio).setOnClickListener(this);
        }
        findViewById(R.id.llShareBlank).setOnClickListener(this);
        findViewById(R.id.llCancleShare).setOnClickListener(this);
        findViewById(R.id.llQRBlank).setOnClickListener(this);
        findViewById(R.id.llShareQrCode).setOnClickListener(this);
        findViewById(R.id.llWechat).setOnClickListener(this);//微信
        findViewById(R.id.llWechatMiniProgram).setOnClickListener(this);//微信小程序
        findViewById(R.id.llWechatMoment).setOnClickListener(this);//朋友圈
        findViewById(R.id.llQQ).setOnClickListener(this);//QQ
        findViewById(R.id.llQQZone).setOnClickListener(this);//QQ空间
        findViewById(R.id.llCopyLink).setOnClickListener(this);

        findViewById(R.id.ivTuichu).setOnClickListener(this);
        //视频播放控制
        tvCurrentDuration = findViewById(R.id.tvCurrentDuration);
        tvDuration = findViewById(R.id.tvDuration);

        sbRadio = findViewById(R.id.sbRadio);

        ivStartAndPause = findViewById(R.id.ivStartAndPause);
        ivStartAndPause.setOnClickListener(this);


        // icPlayer holds the player's view box; GiraffePlayer is built on this activity and drives
        // sbRadio as its seek bar.
        icPlayer = findViewById(R.id.app_video_box);
        play_flag = true;
        player = new GiraffePlayer(this);
        player.setSeekBar(sbRadio);
        player
                .onComplete(new Runnable() {
                    @Override
                    public void run() {
                        ivStartAndPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_white));
                        tvCurrentDuration.setText("00:00");
                    }
                })
                .onInfo(new GiraffePlayer.OnInfoListener() {
                    @Override
                    public void onInfo(int what, int extra) {
                        switch (what) {
                            case 3://视频开始整备中
                                play_flag = false;
                                break;
                        }
                    }
                })
                .onError(new GiraffePlayer.OnErrorListener() {
                    @Override
                    public void onError(int what, int extra) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_play_error), Toast.LENGTH_SHORT).show();
                    }
                })
                .onProgress(new GiraffePlayer.OnProgressListener() {
                    @Override
                    public void onProgress(String duration, String current) {
                        // The first callback argument goes to tvCurrentDuration and the second to
                        // tvDuration, in that order.
                        tvCurrentDuration.setText(duration);
                        tvDuration.setText(current);
                    }
                });
        AppBaseBeanDB appBaseBeanDB = APPBaseDBUtils.getAPPBaseDB();

        // When the app base record's getIs_safetychain is "1", playback sends a header map whose
        // Referer is getSafetychain_url; any other value plays the URL with no extra headers.
        if ("1".equals(appBaseBeanDB.getIs_safetychain())){
            Map<String, String> sigers = new HashMap<>();
            sigers.put("Referer", appBaseBeanDB.getSafetychain_url());
            player.play(videoURL, sigers);
        }else {
            player.play(videoURL);
        }

    }

    /**
     * 禁言
     */
    private void initBanSayPopupWindow() {
        // The ban popup fills the screen with a transparent background; tapping the outer block or
        // the cancel text dismisses it, and tapping the ban text sends the ban request in onClick.
        View popuView = LayoutInflater.from(this).inflate(R.layout.popuwindow_bansay, null, false);
        banSayPopupWindow = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        banSayPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        banSayPopupWindow.setOutsideTouchable(true);
        banSayPopupWindow.setTouchable(true);
        banSayAllLL = popuView.findViewById(R.id.ll_all_bansay_popuwindow);
        banSayAllLL.setOnClickListener(this);
        banSayHeadIV = popuView.findViewById(R.id.iv_head_bansay_popuwindow);
        banSayNameTV = popuView.findViewById(R.id.tv_name_bansay_popuwindow);
        ifBanTextView = popuView.findViewById(R.id.tv_ifban_bansay_popuwindow);
        ifBanTextView.setOnClickListener(this);
        banSayCancleTV = popuView.findViewById(R.id.tv_cancle_bansay_popuwindow);
        banSayCancleTV.setOnClickListener(this);
    }

    private void initListView() {
        // Pull-to-refresh chat list that still scrolls while a refresh runs, starts with only
        // pull-down enabled, and loads page 1 straight away.
        lvList = (PullToRefreshChatListView) findViewById(R.id.lvList);
        lvList.setScrollingWhileRefreshingEnabled(true);
        lvList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ChatListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ChatListView> refreshView) {
                getListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ChatListView> refreshView) {
                getListData(false);
            }
        });
        getListData(true);
    }

    /**
     * Share buttons map to shareThirdparty codes: 1 for llWechat, 2 for llWechatMoment, 3 for llQQ
     * and 6 for llQQZone; the share panel llShare is hidden right after any of them, and after
     * copy-link or the QR option.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.ivTuichu: //退出
                finish();
                break;
            case R.id.ivFenxiang_redio:
                findViewById(R.id.llShare).setVisibility(View.VISIBLE);
                break;
            case R.id.llWechat://微信分享
                shareThirdparty(1);
                findViewById(R.id.llShare).setVisibility(View.GONE);
                break;
            case R.id.llWechatMiniProgram://微信小程序分享
                shareMiniProgram();
                findViewById(R.id.llShare).setVisibility(View.GONE);
                break;
            case R.id.llWechatMoment://微信朋友圈
                shareThirdparty(2);
                findViewById(R.id.llShare).setVisibility(View.GONE);
                break;
            case R.id.llQQ://QQ
                shareThirdparty(3);
                findViewById(R.id.llShare).setVisibility(View.GONE);
                break;
            case R.id.llQQZone://QQ空间
                shareThirdparty(6);
                findViewById(R.id.llShare).setVisibility(View.GONE);
                break;
            case R.id.llCopyLink:
                // Copies QRcode, the same link used as the share URL and encoded into the QR
                // image.
                MyUtil.copyToClipboard(mContext, QRcode);
                displayToastShort(getString(R.string.lbl_webview_copy_link_success));
                findViewById(R.id.llShare).setVisibility(View.GONE);
                break;
            case R.id.llShareBlank:
            case R.id.llCancleShare:
                findViewById(R.id.llShare).setVisibility(View.GONE);
                break;
            case R.id.llShareQrCode:
                showQRCodeLayout();
                findViewById(R.id.llShare).setVisibility(View.GONE);
                break;
            case R.id.llQRBlank:
                findViewById(R.id.llQrCode).setVisibility(View.GONE);
                // Clearing the flag lets onBackPressed finish the activity again instead of only
                // closing the QR layout.
                isShowQRLayout = false;
                break;
            case R.id.llVisitedListHeader:
                findViewById(R.id.llVisitedListHeader).setVisibility(View.GONE);
                findViewById(R.id.llVisitedList).setVisibility(View.VISIBLE);
                // Opening the list reloads from page 1, so audience changes since the last load
                // become visible.
                getVister(true);
                break;
            case R.id.llCloseParticipateList:
                findViewById(R.id.llVisitedListHeader).setVisibility(View.VISIBLE);
                findViewById(R.id.llVisitedList).setVisibility(View.GONE);
                break;
            case R.id.llShowVisterDialog:
                simpleItemDialog.show(getResources().getString(R.string.dialog_visterlist_notice));
                break;
            //直播间商品
            case R.id.ivGoodsB: //商品弹框
                popupRelate();
                break;
            case R.id.ll_all_bansay_popuwindow:
                banSayPopupWindow.dismiss();
                break;
            //关闭
            case R.id.tv_cancle_bansay_popuwindow:
                banSayPopupWindow.dismiss();
                break;
            //禁言
            case R.id.tv_ifban_bansay_popuwindow:
                showLoadingDialog();
                // Sends the member's current say_status with the request; on success the local
                // status is flipped between "1" and "2" instead of being read back from the
                // server.
                OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        params.put(OkUtil.API_TYPE, OkUtil.SET_POWER_SAY);
                        params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                        params.put("member_id", visterData.get(banSayPos).getMember_id());
                        params.put("status", visterData.get(banSayPos).getSay_status());
                        params.put("member_type", visterData.get(banSayPos).member_type);
                    }
                }, new JsonCallback<ShareMiniBean>() {
                    @Override
                    public void onSuccess(Response<ShareMiniBean> response) {
                        // Status "1" becomes "2" and the button then offers to lift the ban; any
                        // other status becomes "1" and the button offers to ban again.
                        if ("1".equals(visterData.get(banSayPos).getSay_status())) {
                            visterData.get(banSayPos).setSay_status("2");
                            ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_cancle_bansay));
                            displayToastShort(getResources().getString(R.string.activiti_liveradio_bansay_success));
                        } else {
                            visterData.get(banSayPos).setSay_status("1");
                            ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_bansay));
                            displayToastShort(getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
                        }
                        // Refreshes the audience rows so they pick up the changed say_status of
                        // the entry at banSayPos.
                        visterAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure, so the loading dialog opened before the
                        // request always closes.
                        hideLoading();
                    }
                });
                break;
            case R.id.ivStartAndPause:
                // Toggles playback and keeps the icon in step: pausing shows the play image,
                // starting shows the pause image.
                if (player.isPlaying()) {
                    player.pause();
                    ivStartAndPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_white));
                } else {
                    player.start();
                    ivStartAndPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_white));
                }
                break;
            default:
                break;
        }
    }

    /**
     * With isPage true it requests page 1 and rebuilds visterData and its adapter, then sets
     * visterPage to 2; with false it requests visterPage, appends, and adds one. For example a
     * first load, then two pull-ups, requests pages 1, 2 and 3 and leaves visterPage at 4.
     */
    private void getVister(boolean isPage) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_AUDIENCE_LIST);
                params.put("user_id", userBeanDB.getUserIdx());
                params.put("res_id", roomId);
                params.put("page", isPage?1:visterPage);
            }
        }, new JsonCallback<AudienceNumberBean>() {
            @Override
            public void onSuccess(Response<AudienceNumberBean> response) {
                visterListView.onRefreshComplete();
                tvVisiterCountMore.setText(response.body().getTotal_num());//参与总人数
                tvVisiterCount.setText(response.body().getTotal_num());//头像处参与人数
                if (isPage) {
                    visterData = new ArrayList<>();
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter = new LiveVisterAdapter(mContext, visterData);
                    visterListView.setAdapter(visterAdapter);
                    visterPage = 2;
                }else{
                    visterData.addAll(response.body().getAudience_list());
                    visterAdapter.notifyDataSetChanged();
                    visterPage++;
                }
                // A page with fewer than 20 entries is taken as the last page, so only pull-down
                // stays enabled; a page of 20 or more also enables pull-up.
                if (response.body().getAudience_list().size() < 20) {
                    visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    visterListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onError(Response<AudienceNumberBean> response) {
                super.onError(response);
                // Ends the refresh spinner on failure too, so the list is not stuck in the
                // refreshing state.
                visterListView.onRefreshComplete();
            }

        });
    }

    @Override
    public void onBackPressed() {
        // While the QR layout is open, the first back press only closes it; a second press
        // finishes the activity.
        if (isShowQRLayout) {
            findViewById(R.id.llQrCode).setVisibility(View.GONE);
            isShowQRLayout = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
        // Drops any delayed reconnect still queued by the socket data callback, so no new
        // connection is opened after the activity is destroyed.
        connectSocketHandler.removeCallbacksAndMessages(null);
        if (SocketWorker != null) {
            SocketWorker.close();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        /**
         * 播放器UI管理类针对屏幕配置改变的回调
         */
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Only a RESULT_OK result for request code 300 finishes this activity; any other result or
     * code is ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回码必须为成功
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 300) {
            //回看退出
            finish();

        }
    }

    /**
     * The room id goes into live_room for TYPE_ROOM_HUIFANG and into video_room otherwise, with
     * the other parameter left null. The finalized copies exist because the anonymous params class
     * can only capture effectively final locals.
     */
    private void getListData(final boolean isRefresh) {
        String live_room = null;
        String video_room = null;
        String api_type = null;
        if (call_type == TYPE_ROOM_HUIFANG) {
            api_type = "get_log_by_liveroom";
            live_room = roomId;

        } else {
            api_type = "get_log_by_videoroom";
            video_room = roomId;

        }

        String finalLive_room = live_room;
        String finalVideo_room = video_room;
        String finalApi_type = api_type;
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, finalApi_type);
                params.put("live_room", finalLive_room);
                params.put("video_room", finalVideo_room);
                // A refresh always asks for page 1; a pull-up asks for page_no, which the previous
                // load set.
                params.put("page", isRefresh ? 1 : page_no);
            }
        }, new JsonCallback<LiveChatBean>() {
            @Override
            public void onSuccess(Response<LiveChatBean> response) {
                lvList.onRefreshComplete();
                // Fewer than 10 entries means the last page, so only pull-down stays on. A null
                // content list adds no items in the loop below.
                if (response.body().getRs().getContent() == null || response.body().getRs().getContent().size() < 10) {
                    lvList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    lvList.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // A refresh empties the list before adding, and page_no becomes 2; a pull-up keeps
                // existing items and advances page_no by one, so three loads in a row ask for
                // pages 1, 2 and 3.
                if (arrChatItems == null) {
                    arrChatItems = new ArrayList<>();
                }
                if (isRefresh) {
                    arrChatItems.clear();
                    page_no = 2;
                } else {
                    page_no++;
                }
                // The null check sits in the loop condition, so a null content list adds nothing
                // but the adapter is still refreshed below.
                for (int i = 0; response.body().getRs().getContent() != null && i < response.body().getRs().getContent().size(); i++) {
                    ChatItem item = new ChatItem();
                    item.setContent(response.body().getRs().getContent().get(i).getContent());

                    item.setImage(response.body().getRs().getContent().get(i).getHeadimgurl());
                    item.setMeaning(response.body().getRs().getContent().get(i).getMeaning());
                    item.setName(response.body().getRs().getContent().get(i).getName());
                    item.setMultiple(response.body().getRs().getContent().get(i).getMultiple());
                    item.setType(response.body().getRs().getContent().get(i).getContent_type());
                    item.setIdx(response.body().getRs().getContent().get(i).getSaying_id());
                    item.setCreatetime(response.body().getRs().getContent().get(i).getCreatetime());
                    item.setRes_id(response.body().getRs().getContent().get(i).getRes_id());
                    item.setComment_index(response.body().getRs().getContent().get(i).getComment_index());
                    item.setUType(response.body().getRs().getContent().get(i).getSaying_ptype());
                    // Type "7" rows get the name extended by a string resource plus two spaces and
                    // the content rebuilt from unit_price; type "3" rows get content built from a
                    // string resource, multiple, "个" and meaning. Other types keep the content as
                    // received.
                    if ("7".equals(item.type)) {
                        item.name = item.name + getResources().getString(R.string.activiti_liveradio_give_me) + "  ";
                        item.content = response.body().getRs().getContent().get(i).getUnit_price() + getResources().getString(R.string.activiti_liveradio_rad_package);
                    } else if ("3".equals(item.type)) {
                        item.content = getString(R.string.activity_live_camera_reward) + item.multiple + "个" + item.meaning;
                    }
                    arrChatItems.add(item);
                }

                updateAdapter();
            }

            @Override
            public void onError(Response<LiveChatBean> response) {
                super.onError(response);
                lvList.onRefreshComplete();
            }
        });
    }

    /**
     * The adapter is made once and keeps a reference to arrChatItems, so later clears, adds and
     * removes on that same list show up after notifyDataSetChanged.
     */
    private void updateAdapter() {
        if (adpObjectList == null) {
            adpObjectList = new AdpObjectList(this, arrChatItems);
            lvList.setAdapter(adpObjectList);
        }
        adpObjectList.notifyDataSetChanged();
    }

    private void showQRCodeLayout() {

        // Reuses the cached mini-program code if present; otherwise it starts a request whose
        // result fills ivMiniCode later, while the plain QR code below is drawn at once.
        if (miniQRcode != null) {
            ivMiniCode = findViewById(R.id.ivMiniCode);
            ivMiniCode.setImageBitmap(miniQRcode);
        } else {
            //从网络上获取图片
            getMiniProgramQRCode();
        }
        findViewById(R.id.llQrCode).setVisibility(View.VISIBLE);
        ivQRCode = findViewById(R.id.ivQRCode);
        // Encodes QRcode at 500 by 500 pixels; createQRImage returns null for an empty or null
        // link, which leaves the image view blank.
        Bitmap qrcode = createQRImage(QRcode, 500, 500);
        ivQRCode.setImageBitmap(qrcode);

        isShowQRLayout = true;
    }

    /**
     * Encodes url as a UTF-8 QR code and copies the BitMatrix into an ARGB_8888 bitmap, opaque
     * black for set modules and opaque white for the rest. Returns null for a null or empty url or
     * when the encoder throws WriterException.
     */
    public Bitmap createQRImage(String url, final int width, final int height) {
        try {
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hst);
            // Pixels are stored row by row: for width 500, the pixel at x 3, y 2 goes to index 2 *
            // 500 + 3 = 1003.
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks the server how to share the room as a mini program and then calls shareThirdparty with
     * 10 or 11 depending on the reply's info field.
     */
    private void shareMiniProgram() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.SHARE_MINI);
                params.put("res_id", roomId);
                params.put("type", ConfigInfo.get_app_type());
            }
        }, new JsonCallback<ShareMiniBean>() {
            @Override
            public void onSuccess(Response<ShareMiniBean> response) {

                // "config" needs both path and user name, otherwise an error toast is shown and
                // nothing is shared; "picture" needs pic_url. Any other info value results in no
                // share and no message.
                if (response.body().getInfo().equals("config")) {
                    shareMiniPath = MyUtil.getStrFromObj(response.body().getPath());
                    shareMiniName = MyUtil.getStrFromObj(response.body().getUser_name());

                    if (shareMiniPath.equals("") || shareMiniName.equals("")) {
                        displayToastShort(getString(R.string.lbl_get_mini_info_error));
                        return;
                    }
                    shareThirdparty(10);
                } else if (response.body().getInfo().equals("picture")) {
                    shareMiniImg = MyUtil.getStrFromObj(response.body().getPic_url());
                    if (shareMiniImg.equals("")) {
                        displayToastShort(getString(R.string.lbl_get_mini_img_error));
                        return;
                    }
                    shareThirdparty(11);
                }
            }
        });

    }

    /**
     * Requests a mini-program code image for the room with width 100, then loads it with Glide as
     * a bitmap; on arrival the mini-program block is made visible and the bitmap cached in
     * miniQRcode.
     */
    private void getMiniProgramQRCode() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MINI_QRCODE);
                params.put("res_id", roomId);
                params.put("width", 100);
            }
        }, new JsonCallback<MiniQrcodeBean>() {
            @Override
            public void onSuccess(Response<MiniQrcodeBean> response) {
                Glide.with(getApplicationContext()).asBitmap().load(MyGlideUtil.buildGlideUrl(response.body().getPic_url())).apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        findViewById(R.id.llXiaoChengXu).setVisibility(View.VISIBLE);
                        miniQRcode = resource;
                        ivMiniCode = (ImageView) findViewById(R.id.ivMiniCode);
                        ivMiniCode.setImageBitmap(miniQRcode);
                    }
                });
            }
        });

    }

    /**
     * Builds webpage share params from title, content, imgURL and QRcode, then picks a ShareSDK
     * platform by code. Code 10 registers the mini-program userName and path as Wechat dev info
     * and replaces the params with a fresh set of type 11; code 11 keeps the webpage fields but
     * sets type 2 and the image to shareMiniImg.
     */
    void shareThirdparty(int shareType) {
        Platform platform = null;
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitleUrl(QRcode); // 标题的超链接
        sp.setImageUrl(imgURL);
        sp.setUrl(QRcode);

        if (shareType == 1) {
            platform = ShareSDK.getPlatform(Wechat.NAME);

        } else if (shareType == 2) {
            platform = ShareSDK.getPlatform(WechatMoments.NAME);

        } else if (shareType == 3) {
            platform = ShareSDK.getPlatform(QQ.NAME);

        } else if (shareType == 5) {
            platform = ShareSDK.getPlatform("SinaWeibo");

        } else if (shareType == 6) {
            platform = ShareSDK.getPlatform(QZone.NAME);

        } else if (shareType == 7) {
            platform = ShareSDK.getPlatform("TencentWeibo");

        } else if (shareType == 8) {
            platform = ShareSDK.getPlatform("ShortMessage");

        } else if (shareType == 9) {
            platform = ShareSDK.getPlatform("Email");

        } else if (shareType == 10) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
            HashMap<String, Object> userdata = new HashMap<String, Object>();
            userdata.put("userName", shareMiniName);//小程序原始id
            userdata.put("path", shareMiniPath);
            ShareSDK.setPlatformDevInfo(Wechat.NAME, userdata);

            sp = new Platform.ShareParams();
            sp.setTitle(title);
            sp.setText(content);
            sp.setTitleUrl(QRcode); // 标题的超链接
            sp.setImageUrl(imgURL);
            sp.setUrl(QRcode);
            sp.setShareType(11);

        } else if (shareType == 11) {

            platform = ShareSDK.getPlatform(Wechat.NAME);
            sp.setShareType(2);
            sp.setImageUrl(shareMiniImg);

        }

        // Any exception from setting the listener or sharing is caught and discarded, so no toast
        // appears in that case; a code with no branch above leaves platform null and ends here
        // too.
        try {
            platform.setPlatformActionListener(listiner);
            platform.share(sp);
        } catch (Exception e) {
        }

    }

    /**
     * Shared by every share in shareThirdparty; each outcome goes through showShareMessage so its
     * toast is shown via fxhandler.
     */
    PlatformActionListener listiner = new PlatformActionListener() {
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> res) {

            showShareMessage(getString(R.string.lbl_share_success));
        }

        public void onError(Platform platform, int action, Throwable t) {
            showShareMessage(getString(R.string.lbl_share_error));
            Log.i("---------", t.toString());
        }

        public void onCancel(Platform platform, int action) {
            showShareMessage(getString(R.string.lbl_share_cancle));
        }
    };

    /**
     * Packs the text into a message with type 200 and posts it to fxhandler; any exception while
     * posting is swallowed.
     */
    void showShareMessage(String str) {
        try {
            Message msg = fxhandler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("type", 200);
            b.putString("content", "ok");
            b.putString("str", str);
            msg.setData(b);
            fxhandler.sendMessage(msg);
        } catch (Exception e) {
        }
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built, so it runs on
     * the main thread and share callbacks can show toasts from there; only type 200 messages
     * produce one.
     */
    private Handler fxhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.getData().getInt("type");
            String content = msg.getData().getString("content");
            if (type == 200) {
                String str = msg.getData().getString("str");
                Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                return;
            }


        }
    };

    /**
     * Receives text frames from the WebSocket string callback as the "info" bundle entry and
     * parses them with json-simple; a parse exception or a null result returns at once.
     */
    Handler sockethandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String infoStr = msg.getData().getString("info");
            JSONObject json = null;
            try {
                json = (JSONObject) JSONValue.parse(infoStr);
            } catch (Exception e) {
                return;
            }
            if (json == null) {
                return;
            }
            String stype = MyUtil.getStrFromObj(json.get("type"));
        }
    };

    /**
     * Any message here triggers onWebSoketConnect on the handler's thread; the socket data
     * callback posts message 1 here with a ten-second delay.
     */
    Handler connectSocketHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onWebSoketConnect();
        }
    };

    /**
     * Reconnect guard: while ifsocketConnecting is true, later calls return at once, so only one
     * connect attempt is ever in flight. The flag is cleared inside the binary data callback
     * below and when a connect attempt fails (ex != null), so a later call can try again.
     */
    private void onWebSoketConnect() {
        if (ifsocketConnecting) {
            return;
        } else {
            ifsocketConnecting = true;

            // The socket address comes from the stored user record, not from the room extras.
            String socketUrl = UserDBUtils.getUserDB().getSocketUrl();
            AsyncHttpClient.getDefaultInstance().websocket(socketUrl, null, new AsyncHttpClient.WebSocketConnectCallback() {

                @Override
                public void onCompleted(Exception ex, WebSocket webSocket) {
                    if (ex != null) {
                        //连接异常
                        ex.printStackTrace();
                        ifsocketConnecting = false;
                        return;
                    }
                    // A successful connect closes the previous socket only when it is a different
                    // object, then keeps the new one in SocketWorker for sendMsg and onProdutPush.
                    if (SocketWorker != null && SocketWorker != webSocket) {
                        SocketWorker.close();
                    }
                    SocketWorker = webSocket;
                    //连接成功
                    String loginstr = "";
                    try {
                        org.json.JSONObject loginobj = new org.json.JSONObject();
                        loginobj.put("type", "live_login");
                        loginobj.put("user_uuid", userBeanDB.getUuid());
                        loginobj.put("live_room", roomId);
                        loginobj.put("s_id", userBeanDB.getWebsocketSId());
                        loginstr = loginobj.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    webSocket.send(loginstr);

                    // Text frames are handed over through sockethandler instead of being parsed in
                    // this callback.
                    webSocket.setStringCallback(new WebSocket.StringCallback() {
                        @Override
                        public void onStringAvailable(String s) {
                            Bundle b = new Bundle();
                            b.putString("info", s);
                            Message msg = new Message();
                            msg.setData(b);
                            sockethandler.sendMessage(msg);
                        }
                    });
                    webSocket.setDataCallback(new DataCallback() {
                        @Override
                        public void onDataAvailable(DataEmitter dataEmitter, ByteBufferList byteBufferList) {
                            // Binary data on the socket clears the connecting flag and schedules
                            // onWebSoketConnect after 10 seconds (1000 * 10 ms) through
                            // connectSocketHandler. That call opens a fresh socket, and the
                            // previous SocketWorker is closed once the new one connects.
                            ifsocketConnecting = false;
                            byteBufferList.recycle();
                            connectSocketHandler.sendEmptyMessageDelayed(1, 1000 * 10);
                        }
                    });
                }
            });


        }
    }

    /**
     * Caches the three row views of list_item_chat in each recycled row's tag so getView does not
     * search for them again.
     */
    public class ViewHolder {
        LinearLayout loBlock = null;
        ImageView ivMember = null;
        TextView tvContent = null;
    }

    /**
     * Adapter over the shared chat item list; every element is cast to ChatItem in getView, so the
     * list must only hold ChatItem objects or null.
     */
    public class AdpObjectList extends BaseAdapter {
        private ArrayList<?> arrListItem = null;

        public AdpObjectList(Context context, ArrayList<?> arrList) {
            this.arrListItem = arrList;
        }

        public int getCount() {
            return arrListItem.size();
        }

        public Object getItem(int position) {
            return arrListItem.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates list_item_chat only when no recycled view is given, and otherwise takes the
         * holder from the view's tag. Each row records its index on the item through setPos before
         * it is drawn.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_chat, null);

                holder = new ViewHolder();
                holder.loBlock = (LinearLayout) convertView.findViewById(R.id.loBlock);
                holder.ivMember = (ImageView) convertView.findViewById(R.id.ivMember);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ChatItem item = (ChatItem) arrListItem.get(position);
            if (item != null) item.setPos(position);

            if (item != null) {
                // The avatar listener is cleared first because recycled rows may still carry the
                // listener set for a type "1" row; only type "1" sets a new one.
                holder.ivMember.setOnClickListener(null);
                if ("1".equals(item.type)) {
                    holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_bg));
                    holder.tvContent.setText(item.name + "：" + item.content);
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                    holder.ivMember.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The avatar is disabled until getMsgStatus finishes, so repeated taps
                            // cannot open several status requests or dialogs at once.
                            v.setEnabled(false);
                            getMsgStatus(item, v);
                        }
                    });
                } else if ("2".equals(item.type)) {
                    holder.loBlock.setBackgroundResource(R.drawable.list_chat_fabulous_item);
                    holder.tvContent.setText(item.name + "：" + getString(R.string.activity_live_camera_praised_to_the_anchor));
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                } else if ("3".equals(item.type)) {

                    holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_yellow));
                    holder.tvContent.setText(item.name + "：" + item.content);
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                } else if ("7".equals(item.type)) {
                    holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_bg));
                    // Colors the text from the end of the name to the end of the string, so only
                    // the content part of a type "7" row is red; the avatar shows a fixed drawable
                    // instead of a loaded image.
                    SpannableString spEntity = new SpannableString(item.name + item.content);
                    spEntity.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6161")), item.name.length(), spEntity.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvContent.setText(spEntity);
                    holder.ivMember.setImageDrawable(getResources().getDrawable(R.drawable.reward_icon));
                } else if ("44".equals(item.type)) {//有人进入
                    holder.loBlock.setBackground(getResources().getDrawable(R.drawable.list_chat_item_green));
                    holder.tvContent.setText(item.name + "：" + getString(R.string.lbl_come));
                    MyGlideUtil.loadByBurglarproofChain(mContext, item.image, MyGlideUtil.getHeadOptions(), holder.ivMember);
                }
            }

            return convertView;
        }

    }

    /**
     * Fetches the member's delete and say status, copies them onto the chat item and opens
     * CommentOperationDialog with that item. member_type is 2 when the item's uType is "4" and 1
     * for any other value.
     */
    private void getMsgStatus(final ChatItem item, final View v) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_MEMBER_MSG_STATUS);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("member_id", item.idx);
                params.put("member_type", "4".equals(item.uType) ? 2 : 1);
            }
        }, new JsonCallback<MsgStatusBean>() {
            @Override
            public void onSuccess(Response<MsgStatusBean> response) {
                Bundle bundle = new Bundle();
                item.setDelete_status(response.body().getDelete_status());
                item.setSay_status(response.body().getSay_status());
                bundle.putSerializable("data", item);
                CommentOperationDialog.getInstance(bundle, getSupportFragmentManager(), "CommentOperationDialog")
                        .setOnDateInputListener(new CommentOperationDialog.CommentOperationDialog_Listener() {
                            @Override
                            public void getDataFrom_DialogFragment(int type, int position) {
                                // Result type 2 removes the item at the returned position from
                                // arrChatItems and redraws the list; other result types change
                                // nothing here.
                                if (type == 2) {
                                    arrChatItems.remove(position);
                                    updateAdapter();
                                }
                            }
                        });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs whether the request succeeded or failed, re-enabling the avatar disabled in
                // getView.
                v.setEnabled(true);
            }
        });

    }

    private void popupRelate() {
        // The popup spans the full width and half the screen height, for example 960 pixels on a
        // 1920-pixel-high screen, and is shown anchored to the bottom of rootView.
        int height = ScreenUtils.getScreenHeight(mContext) / 2;
        // A new popup is built on every tap, and setPopupRelateView creates a new
        // LiveRTCRelateHelper for it each time.
        popWinRelate = new CommonPopupWindow.Builder(mContext).setView(R.layout.popwin_live_relate_type_home)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, height)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId, PopupWindow popupWindow) {
                        setPopupRelateView(view, popupWindow);
                    }
                }).setOutsideTouchable(true)
                .create();
        popWinRelate.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 添加商品
     *
     * @param view
     * @param popupWindow
     */
    private void setPopupRelateView(View view, PopupWindow popupWindow) {
        //传递推流id
        relateHelper = new LiveRTCRelateHelper(this, view, popupWindow, roomId);
        // Both helper callbacks turn their arguments into a socket JSON message: push_baby carries
        // the product fields with ptype "3", and coupon_send carries the coupon money fields; both
        // add the stored user's s_id and uuid.
        relateHelper.setParamData(courseInfo);
        relateHelper.setPushActionListener(new LiveRTCRelateHelper.onPushActionListener() {
            @Override
            public void setOnPushAction(String action, ProductBean bean) {
                try {
                    org.json.JSONObject loginobj = new org.json.JSONObject();
                    loginobj.put("type", "push_baby");
                    loginobj.put("action", action);
                    loginobj.put("id", bean.getId());
                    loginobj.put("img", bean.getImg());
                    loginobj.put("live_room", roomId);
                    loginobj.put("pname", bean.getPname());
                    loginobj.put("price", bean.getPrice());
                    loginobj.put("ptype", "3");
                    loginobj.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    loginobj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                    String json = loginobj.toString();
                    // A JSONException while building the message is printed and nothing is sent.
                    sendMsg(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void setOnSendCoupon(String id, ProductBean bean) {
                try {
                    org.json.JSONObject loginobj = new org.json.JSONObject();
                    loginobj.put("type", "coupon_send");
                    loginobj.put("id", id);
                    loginobj.put("moneytype", bean.moneytype);
                    loginobj.put("minmoney", bean.minmoney);
                    loginobj.put("maxmoney", bean.maxmoney);
                    loginobj.put("needmoney", bean.needmoney);
                    loginobj.put("class_type", bean.class_type);
                    loginobj.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
                    loginobj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                    String json = loginobj.toString();
                    sendMsg(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Sends only when a socket has connected; when SocketWorker is null the message is dropped
     * with no error shown.
     */
    private void sendMsg(String msg) {
        if (SocketWorker != null) {
            SocketWorker.send(msg);
        }
    }

    /**
     * 添加商品
     */
    public void onProdutPush(String type, final ProductBean bean) {
        // Same push_baby message as the helper's push callback, but built from the userBeanDB read
        // in onCreate. Unlike sendMsg, it calls SocketWorker directly, so any exception from
        // sending shows an error toast and starts a reconnect, which returns at once if another
        // attempt is already running.
        try {
            String pushString = "";
            try {
                org.json.JSONObject loginobj = new org.json.JSONObject();
                loginobj.put("type", "push_baby");
                loginobj.put("action", type);
                loginobj.put("id", bean.getId());
                loginobj.put("img", bean.getImg());
                loginobj.put("live_room", roomId);
                loginobj.put("pname", bean.getPname());
                loginobj.put("price", bean.getPrice());
                loginobj.put("ptype", "3");
                loginobj.put("s_id", userBeanDB.getWebsocketSId());
                loginobj.put("user_uuid", userBeanDB.getUuid());
                pushString = loginobj.toString();
            } catch (JSONException e) {
                // If building the JSON fails, pushString stays empty and that empty string is
                // still sent.
                e.printStackTrace();
            }
            SocketWorker.send(pushString);
        } catch (Exception ex) {
            displayToastCenter(getString(R.string.alert_videoproduct_error));
            onWebSoketConnect();
        }

    }

}
