/*
 * Hosts an X5 WebView that shows the audience-side web pages and links them to native features.
 * onCreate builds the start URL from the intent, and initView wires the WebView clients, the
 * download handler and the "android" script bridge. After each page loads, an injected alert probe
 * asks the page for share data; onJsAlert parses it, and the share icon leads through
 * ActionSheetShareActivity and onActivityResult to shareThirdparty. Page file inputs store a
 * callback, launch a camera or gallery chooser, and get their answer in chooseBelow or
 * chooseAbove. A draggable floating button logs in to host mode and opens MainActivity.
 */
package com.star.livecloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alivc.live.pusher.LogUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.RsBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.bean.ZhuBoFastLoginBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.dialog.UpdateApkDialog;
import com.star.livecloud.helper.AppUpdateHelper;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;

import java.io.File;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.base.ConfigInfo;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.widget.X5WebView;

import tv.danmaku.ijk.media.player.pragma.DebugLog;

/**
 * The shared state is mWebView, the from and url values taken from the intent, the parsed share
 * JSON, and the pending upload callbacks that onActivityResult consumes.
 */
public class AudienceWebviewActivity extends MyBaseActivity {

    private final String TAG = AudienceWebviewActivity.class.getName();

    @BindView(R.id.btnBack)
    LinearLayout btnBack;
    @BindView(R.id.loOption)
    LinearLayout loOption;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivIconRight)
    ImageView ivIconRight;
    @BindView(R.id.llWebView)
    FrameLayout llWebView;
    @BindView(R.id.webView)
    X5WebView mWebView;
    @BindView(R.id.myProgressBar)
    ProgressBar myProgressBar;
    @BindView(R.id.llWebviewError)
    LinearLayout llWebviewError;
    @BindView(R.id.llRefresh)
    LinearLayout llRefresh;
    @BindView(R.id.iv_touser_home_fragment)
    ImageView toUserIV;


    private ProgressDialog mProgressDialog;
    private UpdateApkDialog FileDialog;
    private UpdateApkDialog updateAlertDialog;
    private TMSelfUpdateManager selfUpdateManager;
    private final int REQ_PERMISSION = 10;
    /**
     * Set by the first back press on the index page and cleared by a delayed runnable 2 seconds
     * later; a second press while it is true finishes every activity.
     */
    private boolean isPressedBack = false;
    /**
     * Holds the decoded intent URL, with "/language/<code>" appended unless the intent passes
     * appendLang=false.
     */
    private String url = "";
    /**
     * When this equals "logo", the back key and back button finish the activity instead of going
     * to the index page, and the back button stays visible.
     */
    private String from = "";
    /**
     * Share JSON taken from the page's app_share() function. It is null when the page has none or
     * it failed to parse, and setShareParams then refuses to share.
     */
    private JSONObject jsShareContentObj;
    /**
     * True after an alipays: link has been handed to another app. The next load of the payment
     * gateway URL then steps back in history instead of showing the gateway page.
     */
    private boolean firstAlipaysUrl = false;
    /**
     * Last alipays: URL handed off. The same URL again returns false rather than launching the
     * external app a second time.
     */
    private String alipaysUrl;
    private AppUpdateHelper appUpdateHelper;
    /**
     * Request code for the image chooser started by takePhoto; onActivityResult uses it to route
     * the result to the pending upload callback.
     */
    private int REQUEST_CODE = 1234;
    /**
     * Single-URI upload callback from the openFileChooser overloads. It is non-null only while a
     * chooser is open, and chooseBelow clears it.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    /**
     * Multi-URI upload callback from onShowFileChooser, cleared by chooseAbove after it answers.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Target file for a camera shot, set by takePhoto. A chooser result with no intent data is
     * taken to mean the camera wrote here.
     */
    private Uri imageUri;

    /**
     * The back button follows WebView history first. The share icon opens the action sheet with
     * request code 421, whose choice comes back in onActivityResult. Refresh reloads the current
     * page, which also clears the error panel through onPageStarted.
     */
    @OnClick({R.id.btnBack, R.id.ivIconRight, R.id.llRefresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    System.out.println("hbh--mWebView.getUrl():" + mWebView.getUrl());
                    // With no history on the index page (URL contains "custom_index"), the button
                    // finishes the activity only when from is "logo" and otherwise does nothing.
                    // From any other page without history it loads the index URL from ConfigInfo.
                    if (mWebView.getUrl().contains("custom_index")) {
                        if (from != null && from.equals("logo")){
                            finish();
                        }
                    } else {
                        System.out.println("hbh--mWebView.getUrl()2:" + ConfigInfo.get_audience_index_url());
                        mWebView.loadUrl(ConfigInfo.get_audience_index_url());
                    }
                }
                break;
            case R.id.ivIconRight:
                // Request code 421 is the one onActivityResult checks to read the "selected" share
                // option.
                Intent intent = new Intent(AudienceWebviewActivity.this, ActionSheetShareActivity.class);
                startActivityForResult(intent, 421);
                break;
            case R.id.llRefresh:
                mWebView.reload();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience_webview);
        // Binding must happen before initView, because initView uses the bound views.
        ButterKnife.bind(this);


        boolean appendLang = getIntent().getBooleanExtra("appendLang", true);
        from = getIntent().getStringExtra("from");
        url = getIntent().getStringExtra("url");
        // Decoding happens before the language suffix is added, so an encoded intent URL such as
        // "a%2Fb" becomes "a/b/language/en" when the stored language is "en".
        url = URLDecoder.decode(url);

        if (appendLang){
            // The language code read here is the one JsInterface.change_lang saves, so a language
            // change takes effect in this URL the next time this activity is created.
            url += "/language/" + UserDBUtils.getUserDB().getLanguage();
        }

        DebugLog.i("hbh-----url is ",url);

        appUpdateHelper = new AppUpdateHelper(this);

        initView();
        showWaitingView();

        // The first tick comes after 1 second, then one per second. Since recLen starts at 1, the
        // first tick drops it to 0 and hides the waiting view if it is still showing.
        timer.schedule(task, 1000, 1000);

        // For the login type reported by AppCompile, the host-mode switch button is hidden, but
        // initToUserIV has already set its handlers.
        if (AppCompile.isUserLoginType()) {
            toUserIV.setVisibility(View.GONE);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded to AppUpdateHelper, which is the part that may have asked for
        // permissions during an update.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (appUpdateHelper != null) {
            appUpdateHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so that its task stops posting UI work against views that
        // are being torn down.
        timer.cancel();
        if (mWebView != null) {
            // Loads a blank page and clears history, then detaches the WebView from its parent
            // before destroy() releases it. The field is set to null afterwards, so nothing may
            // use mWebView after this point.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
        // Closing the update helper is wrapped so that any failure is only printed and does not
        // disturb destruction.
        try {
            if (appUpdateHelper != null) {
                appUpdateHelper.close();
                appUpdateHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {

                if (from != null && from.equals("logo")){
                    finish();
                    return true;
                }

                System.out.println("hbh--mWebView.getUrl():" + mWebView.getUrl());
                if (mWebView.getUrl().contains("custom_index")){
                    if (isPressedBack) {
                        ActivityManager.finishAll();
                    } else {
                        displayToastShort(getString(R.string.activity_live_camera_press_again_to_exit));
                        isPressedBack = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isPressedBack = false;
                            }
                        }, 2000);
                    }
                }else{
                    System.out.println("hbh--mWebView.getUrl()2:" + ConfigInfo.get_audience_index_url());
                    mWebView.loadUrl(ConfigInfo.get_audience_index_url());
                }

            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Countdown for the waiting view. It keeps decreasing below zero, so after the first tick any
     * later tick hides the waiting view again whenever it is visible.
     */
    private int recLen = 1;
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        public void run() {

            // TimerTask runs on the Timer's background thread, so the view check and the hide are
            // posted to the UI thread.
            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    recLen--;
                    if (recLen < 1 && waitingBox.getVisibility() == View.VISIBLE) {
                        hideWaitingView();
                    }
                }
            });
        }
    };


    private void initView() {
        // waitingBox is brought to the front so it covers the WebView, and it starts hidden;
        // onCreate shows it right after initView returns.
        waitingBox = (RelativeLayout) findViewById(R.id.section_progress);
        waitingBox.bringToFront();
        waitingBox.setVisibility(View.GONE);

        loOption.setVisibility(View.VISIBLE);
        ((View) ivIconRight.getParent()).setVisibility(View.VISIBLE);

        mWebView.setVerticalScrollbarOverlay(false);
        if (mWebView.getX5WebViewExtension() != null) {
            mWebView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }

        // The app cache goes into the app's private "cache" directory.
        String dir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setAppCachePath(dir);

        String ua = mWebView.getSettings().getUserAgentString();
        // Appends a fixed marker to the default user agent, so every request from this WebView
        // carries it.
        mWebView.getSettings().setUserAgentString(ua + "; weiyunshi_android_user;");

        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setHorizontalScrollbarOverlay(true);

        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new WebViewClientClass());

        // Downloads are not handled inside the app; the URL is passed to whatever app takes
        // ACTION_VIEW for it.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        mWebView.loadUrl(url);
        // Page scripts reach JsInterface methods through the global name "android".
        mWebView.addJavascriptInterface(new JsInterface(this), "android");

        initToUserIV();
    }

    /**
     * 切换到主播模式
     */
    private void initToUserIV() {
        MyGlideUtil.loadByBurglarproofChain(mContext, MyUtil.getStringPreferences(this, "user_login_logo"), MyGlideUtil.getToZhuBoOptions(), toUserIV);
        toUserIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkUtil.postAudience(this, new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams params) {
                        params.put("api_type", OkUtil.MASTER_OAUTH_LOGIN);
                        params.put("uuid", UserDBUtils.getUserDB().getUuid());
                        params.put("cid", APPBaseDBUtils.getAPPBaseDB().getC_id());
                        params.put("system", "2");
                    }
                }, new JsonCallback<ZhuBoFastLoginBean>() {
                    @Override
                    public void onSuccess(Response<ZhuBoFastLoginBean> response) {
                        if (response.body().errcode == 1) {
                            // rs is serialised back to JSON and parsed again to turn the generic
                            // body field into an RsBean.
                            RsBean rsBean = JSON.parseObject(JSON.toJSONString(response.body().getRs()), RsBean.class);
                            setUserInfo(rsBean, response.body().getS_id());
                            start(MainActivity.class);
                            finish();
                        } else if (response.body().errcode == 40500) {
                            mWebView.loadUrl(response.body().getUrl());
                        }
                    }

                    @Override
                    public void onError(Response<ZhuBoFastLoginBean> response) {
                        super.onError(response);
                    }
                });
            }
        });

        // Screen size is measured once here and used as the drag bounds; DIS is the 20-pixel
        // movement that counts as a drag rather than a tap.
        SCREENW = getScreenWidth(this);
        SCREENH = getScreenHeight(this);
        DIS = 20;
        // Moves the button by the raw-coordinate delta of each move event and clamps it inside the
        // screen. Example: width 100 on a 1080-wide screen, with a computed right edge of 1100,
        // gives r=1080 and l=980. Returning false on down and move keeps the normal click handling
        // going.
        toUserIV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
                        lastY = (int) event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        int l = v.getLeft() + dx;
                        int b = v.getBottom() + dy;
                        int r = v.getRight() + dx;
                        int t = v.getTop() + dy;
                        // 下面判断移动是否超出屏幕
                        if (l < 0) {
                            l = 0;
                            r = l + v.getWidth();
                        }
                        if (t < 0) {
                            t = 0;
                            b = t + v.getHeight();
                        }
                        if (r > SCREENW) {
                            r = SCREENW;
                            l = r - v.getWidth();
                        }
                        if (b > SCREENH) {
                            b = SCREENH;
                            t = b - v.getHeight();
                        }
                        // Positions are applied with layout() directly rather than through layout
                        // params.
                        v.layout(l, t, r, b);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        v.postInvalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        // A release more than DIS pixels from the down point on either axis is
                        // consumed so the click listener does not fire. Example: down (500,800)
                        // and up (510,830) gives dy=30>20, so no click.
                        if (Math.abs(x - downX) > DIS || Math.abs(y - downY) > DIS) {
                            // 拖动过则消费事件，不触发点击
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    private int lastX, lastY;
    private int DIS; //位移判定
    private int SCREENH, SCREENW; //实时屏幕宽高
    private int downX, downY; //初始落点位置

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth(Activity activity) {
//获取屏幕信息需要从下面的类中获取
        Point outSize = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            display.getSize(outSize);
        } else {
            outSize.x = display.getWidth();
            outSize.y = display.getHeight();

        }
        return outSize.x;
    }

    /**
     * 获取屏幕高度
     */
    public int getScreenHeight(Activity activity) {
        Point outSize = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            display.getSize(outSize);
        } else {
            outSize.x = display.getWidth();
            outSize.y = display.getHeight();

        }
        return outSize.y;
    }

    /*保存主播信息*/
    private void setUserInfo(RsBean rs, String s_id) {
        if (rs == null) {
            return;
        }
        try {
            UserBeanDB userBeanDB = new UserBeanDB(
                    rs.getUuid(),
                    rs.getUser_id(),
                    rs.getLogin_name(),
                    null,
                    rs.getPayPwd(),
                    rs.getHeadimgurl(),
                    rs.getOauthToken(),
                    rs.getPhone(),
                    false,
                    rs.getRealMoney(),
                    rs.getStatus(),
                    rs.getLive_type(),
                    rs.getM_type(),
                    null,
                    s_id,
                    null,
                    s_id,
                    2,
                    null,
                    null,
                    rs.getWs_name(),
                    rs.getIs_set_watermark(),
                    rs.getVertical_cover_url(),
                    rs.getName());
            UserDBUtils.upData(userBeanDB);
        } catch (Exception e) {
        }
    }


    /**
     * CookieSyncManager.createInstance must run before getInstance; sync() then flushes the new
     * cookie for the given URL.
     */
    private void synCookies(Context context, String url, String value) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);// 允许接受Cookies
        cookieManager.setCookie(url, value);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Clears session cookies and then all cookies, with the same createInstance-then-sync order as
     * synCookies.
     */
    private void removeCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);// 允许接受Cookies
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }


    private class WebViewClientClass extends WebViewClient {
        /**
         * Returning true stops the WebView loading the URL; returning false lets it load normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mContext == null) {
                return true;
            }
            // Right after an alipays: handoff, a load of the payment gateway steps back in history
            // and resets the flag, so the user returns to the page that started payment.
            if (url.startsWith("https://mapi.alipay.com") && firstAlipaysUrl) {
                view.goBack();
                firstAlipaysUrl = false;
                return false;
            }
            // Any other http page resets the flag, so only the navigation straight after the
            // handoff is turned back.
            if (firstAlipaysUrl && !(url.equals("https://mapi.alipay.com")) && !(url.startsWith("alipays"))) {
                firstAlipaysUrl = false;
            }

            if (!(url.startsWith("http") || url.startsWith("https"))) {
                if (url.indexOf("://") > 0) {
                    if (url.startsWith("alipays")) {
                        //判断网页是否支付宝支付
                        firstAlipaysUrl = true;

                        if (url.equals(alipaysUrl)) {
                            return false;
                        } else {
                            alipaysUrl = url;
                        }
                    }

                    // If no app can take the intent, the exception is only printed and true is
                    // still returned, so nothing loads.
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                if (view != null) {
                    view.loadUrl("javascript:alert('_webview_is_share_undefined_' + ((typeof(app_share)!='undefined')?'true':'false'))");
                    if (view.getUrl().contains("custom_index")){
                        view.clearHistory();
                    }
                    if (!view.canGoBack() && (from == null || !from.equals("logo"))) {
                        if (view.getUrl().contains("custom_index")){
                            btnBack.setVisibility(View.INVISIBLE);
                        }else{
                            btnBack.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btnBack.setVisibility(View.VISIBLE);
                    }

                    tvTitle.setText(view.getTitle());
                }
            } catch (Exception e) {
                Log.e("onPageFinished", e.toString());
            }
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // Each new load hides the error panel that onReceivedError may have shown.
            super.onPageStarted(webView, s, bitmap);
            llWebView.setVisibility(View.VISIBLE);
            llWebviewError.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView webView, int code, String str, String str2) {
            // A load error swaps the WebView container for the error panel, whose refresh button
            // reloads the page.
            super.onReceivedError(webView, code, str, str2);
            llWebView.setVisibility(View.GONE);
            llWebviewError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles fullscreen custom views such as video, upload file choosers, page progress, and the
     * alert-based bridge that carries share data.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // If a custom view is already showing, the new one is declined at once through its
            // callback and the current one is kept.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomView = view;
            llWebView.addView(mCustomView); // 将自定义View添加到Activity的根布局
            mCustomViewCallback = callback;
            mWebView.setVisibility(View.GONE); // 隐藏Activity根布局下的WebView组件
            // 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }


        @Override
        public void onHideCustomView() {
            // The WebView is shown again even when no custom view is held, so an unmatched hide
            // still restores it.
            mWebView.setVisibility(View.VISIBLE);

            if (mCustomView == null) {
                return;
            }

            mCustomView.setVisibility(View.GONE);
            llWebView.removeView(mCustomView); // 移除添加到Activity中的自定义View
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            // 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Below 100 the bar is shown. At 100 the bar and the waiting view are both hidden,
            // which can happen before the one-second timer tick.
            myProgressBar.setProgress(newProgress);

            if (myProgressBar != null && newProgress != 100) {
                myProgressBar.setVisibility(View.VISIBLE);
            } else {
                if (myProgressBar != null) {
                    hideWaitingView();
                    myProgressBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) { // 设置接收传递过来的数据
            if (arg2.contains("_webview_get_share_info_")) {
                // The marker length is cut from the front, so this assumes the marker starts the
                // message. Example: "_webview_get_share_info_{...}" leaves "{...}".
                String share_info = arg2.substring(String.valueOf("_webview_get_share_info_").length());

                try {
                    jsShareContentObj = (JSONObject) JSONValue.parse(share_info);
                    LogUtil.e("分享数据", share_info);
                } catch (Exception e) {
                    // A result that is not a JSON object fails the cast, which clears the share
                    // data and hides the share icon.
                    jsShareContentObj = null;
                    ((View) ivIconRight.getParent()).setVisibility(View.INVISIBLE);
                }

                arg3.cancel();
                return true;
            } else if (arg2.contains("_webview_is_share_undefined_")) {
                String app_share_string = arg2.substring(String.valueOf("_webview_is_share_undefined_").length());
                if (app_share_string.equals("true")) {
                    mWebView.loadUrl("javascript:alert('_webview_get_share_info_' + JSON.stringify(app_share()))");

                    ((View) ivIconRight.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) ivIconRight.getParent()).setVisibility(View.INVISIBLE);
                }
                arg3.cancel();
                return true;
            }

            return super.onJsAlert(null, arg1, arg2, arg3);
        }

        //监听js在用户进行操作的时候产生的阻塞对话框(alert,confirm,prompt)
        @Override
        public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return super.onJsConfirm(arg0, arg1, arg2, arg3);
        }

        /**
         * Every openFileChooser overload ends here, storing the single-URI callback;
         * onShowFileChooser stores the array callback instead. Both then open the same chooser
         * through takePhoto.
         */
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> valueCallback) {
            Log.e(TAG, "运行方法 openFileChooser-1");
            mUploadCallbackBelow = valueCallback;
            takePhoto();
        }

        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> valueCallback, String acceptType) {
            Log.e(TAG, "运行方法 openFileChooser-2 (acceptType: " + acceptType + ")");
            openFileChooser(valueCallback);
        }

        @Override
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            Log.e(TAG, "运行方法 openFileChooser-3 (acceptType: " + acceptType + "; capture: " + capture + ")");
            openFileChooser(valueCallback);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.e(TAG, "运行方法 onShowFileChooser");
            mUploadCallbackAboveL = filePathCallback;
            takePhoto();
            return true;
        }

        /**
         * The name is "IMG_" plus year, month, day, "_", 12-hour hour, minutes and seconds, then
         * ".jpg", in Pictures on external storage. From Android N a FileProvider URI with the
         * package name as authority is used; earlier versions use a file URI. The gallery pick is
         * the chooser's main intent and the camera capture, writing to imageUri, is offered as an
         * extra option.
         */
        private void takePhoto() {
            String filePath = Environment.getExternalStorageDirectory() + File.separator
                    + Environment.DIRECTORY_PICTURES + File.separator;
            String fileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(AudienceWebviewActivity.this, getPackageName(), new File(filePath + fileName));
            } else {
                imageUri = Uri.fromFile(new File(filePath + fileName));
            }
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // chooser
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
            startActivityForResult(chooserIntent, REQUEST_CODE);
        }
    }


    private class JsInterface {
        private Context jContext;

        public JsInterface(Context context) {
            this.jContext = context;
        }

        @JavascriptInterface
        public String getVersionCode() {
            // Returns version values from ActivityManager as strings for the page.
            return ActivityManager.getVersionCode(jContext);
        }

        @JavascriptInterface
        public String getVersionName() {
            return ActivityManager.getVersionName(jContext);

        }

        @JavascriptInterface
        public void setUPApp() {
            System.out.println("hbh--setUPApp");
            if (appUpdateHelper != null) {
                appUpdateHelper.getUpApp();
            }

        }

        @JavascriptInterface
        public void login_out() {
            System.out.println("hbh--login_out");
            logout2();
            Intent intent = new Intent("BROADCAST_REFRESH_ACTIVITY");
            sendBroadcast(intent);
        }

        @JavascriptInterface
        public void change_lang(String key) {
            System.out.println("hbh--change_lang");
            DisplayMetrics dm = getResources().getDisplayMetrics();
            Configuration config = getResources().getConfiguration();

            String language = "";
            config.locale = Locale.ENGLISH;

            switch (key) {
                case "zh-hant":
                    language = "zh-hant";
                    config.locale = Locale.TRADITIONAL_CHINESE;
                    break;
                case "en":
                    language = "en";
                    config.locale = Locale.ENGLISH;
                    break;
                case "ko":
                    language = "ko";
                    config.locale = Locale.KOREAN;
                    break;
                case "zh-hans":
                    language = "zh-hans";
                    config.locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                case "ja":
                    language = "ja";
                    config.locale = Locale.JAPANESE;
                    break;
                case "th":
                    language = "th";
                    config.locale = new Locale("th", "TH");
                    break;
                case "es":
                    language = "es";
                    config.locale = new Locale("es", "ES");
                    break;
                case "de":
                    language = "de";
                    config.locale = Locale.GERMAN;
                    break;
                case "it":
                    language = "it";
                    config.locale = Locale.ITALIAN;
                    break;
                case "ru":
                    language = "ru";
                    config.locale = new Locale("ru", "RU");
                    break;
                case "ms":
                    language = "ms";
                    config.locale = new Locale("ms", "LATN");
                    break;
            }

            getResources().updateConfiguration(config, dm);

            UserBeanDB bean = new UserBeanDB();
            bean.setLanguage(language);
            UserDBUtils.upData(bean);
        }
    }

    /**
     * Calls ActivityManager.finishAll2 with this class, picks the login screen by loginTypeTemp (2
     * opens zLoginActivity with callType 3, anything else opens phone login), clears the stored
     * user, then starts that screen and finishes this one.
     */
    private void logout2() {
        ActivityManager.finishAll2(AudienceWebviewActivity.class);

        Intent intent;
        if (AppBaseUtils.getInstance().loginTypeTemp == 2) {
            intent = new Intent(mContext, zLoginActivity.class);
            intent.putExtra("callType", 3);
        } else {
            intent = new Intent(mContext, AudiencePhoneLoginActivityV2.class);
            intent.putExtra("loginType", "TYPE_PHONE_ACCOUNT");
        }
        UserDBUtils.Cancellation();
        startActivity(intent);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {

            case Configuration.ORIENTATION_PORTRAIT: // 竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 取消全屏设置
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); // 设置成非全屏
                break;

            case Configuration.ORIENTATION_LANDSCAPE: // 横屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); // 取消非全屏的设置
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置成全屏
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the activity's pause and resume on to the WebView.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 421) {
            if (resultCode == -1) {
                if (mContext == null) {
                    return;
                }
                int selected = data.getIntExtra("selected", 0);
                if (selected == 1001) {
                    shareThirdparty(1001);
                } else if (selected == 1002) {
                    shareThirdparty(1002);
                } else if (selected == 1003) {
                    shareThirdparty(1003);
                } else if (selected == 1004) {
                    shareThirdparty(1004);
                } else if (selected == 1000) {
                    shareThirdparty(1000);
                } else if (selected == 1007) {
                    mWebView.reload();
                } else if (selected == 1005) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebView.getUrl()));
                    startActivity(intent);
                } else if (selected == 1006) {
                    MyUtil.copyToClipboard(AudienceWebviewActivity.this, mWebView.getUrl());
                    displayToastShort(getString(R.string.lbl_webview_copy_link_success));
                } else if (selected == 1008) {
                    shareThirdparty(1008);
                }
            }
        } else if (requestCode == REQUEST_CODE) {

            if (mUploadCallbackBelow != null) {
                chooseBelow(resultCode, data);
            } else if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, data);
            } else {
                // Reached when a chooser result arrives with neither upload callback pending.
                Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Each share outcome is turned into a toast through showShareMessage; errors are also logged.
     */
    PlatformActionListener listiner = new PlatformActionListener() {
        //分享成功
        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            showShareMessage(AudienceWebviewActivity.this.getString(R.string.lbl_share_success));
        }

        //取消分享
        @Override
        public void onCancel(Platform arg0, int arg1) {
            showShareMessage(AudienceWebviewActivity.this.getString(R.string.lbl_share_cancle));
        }

        //分享失败
        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
            showShareMessage(AudienceWebviewActivity.this.getString(R.string.lbl_share_error));
            Log.i("---------", arg2.toString());
        }
    };

    /**
     * Maps the option code to a platform; 1008 is Wechat with the mini-program fields. An unknown
     * code leaves isShareParamsOK false, so the null platform is never used. Exceptions thrown by
     * the share call are swallowed.
     */
    private void shareThirdparty(int toSharePfId) {
        Platform platform = null;
        Platform.ShareParams sp = new Platform.ShareParams();//设置分享参数

        boolean isShareParamsOK = false;
        switch (toSharePfId) {
            case 1000:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                isShareParamsOK = setShareParams(sp, false);
                break;
            case 1001:
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                isShareParamsOK = setShareParams(sp, false);
                break;
            case 1002:
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                isShareParamsOK = setShareParams(sp, false);
                break;
            case 1003:
                platform = ShareSDK.getPlatform(QQ.NAME);
                isShareParamsOK = setShareParams(sp, false);
                break;
            case 1004:
                platform = ShareSDK.getPlatform(QZone.NAME);
                isShareParamsOK = setShareParams(sp, false);
                break;
            case 1008:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                isShareParamsOK = setShareParams(sp, true);
                break;
        }
        if (!isShareParamsOK) {
            return;
        }

        try {
            platform.setPlatformActionListener(listiner); // 设置分享事件回调
            platform.share(sp);// 执行分享
        } catch (Exception e) {
        }
    }


    /**
     * Needs share JSON from the page. Mini-program shares read title, h5_url, img_url, origin_id
     * and path from "mini_program" and pass the last two to Wechat as dev info. Web shares read
     * title, desc, share_url and imgUrl from "share_info". A missing object or key throws, which
     * shows the error toast and returns false.
     */
    private boolean setShareParams(Platform.ShareParams sp, boolean isMiniProgram) {
        try {
            if (jsShareContentObj == null) {
                displayToastShort(getString(R.string.lbl_not_support_share_operate));
                return false;
            }

            if (isMiniProgram) //小程序
            {
                HashMap<String, Object> hm;
                JSONObject miniProgramObj = (JSONObject) jsShareContentObj.get("mini_program");

                sp.setTitle(miniProgramObj.get("title").toString()); // 填写分享的内容标题
                sp.setText(miniProgramObj.get("title").toString());
                sp.setTitleUrl(miniProgramObj.get("h5_url").toString());
                sp.setImageUrl(miniProgramObj.get("img_url").toString());
                sp.setUrl(miniProgramObj.get("h5_url").toString());

                sp.setShareType(Platform.SHARE_WXMINIPROGRAM);
                // 微信分享自定义参数
                hm = new HashMap<>();
                hm.put("userName", miniProgramObj.get("origin_id").toString());
                hm.put("path", miniProgramObj.get("path").toString());
                ShareSDK.setPlatformDevInfo(Wechat.NAME, hm);
            } else {
                JSONObject shareInfo = (JSONObject) jsShareContentObj.get("share_info"); // 分享的内容
                sp.setTitle(shareInfo.get("title").toString()); // 填写分享的内容标题
                sp.setText(shareInfo.get("desc").toString()); // 填写分享的内容的副标题
                sp.setTitleUrl(shareInfo.get("share_url").toString()); // 填写分享跳转的链接地址

                sp.setImageUrl(shareInfo.get("imgUrl").toString());
                sp.setUrl(shareInfo.get("share_url").toString());
                sp.setShareType(Platform.SHARE_WEBPAGE); // 填写分享的类别
            }

            return true;
        } catch (Exception ex) {
            displayToastShort(getString(R.string.lbl_share_info_error));
            return false;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler fxhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = msg.getData().getInt("type");
            String status = msg.getData().getString("content");
            if (i == 200) {
                String str = msg.getData().getString("str");
                displayToastShort(str);
            }
        }
    };

    /**
     * Wraps the text in a type-200 message so the toast is shown through fxhandler.
     */
    void showShareMessage(String str) {
        try {
            Message message = fxhandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 200);
            bundle.putString("content", "ok");
            bundle.putString("str", str);
            message.setData(bundle);
            fxhandler.sendMessage(message);
        } catch (Exception e) {
        }
    }

    /**
     * On RESULT_OK the media scan for imageUri runs first. Intent data with a URI means a gallery
     * pick, intent data without one sends null, and no intent at all means the camera wrote
     * imageUri. A cancel sends null. The callback is cleared after it answers, so onActivityResult
     * routes the next result correctly.
     */
    private void chooseBelow(int resultCode, Intent data) {
        Log.e("FileChooser", "返回调用方法--chooseBelow");

        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    Log.e("FileChooser", "系统返回URI：" + uri.toString());
                    mUploadCallbackBelow.onReceiveValue(uri);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                Log.e("FileChooser", "自定义结果：" + imageUri.toString());
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }

        mUploadCallbackBelow = null;
    }

    /**
     * Same flow as chooseBelow, but the answer is wrapped in a one-element array for the multi-URI
     * callback.
     */
    private void chooseAbove(int resultCode, Intent data) {
        Log.e("FileChooser", "返回调用方法--chooseAbove");

        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    Uri[] dataUris = new Uri[]{uri};
                    for (Uri dataUri : dataUris) {
                        Log.e("FileChooser", "系统返回URI：" + dataUri.toString());
                    }
                    mUploadCallbackAboveL.onReceiveValue(dataUris);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                Log.e("FileChooser", "自定义结果：" + imageUri.toString());
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }

        mUploadCallbackAboveL = null;
    }

    /**
     * Broadcasts a media scan for imageUri, even when the result came from a gallery pick.
     */
    private void updatePhotos() {
        // 通知系统刷新媒体文件
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        this.sendBroadcast(intent);
    }


}
