/*
 * Shows the end-of-session screen for a course passed in through the intent, and lets the user
 * share that course. The activity loads the cover as the page background and the user's icon as
 * the avatar, then posts a statistics request and fills in the watch, like and reward counts.
 * getIntentData must run before initView and initData, because both read courseInfo. initData
 * copies course fields into the string fields that shareThirdparty later reads. Share results come
 * back through listiner, then showShareMessage, then fxhandler as a toast; the mini program share
 * first asks the server for its details in getMiniProgramInfo.
 */
package com.star.livecloud.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.ClassStatisticsBean;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.ShareMiniBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.HashMap;

import org.selrivo.base.ConfigInfo;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

public class LiveCameraEndActivity extends MyBaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Codes passed to shareThirdparty, each picking one ShareSDK platform in its if-chain; onClick
     * wires only the Wechat, moments, QQ and QZone codes to buttons.
     */
    private static final short ACTION_WECHAT = 1;//微信好友
    private static final short ACTION_WECHATMOMENT = 2;//微信朋友圈
    private static final short ACTION_QQ = 3;//QQ好友
    private static final short ACTION_SINAWEIBO = 5;//新浪微博
    private static final short ACTION_QZONE = 6;//QQ空间
    private static final short ACTION_TENCENTWEIBO = 7;//腾讯微博
    private static final short ACTION_SHORTMESSAGE = 8;//短信
    private static final short ACTION_EMAIL = 9;//邮箱
    /**
     * These two codes are only reached from getMiniProgramInfo, after the server says which kind
     * of mini program share to make.
     */
    private static final short ACTION_MiniProgram = 10;//分享小程序
    private static final short ACTION_MiniImg = 11;//分享小程序带二维码图片
    
    //课程信息
    private DetailCorseBean courseInfo;
    
    /**
     * Filled in initView; mainBackgroundLL receives the loaded cover image as its background.
     */
    private LinearLayout mainBackgroundLL;
    private ImageView headImageView;
    private TextView titleTextView;
    private TextView watchTextView;
    private TextView likeTextView;
    private TextView rewardTextView;
    //没有数据的时候显示的布局
    private LinearLayout noResuleLinearLayout;
    //数据展示
    private ScrollView mainScrollView;
    //点击刷新
    private TextView clickToFresh;
    //小程序图片
    private String shareMiniImg = "";
    //小程序路径
    private String shareMiniPath = "";
    //小程序原始id
    private String shareMiniName = "";
    
    /**
     * Copied from courseInfo in initData; the "" defaults stay in place when no course info was
     * passed.
     */
    private String sel_idx = "";
    private String sel_url = "";
    private String img_url = "";
    private String title = "";
    private String content = "";
    /**
     * Despite its name, this holds the course share URL, which shareThirdparty uses both as the
     * title link and as the click-through link.
     */
    private String QRCode = "";

    @SuppressLint("HandlerLeak")
    private Handler fxhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("------------", "5");
            int type = msg.getData().getInt("type");
            String msgcontent = msg.getData().getString("content");
            // Only messages tagged 200 show a toast, and showShareMessage always uses that tag.
            if (type == 200) {
                String str = msg.getData().getString("str");
                Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
            }
        }

    };
    /**
     * Attached to the platform in shareThirdparty; each outcome, cancel, complete or error, maps
     * to its own string resource and goes through showShareMessage.
     */
    PlatformActionListener listiner = new PlatformActionListener() {
        @Override
        public void onCancel(Platform platform, int i) {
            Log.i("------------", "6");
            showShareMessage(getString(R.string.lbl_share_cancle));

        }

        @Override
        public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
            Log.i("------------", "7");
            showShareMessage(getString(R.string.lbl_share_success));
        }

        @Override
        public void onError(Platform platform, int errorCode, Throwable t) {
            showShareMessage(getString(R.string.lbl_share_error));
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come first: initView and initData both read courseInfo.
        getIntentData();
        
        setContentView(R.layout.activity_live_camera_end);
        // 1：左边缘滑动返回
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        
        initView();
        initData();
        
    }
    
    /**
     * courseInfo is null when the "info" extra is absent, and later code falls back to empty
     * strings in that case.
     */
    private void getIntentData() {
        // 获取传入的课程信息
        courseInfo = (DetailCorseBean) getIntent().getSerializableExtra("info");
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    private void initView() {
        noResuleLinearLayout = (LinearLayout) findViewById(R.id.llNoResult);
        clickToFresh = (TextView) findViewById(R.id.tvTips);
        clickToFresh.setOnClickListener(this);
        mainScrollView = (ScrollView)findViewById(R.id.sv_main_livecameraend_activity);
        findViewById(R.id.llClose).setOnClickListener(this);
        findViewById(R.id.btnReturn).setOnClickListener(this);
        findViewById(R.id.llWechat).setOnClickListener(this);
        findViewById(R.id.llWechatMiniProgram).setOnClickListener(this);
        findViewById(R.id.llWechatMoment).setOnClickListener(this);
        findViewById(R.id.llQQ).setOnClickListener(this);
        findViewById(R.id.llQQZone).setOnClickListener(this);
        headImageView = (ImageView) findViewById(R.id.iv_head_liveend_activity);
        titleTextView = (TextView) findViewById(R.id.tv_livename_liveend_activity);
        watchTextView = (TextView) findViewById(R.id.tv_watchcount_liveend_activity);
        likeTextView = (TextView) findViewById(R.id.tv_likecount_liveend_activity);
        rewardTextView = (TextView) findViewById(R.id.tv_rewardcount_liveend_activity);
        mainBackgroundLL = (LinearLayout) findViewById(R.id.ll_mainbackground_livecameraend_activity);
        
        // With no course this loads an empty URL; the target only sets the background when a
        // drawable arrives, so a failed load leaves the layout's own background.
        String bitmapUrl = courseInfo == null ? "" : courseInfo.fall_cover;
        Glide.with(this)
                .load(MyGlideUtil.buildGlideUrl(bitmapUrl))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mainBackgroundLL.setBackground(resource.getCurrent());
                    }
                });
        
    }
    
    private void initData() {

        // The empty branch keeps every share field at "" when there is no course.
        if (courseInfo == null) {
        } else {
            sel_idx = courseInfo.getId();
            sel_url = courseInfo.getRtmpurl();
            img_url = courseInfo.getCover();
            title = courseInfo.getTitle();
            content = courseInfo.getShare_intro();
            QRCode = courseInfo.getShare_url();
        }

        try {
            // A blank intro, or one equal to the "not filled out" placeholder, is replaced with
            // the user's name plus the waiting text; for example "   " trims to "" and is
            // replaced.
            if (content == null || content.trim().equals("") ||
                    content.trim().equals(getString(
                            R.string.activity_live_info_not_fill_out))) {

                content = UserDBUtils.getUserDB().getName() + getString(
                        R.string.lbl_waitting_for_you);
            }
        } catch (Exception e) {
            // On any exception here, content keeps whatever value it had before the check.
            e.printStackTrace();
        }
        // Loads the signed-in user's icon into headImageView with the helper's default options.
        MyGlideUtil.loadByBurglarproofChain(mContext, UserDBUtils.getUserDB().getUserIcon(),
                MyGlideUtil.getDefaulOptions(), headImageView);

        titleTextView.setText(title);

        //获取统计信息
        showLoadingDialog();
        getStatistics();
    }
    
    /**
     * Posts a CLASS_STATISTICS request with the user id and course id ("" without a course). Only
     * onSuccess swaps the no-result layout for the scroll view, so after a failure the views keep
     * their state and tvTips can retry. onFinish hides the loading dialog after both success and
     * failure.
     */
    private void getStatistics() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.CLASS_STATISTICS);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                httpParams.put("res_id", courseInfo == null ? "" : courseInfo.getId());
            }
        }, new JsonCallback<ClassStatisticsBean>() {
            @Override
            public void onSuccess(Response<ClassStatisticsBean> response) {
                noResuleLinearLayout.setVisibility(View.GONE);
                mainScrollView.setVisibility(View.VISIBLE);
                watchTextView.setText(response.body().getRs().getRead_num());
                likeTextView.setText(response.body().getRs().getZan_num());
                rewardTextView.setText(response.body().getRs().getReward_money());
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry path: same dialog-then-fetch order as initData, so onFinish has a dialog to
            // hide.
            case R.id.tvTips: {
                //从网络获取数据
                showLoadingDialog();
                getStatistics();
            }
            break;

            case R.id.btnReturn:
                finish();
                break;

            case R.id.llClose:
                finish();
                break;

            case R.id.llWechat:
                shareThirdparty(ACTION_WECHAT);
                break;

            case R.id.llWechatMoment:
                shareThirdparty(ACTION_WECHATMOMENT);
                break;

            case R.id.llQQ:
                shareThirdparty(ACTION_QQ);
                break;

            case R.id.llQQZone:
                shareThirdparty(ACTION_QZONE);
                break;

            //分享小程序
            case R.id.llWechatMiniProgram:

                // The share happens only after the server reply, inside getMiniProgramInfo's
                // callback.
                getMiniProgramInfo();
                break;

        }
    }

    /**
     * First builds webpage share params from title, content, QRCode and img_url, then picks a
     * platform by code. The mini program code passes name and path to the SDK as Wechat dev info,
     * rebuilds identical params and changes the share type. The image code keeps the params but
     * switches to an image share of shareMiniImg.
     */
    void shareThirdparty(int shareWhat) {
        Platform plat = null;

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setShareType(Platform.SHARE_WEBPAGE);//设置分享类型：网页
        sp.setTitleUrl(QRCode);
        sp.setImageUrl(img_url);// 分享缩略图url
        sp.setUrl(QRCode);//点击跳转的链接

        if (shareWhat == ACTION_WECHATMOMENT) {
            plat = ShareSDK.getPlatform(WechatMoments.NAME);
        } else if (shareWhat == ACTION_WECHAT) {
            plat = ShareSDK.getPlatform(Wechat.NAME);
        } else if (shareWhat == ACTION_QZONE) {
            plat = ShareSDK.getPlatform(QZone.NAME);
        } else if (shareWhat == ACTION_QQ) {
            plat = ShareSDK.getPlatform(QQ.NAME);
        } else if (shareWhat == ACTION_SINAWEIBO) {
            plat = ShareSDK.getPlatform("SinaWeibo");
        } else if (shareWhat == ACTION_TENCENTWEIBO) {
            plat = ShareSDK.getPlatform("TencentWeibo");

        } else if (shareWhat == ACTION_SHORTMESSAGE) {
            plat = ShareSDK.getPlatform("ShortMessage");

        } else if (shareWhat == ACTION_EMAIL) {
            plat = ShareSDK.getPlatform("Email");
        } else {

            if (shareWhat == ACTION_MiniProgram) {

                plat = ShareSDK.getPlatform(Wechat.NAME);

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("userName", shareMiniName);
                hashMap.put("path",shareMiniPath);
                // Passes shareMiniName and shareMiniPath, taken from the server reply, to the SDK
                // under the Wechat platform name before the share.
                ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);

                sp = new Platform.ShareParams();
                sp.setTitle(title);
                sp.setText(content);
                sp.setShareType(Platform.SHARE_WEBPAGE);//设置分享类型：网页
                sp.setTitleUrl(QRCode);
                sp.setImageUrl(img_url);// 分享缩略图url
                sp.setUrl(QRCode);//点击跳转的链接
                // This call replaces the SHARE_WEBPAGE type set four lines up.
                sp.setShareType(11);//微信小程序

            } else if (shareWhat == ACTION_MiniImg) {

                plat = ShareSDK.getPlatform(Wechat.NAME);

                sp.setShareType(Platform.SHARE_IMAGE);//分享图片

                // Replaces the course cover URL set earlier with the mini program image URL from
                // the server.
                sp.setImageUrl(shareMiniImg);
            }
        }

        try {
            // The result arrives later through listiner. Any exception thrown while setting up or
            // starting the share is dropped without a toast.
            plat.setPlatformActionListener(listiner);
            plat.share(sp);
        } catch (Exception e) {
        }

    }

    /**
     * Wraps msg in a Bundle tagged 200 so that fxhandler turns it into a toast; any failure while
     * sending is dropped.
     */
    void showShareMessage(String msg) {
        Log.i("------------", "8");
        try {

            Message lMsg = fxhandler.obtainMessage();
            Bundle lBundle = new Bundle();
            lBundle.putInt("type", 200);
            lBundle.putString("content", "ok");
            lBundle.putString("str", msg);
            lMsg.setData(lBundle);
            fxhandler.sendMessage(lMsg);
        } catch (Exception e) {
        }

    }

    // 获取小程序信息
    private void getMiniProgramInfo() {
        // Posts SHARE_MINI with the course id and app type. A "config" reply shares a mini program
        // only when both path and user name are non-empty. A "picture" reply shares an image only
        // when its URL is non-empty. Any other info value does nothing.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.SHARE_MINI);

                httpParams.put("res_id", sel_idx);
                httpParams.put("type", ConfigInfo.get_app_type());

            }
        }, new JsonCallback<ShareMiniBean>() {
            @Override
            public void onSuccess(Response<ShareMiniBean> response) {

                // getInfo() is compared against literal strings, so a null info here would throw
                // inside the callback.
                if (response.body().getInfo().equals("config")) {

                    shareMiniPath = MyUtil.getStrFromObj(response.body().getPath());
                    shareMiniName = MyUtil.getStrFromObj(response.body().getUser_name());

                    if (!shareMiniPath.equals("") && !shareMiniName.equals("")) {
                        shareThirdparty(ACTION_MiniProgram);
                    } else {
                        displayToastShort(getString(R.string.lbl_get_mini_info_error));
                    }

                } else if (response.body().getInfo().equals("picture")) {

                    shareMiniImg = MyUtil.getStrFromObj(response.body().getPic_url());
                    if (shareMiniImg.equals("")) {
                        displayToastShort(getString(R.string.lbl_get_mini_img_error));
                    } else {
                        shareThirdparty(ACTION_MiniImg);
                    }
                }
            }
        });
    }
}
