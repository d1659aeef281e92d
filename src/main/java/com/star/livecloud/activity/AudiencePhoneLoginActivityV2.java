/*
 * Runs the audience login screen, where users sign in with phone and password, with phone and SMS
 * code, or through WeChat. Startup wiring happens in onCreate, and loginType decides which of two
 * lazily created fragments is shown in the frame and which request login() sends. The WeChat path
 * is a chain of callbacks: the login icon sends an auth request, a local broadcast carries back
 * the code, the code is exchanged for an openid and access token, the profile is fetched, and the
 * app server is called. Every successful login saves the user through setUserInfo, opens the
 * returned jump URL in a web view and finishes this screen.
 */
package com.star.livecloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.MemberLoginBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.bean.WXInfoBean;
import com.star.livecloud.bean.WxOpenidBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.LanguageSettingActivity;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.fragment.PhoneNumLoginFragment;
import com.star.livecloud.fragment.PhoneSMSLoginFragment;
import com.star.livecloud.helper.AppUpdateHelper;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.ugckit.utils.ToastUtil;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

public class AudiencePhoneLoginActivityV2 extends MyBaseActivity {
    @BindView(R.id.tv_user_privacy_protocol)
    TextView tv_user_privacy_protocol;
    @BindView(R.id.tv_service_protocol)
    TextView tv_service_protocol;
    @BindView(R.id.cb_protocol)
    CheckBox cb_protocol;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;

    public static final int COUNTRY_CODE = 10086;

    private boolean isShowPasswd = false;
    private boolean isCountdown = false;
    /**
     * Starts at 60, but getIntentData overwrites it with the configured SMS resend interval; the
     * value reaches the SMS fragment only once, when that fragment is first created.
     */
    private int count = CountDownCounts;
    private static final int CountDownCounts = 60;
    /**
     * Holds TYPE_PHONE_ACCOUNT or TYPE_PHONE_VERIFICATION_CODE and is read by the fragment switch,
     * the switch label and login(); any value other than TYPE_PHONE_ACCOUNT is treated as the SMS
     * mode.
     */
    private String loginType = "";
    private String userName;                //传入的账号，帮助用户输入账号
    /**
     * True only during the two seconds after the first back press; a second press within that
     * window closes every activity.
     */
    private boolean isPressedBack = false;                //双击返回
    private boolean isSeekBarMax = false;
    /**
     * Set only after a successful WeChat server login, just before setUserInfo, so that
     * setUserInfo builds the WeChat form of the stored user record; nothing here sets it back to
     * false.
     */
    private boolean isUseWeChatLogin = false;

    public final static String TYPE_PHONE_ACCOUNT = "TYPE_PHONE_ACCOUNT";
    public final static String TYPE_PHONE_VERIFICATION_CODE = "TYPE_PHONE_VERIFICATION_CODE";

    private TextView tvLoginType;
    private FrameLayout frameLayout;
    private PhoneNumLoginFragment fragment1;
    private PhoneSMSLoginFragment fragment2;
    private AppUpdateHelper appUpdateHelper;


    @BindView(R.id.wx_login)
    ImageView wxLoginImageView;
    @BindView(R.id.tvRegister)
    TextView tvRegister;
    @BindView(R.id.llThirdLogin)
    LinearLayout llThirdLogin;
    @BindView(R.id.llLanguage)
    LinearLayout llLanguage;
    @BindView(R.id.llRegister)
    LinearLayout llRegister;


    /**
     * Dispatches every bound click by view id; ids without a case fall through to default and do
     * nothing.
     */
    @OnClick({R.id.tvRegister, R.id.btnLogin, R.id.wx_login, R.id.ivLogo, R.id.llLanguage, 2131296475})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvRegister:
                // The configured bind type picks the registration screen: "1" opens phone
                // registration, and any other value opens email registration.
                if (APPBaseDBUtils.getAPPBaseDB().getSystem_bind_type().equals("1")) {
                    startActivity(new Intent(AudiencePhoneLoginActivityV2.this, PhoneRegisterActivity.class));
                } else {
                    startActivity(new Intent(AudiencePhoneLoginActivityV2.this, EmailRegisterActivity.class));
                }
                break;
            case R.id.btnLogin:
                // Login only runs while the agreement box is ticked; otherwise a long toast asks
                // the user to accept the privacy and service agreements.
                if (cb_protocol.isChecked()) {
                    login();
                } else {
                    ToastUtil.toastLongMessage("请勾选同意《用户隐私协议》和《服务协议》");
                }
                break;
            case R.id.wx_login:
                // The SDK checks that WeChat is installed and that its API level is high enough;
                // when that fails, the code below still allows login if the WeChat package shows
                // up among installed packages.
                if (api.isWXAppInstalled()
                        && api.getWXAppSupportAPI() >= 570425345) {
                    if (cb_protocol.isChecked()) {
                        wxLogin();
                    } else {
                        ToastUtil.toastLongMessage("请勾选同意《用户隐私协议》和《服务协议》");
                    }
                } else {
                    // Fallback scan: walks every installed package and compares names
                    // case-insensitively, then returns as soon as one matches, so the "not
                    // installed" toast is shown only when no package matched.
                    PackageManager pm = getPackageManager();
                    List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
                    if (packageInfoList != null) {
                        for (int i = 0; i < packageInfoList.size(); i++) {
                            String pkName = packageInfoList.get(i).packageName;
                            if (pkName.equalsIgnoreCase("com.tencent.mm")) {
                                if (cb_protocol.isChecked()) {
                                    wxLogin();
                                } else {
                                    ToastUtil.toastLongMessage("请勾选同意《用户隐私协议》和《服务协议》");
                                }
                                return;
                            }
                        }
                    }
                    displayToastShort(getResources().getString(R.string.activity_login_wxuninstall));
                }
                break;
            case R.id.ivLogo:
                // Records 12 as the temporary login type before opening the configured index page
                // in the audience web view with from=logo.
                AppBaseUtils.getInstance().loginTypeTemp = 12;
                Intent intent = new Intent(AudiencePhoneLoginActivityV2.this, AudienceWebviewActivity.class);
                intent.putExtra("url", APPBaseDBUtils.getAPPBaseDB().getIndex_url());
                intent.putExtra("from", "logo");
                startActivity(intent);
                break;
            case R.id.llLanguage:
                startActivity(new Intent(this, LanguageSettingActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Within this class the button is only ever disabled, at startup and on each mode switch; this
     * public setter is the only way it gets enabled.
     */
    public void setLoginBtnEnable(boolean isEnable) {
        btnLogin.setEnabled(isEnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before initToolbar and initView touch them,
        // getIntentData must run before initData reads loginType and before the SMS fragment reads
        // count, and regToWx creates the api object that the WeChat click needs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_num_login_v2);
        ButterKnife.bind(this);
        getIntentData();
        appUpdateHelper = new AppUpdateHelper(this);
        initToolbar();
        initView();
        setListener();
        initData();
        regToWx();
    }


    /**
     * 获取从上一布传递过来的参数信息
     */
    private void getIntentData() {
        // Both extras may be absent, giving null; setWhichFragment calls equals on loginType, so
        // callers are expected to pass a login type.
        loginType = getIntent().getStringExtra("loginType");
        // The interval comes from the stored app config as a string and must parse as an integer,
        // because parseInt throws on anything else.
        count = Integer.parseInt(APPBaseDBUtils.getAPPBaseDB().getSend_yzm_interval());
        userName = getIntent().getStringExtra("userName");
    }

    private AutoLinearLayout btnBack;
    private IWXAPI api;

    private void initToolbar() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.btnBack);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        LinearLayout loOption = (LinearLayout) findViewById(R.id.loOption);
        TextView btnOption = (TextView) findViewById(R.id.btnOption);
        // The back arrow is visible only when the caller supplied a "previous" extra; otherwise it
        // is INVISIBLE, so it still takes up its space in the layout.
        if (getIntent().getStringExtra("previous") != null) {
            btnBack.setVisibility(View.VISIBLE);
        } else {
            btnBack.setVisibility(View.INVISIBLE);
        }
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText(getText(R.string.activity_login_audience_login));
        loOption.setVisibility(View.VISIBLE);
        btnOption.setVisibility(View.VISIBLE);
        btnOption.setText(getText(R.string.activity_login_anchor_login));
        loOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the anchor login screen and then calls onBackPressed to close this one,
                // which avoids the double-press exit logic in onKeyDown.
                start(zLoginActivity.class);
                onBackPressed();
            }
        });
        // In builds where AppCompile reports the user login type, the anchor-login text is hidden,
        // but its container stays visible.
        if (AppCompile.isUserLoginType()) {
            btnOption.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        tvLoginType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label acts as a toggle between the two modes, for example account to SMS:
                // the fragment is swapped, the label now offers the opposite mode, and the login
                // button is disabled until the newly shown fragment's input enables it again.
                if (loginType.equals(TYPE_PHONE_ACCOUNT)) {
                    loginType = TYPE_PHONE_VERIFICATION_CODE;
                } else {
                    loginType = TYPE_PHONE_ACCOUNT;
                }
                setWhichFragment(loginType);
                setLoginTypeText(loginType);
                setLoginBtnEnable(false);
            }
        });
    }

    /**
     * Maps the mode to a fragment index, where TYPE_PHONE_ACCOUNT gives 0 and anything else gives
     * 1.
     */
    private void setWhichFragment(String type) {
        if (type.equals(TYPE_PHONE_ACCOUNT)) {
            selectFragment(0);
        } else {
            selectFragment(1);
        }
    }

    /**
     * The label names the mode the user can switch to, not the current one: in account mode it
     * reads "SMS login", and in code mode it reads "phone number login". An empty or null type
     * leaves the text unchanged.
     */
    private void setLoginTypeText(String type) {
        if (TextUtils.isEmpty(type))
            return;
        if (type.equals(TYPE_PHONE_ACCOUNT)) {
            tvLoginType.setText("短信登录");
        } else if (type.equals(TYPE_PHONE_VERIFICATION_CODE)) {
            tvLoginType.setText("手机号登录");
        }
    }

    /**
     * Applies the login type from the intent to the label and to the fragment shown at startup.
     */
    private void initData() {
        setLoginTypeText(loginType);
        setWhichFragment(loginType);
    }

    private void initView() {

        tvLoginType = (TextView) findViewById(R.id.tvLoginType);

        // Loads the configured logo with the project's Glide helper and its default icon options.
        MyGlideUtil.loadByBurglarproofChain(mContext, APPBaseDBUtils.getAPPBaseDB().getLogo(), MyGlideUtil.getDefaulIconOptions(), ivLogo);
        setLoginBtnEnable(false);

        // The registration row depends on the server flag: with "1" it is visible, and otherwise
        // it is INVISIBLE, keeping its layout space.
        if (APPBaseDBUtils.getAPPBaseDB().getIs_allow_register().equals("1")) {

            llRegister.setVisibility(View.VISIBLE);
        } else {
            llRegister.setVisibility(View.INVISIBLE);
        }

        //判断是否开启微信登录
        if (APPBaseDBUtils.getAPPBaseDB().getIs_app_weixin_quick_login().equals("1")) {
            // Only the value "1" for the WeChat quick-login flag shows the third-party row; other
            // values remove it with GONE.
            llThirdLogin.setVisibility(View.VISIBLE);
        } else {
            llThirdLogin.setVisibility(View.GONE);
        }

        // The local receiver waits for the WeChat auth result and stays registered until onDestroy
        // unregisters it.
        myReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dgshanger.wsy.action.wxlogin");
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, filter);

        // The privacy sentence is clickable only on the agreement name at its end, while the
        // service agreement text is clickable across its whole length.
        SpannableString spannableString = getClickableSpan("我同意并愿意遵守示例课堂《隐私协议》");
        tv_user_privacy_protocol.setText(spannableString);
        tv_user_privacy_protocol.setMovementMethod(LinkMovementMethod.getInstance());

        spannableString = getClickableSpanService("《用户协议》");
        tv_service_protocol.setText(spannableString);
        tv_service_protocol.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Builds the privacy text with a Clickable span that opens the privacy agreement URL in the
     * simple web view.
     */
    private SpannableString getClickableSpan(String name) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(SimpleWebviewActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("url", MyGlobal.privacyProtocolUrl);
                        intent.putExtra("from", "logo");
                    }
                });
            }
        };
        // The span runs from index 12 to the end. For the 18-character privacy sentence that
        // covers indices 12 through 17, the six characters of 《隐私协议》. Any name shorter than 12
        // characters would make setSpan throw.
        SpannableString string = new SpannableString(name);
        // 从第12个字符起为可点击的协议名
        string.setSpan(new Clickable(listener), 12, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Same as getClickableSpan, but for the service agreement, and the span covers the whole
     * string.
     */
    private SpannableString getClickableSpanService(String name) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(SimpleWebviewActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("url", MyGlobal.serviceProtocolUrl);
                        intent.putExtra("from", "logo");
                    }
                });
            }
        };
        SpannableString string = new SpannableString(name);
        string.setSpan(new ServiceClickable(listener), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Opens the service agreement URL in the simple web view with from=logo; the stored listener
     * is not what runs the click.
     */
    class ServiceClickable extends ClickableSpan {         //可点击的文字
        private final View.OnClickListener mListener;

        public ServiceClickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(@NonNull View widget) {
            start(SimpleWebviewActivity.class, new BaseIntent() {
                @Override
                public void setIntent(Intent intent) {
                    intent.putExtra("url", MyGlobal.serviceProtocolUrl);
                    intent.putExtra("from", "logo");
                }
            });
        }

        @Override
        public void updateDrawState(TextPaint ds) {       //更新绘制状态
            // Draws the link text in the theme red with no underline on a white background, so it
            // reads as a link in the app's colour rather than the default link style.
            ds.setColor(AudiencePhoneLoginActivityV2.this.getResources().getColor(R.color.theme1_red));
            ds.setUnderlineText(false);
            ds.bgColor = Color.WHITE;
        }
    }

    /**
     * Opens the privacy agreement URL in the simple web view, styled the same way as
     * ServiceClickable.
     */
    class Clickable extends ClickableSpan {         //可点击的文字
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(@NonNull View widget) {
            start(SimpleWebviewActivity.class, new BaseIntent() {
                @Override
                public void setIntent(Intent intent) {
                    intent.putExtra("url", MyGlobal.privacyProtocolUrl);
                    intent.putExtra("from", "logo");
                }
            });
        }

        @Override
        public void updateDrawState(TextPaint ds) {       //更新绘制状态
            ds.setColor(AudiencePhoneLoginActivityV2.this.getResources().getColor(R.color.theme1_red));
            ds.setUnderlineText(false);
            ds.bgColor = Color.WHITE;
        }
    }

    /**
     * 当Activity销毁时注销广播并关闭更新助手
     */
    @Override
    protected void onDestroy() {
        // Unregisters the WeChat receiver registered in initView and closes the update helper. Any
        // exception from close is printed and swallowed so teardown can finish.
        super.onDestroy();
        if (myReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        try {
            if (appUpdateHelper != null) {
                appUpdateHelper.close();
                appUpdateHelper = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes in the local WeChat login broadcast and begins the token exchange; it ignores intents
     * with no action and does nothing once mContext is null.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && mContext != null) {
                if (intent.getAction().equals("com.dgshanger.wsy.action.wxlogin")) {
                    // OAuth 2 authorization-code exchange: the app id and secret read in regToWx,
                    // together with the code from the broadcast's "code" extra, are sent to get an
                    // openid and access token.
                    OkUtil.postWX("微信", new OkUtil.BasetParams() {
                        @Override
                        public void setHttpParams(HttpParams params) {
                            params.put("appid", APP_ID, new boolean[0]);
                            params.put("secret", SECRET, new boolean[0]);
                            params.put("code", intent.getStringExtra("code"), new boolean[0]);
                            params.put("grant_type", "authorization_code", new boolean[0]);
                        }
                    }, new JsonCallback<WxOpenidBean>() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<WxOpenidBean> response) {
                            // Goes straight on to fetch the WeChat profile with the returned
                            // openid and token; there is no override for a failed exchange here.
                            getWXInfo(response.body().getOpenid(), response.body().getAccess_token());

                        }
                    });
                }
            }
        }
    }

    /**
     * Asks the WeChat app for authorization; the result comes back asynchronously through the
     * local broadcast handled by MyBroadcastReceiver, not as a return value.
     */
    private void wxLogin() {
        // send oauth request
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope allows the profile fetch in getWXInfo, and state is a fixed
        // value sent with the request.
        req.scope = "snsapi_userinfo";
        req.state = "wyswxlogin";
        api.sendReq(req);
    }

    private MyBroadcastReceiver myReceiver;


    /**
     * Static, so the values loaded by the latest regToWx are shared by all instances and read
     * later by the receiver when it exchanges the code.
     */
    public static String APP_ID = "";
    public static String SECRET = "";

    private void regToWx() {
        try {
            // Reads the WeChat key and secret from manifest meta-data; if the package lookup
            // fails, the stack trace is printed and both fields keep their earlier values.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            APP_ID = info.metaData.getString("WXAppKey");
            SECRET = info.metaData.getString("WXAppSecret");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        //将应用的appId注册到微信
        api.registerApp(APP_ID);
    }

    //登录接口
    private void login() {
        // Posts to the audience API with the credentials from the fragment that matches loginType.
        // The fragment always exists at this point, because the current mode's fragment is created
        // in initData or when the mode is switched.
        if (loginType.equals(TYPE_PHONE_ACCOUNT)) {//手机号登录
            OkUtil.postAudience(this, new OkUtil.BasetParams() {
                @Override
                public void setHttpParams(HttpParams params) {
                    params.put("api_type", OkUtil.MEMBER_PHONE_PWD_LOGIN, new boolean[0]);
                    params.put("phone", fragment1.getPhoneNum(), new boolean[0]);
                    // The password is MD5-hashed with MyUtil before it is sent, and the country
                    // prefix from the fragment goes with the phone number.
                    params.put("password", MyUtil.MD5(fragment1.getPwd()), new boolean[0]);
                    params.put("prefix", fragment1.getCountryCode(), new boolean[0]);
                }
            }, new com.star.livecloud.callbck.JsonCallback<MemberLoginBean>() {
                @Override
                public void onError(com.lzy.okgo.model.Response<MemberLoginBean> response) {
                    super.onError(response);
                }

                @Override
                public void onSuccess(final com.lzy.okgo.model.Response<MemberLoginBean> response) {
                    setUserInfo(response.body());
                    start(AudienceWebviewActivity.class, new BaseIntent() {
                        @Override
                        public void setIntent(Intent intent) {
                            // Both branches end the same way: save the user, open the jump URL
                            // from the response in the audience web view, and finish so that back
                            // does not return to login.
                            intent.putExtra("url", response.body().getRs().getJump_url());
                        }
                    });
                    finish();
                }
            });
        } else {    //短信登录
            // SMS mode sends the phone number, prefix and the code typed in the SMS fragment under
            // the MEMBER_PHONE_LOGIN api type.
            OkUtil.postAudience(this, new OkUtil.BasetParams() {
                @Override
                public void setHttpParams(HttpParams params) {
                    params.put("api_type", OkUtil.MEMBER_PHONE_LOGIN, new boolean[0]);
                    params.put("prefix", fragment2.getCountryCode(), new boolean[0]);
                    params.put("phone", fragment2.getPhoneNum(), new boolean[0]);
                    params.put("code", fragment2.getDynPwd(), new boolean[0]);
                }
            }, new com.star.livecloud.callbck.JsonCallback<MemberLoginBean>() {
                @Override
                public void onError(com.lzy.okgo.model.Response<MemberLoginBean> response) {
                    super.onError(response);
                }

                @Override
                public void onSuccess(final com.lzy.okgo.model.Response<MemberLoginBean> response) {
                    setUserInfo(response.body());
                    start(AudienceWebviewActivity.class, new BaseIntent() {
                        @Override
                        public void setIntent(Intent intent) {
                            intent.putExtra("url", response.body().getRs().getJump_url());
                        }
                    });
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // First back press shows a toast and arms a two-second window; a second press
                // inside that window calls ActivityManager.finishAll.
                if (isPressedBack == true) {
                    ActivityManager.finishAll();
                } else {
                    displayToastShort(getString(R.string.activity_live_camera_press_again_to_exit));
                    isPressedBack = true;
                    // The Handler posts to the thread that created it, so the reset of
                    // isPressedBack runs on the UI thread after 2000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPressedBack = false;
                        }
                    }, 2000);
                }
                // Returns without calling super.onKeyDown, so the back key is handled only here
                // and never falls through to the default back handling.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the logged-in user through UserDBUtils.upData, using a different record layout for
     * WeChat logins and phone logins. A null bean is ignored.
     */
    private void setUserInfo(MemberLoginBean response) {
        if (response == null || response.equals("")) {
            return;
        }
        // The WeChat record uses member_id and login_name as its second and third values, passes
        // 11 and no prefix.
        if (isUseWeChatLogin) {
            UserBeanDB userBeanDB = new UserBeanDB(response.getRs().getUuid(), response.getRs()
                    .getMember_id(), response.getRs().getLogin_name(), response.getRs().getLogin_pwd_md5(), null, null, null, response.getRs().getPhone(),
                    false, null, null, null, null,
                    null, null, null, null, 11, null, null, null, null, null, response.getRs().getName());

            UserDBUtils.upData(userBeanDB);
        } else {
            // The phone record uses the uuid as a string and the phone number in those two
            // positions, passes 12 and the returned country prefix.
            UserBeanDB userBeanDB = new UserBeanDB(response.getRs().getUuid(), String.valueOf(response.getRs().getUuid()), response.getRs().getPhone(),
                    response.getRs().getLogin_pwd_md5(), null, null, null, response.getRs().getPhone(), false, null, null, null, null, null, null, null, null, 12,
                    response.getRs().getPrefix(), null, null, null, null, response.getRs().getName());
            UserDBUtils.upData(userBeanDB);
        }

    }

    /**
     * Second WeChat step: fetches the user profile with the access token and openid, then hands
     * each field to WXLogin.
     */
    private void getWXInfo(String openid, String token) {
        OkUtil.getWXInfo("微信", new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("access_token", token, new boolean[0]);
                params.put("openid", openid, new boolean[0]);
            }
        }, new JsonCallback<WXInfoBean>() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<WXInfoBean> response) {
                WXInfoBean wxInfoBean = response.body();
                WXLogin(wxInfoBean.getUnionid(), wxInfoBean.getOpenid(), wxInfoBean.getCity(),
                        wxInfoBean.getCountry(), wxInfoBean.getSex(), wxInfoBean.getHeadimgurl(),
                        wxInfoBean.getNickname(), wxInfoBean.getLanguage(), wxInfoBean.getProvince());
            }
        });
    }

    /**
     * Final WeChat step: sends the unionid, openid and profile fields to the app server as a
     * WEIXIN_OAUTH_LOGIN request while a loading dialog is shown.
     */
    private void WXLogin(String unionid, String openid, String city, String country, String sex, String headimgurl,
                         String nickname, String language, String province) {
        showLoadingDialog();
        OkUtil.postAudience(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.WEIXIN_OAUTH_LOGIN, new boolean[0]);
                params.put("weixin_unionid", unionid, new boolean[0]);
                params.put("openid", openid, new boolean[0]);
                params.put("city", city, new boolean[0]);
                params.put("country", country, new boolean[0]);
                params.put("sex", sex, new boolean[0]);
                params.put("headimgurl", headimgurl, new boolean[0]);
                params.put("nickname", nickname, new boolean[0]);
                params.put("language", language, new boolean[0]);
                params.put("province", province, new boolean[0]);
            }
        }, new JsonCallback<MemberLoginBean>() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<MemberLoginBean> response) {
                hideLoading();
                // Only errcode 1 counts as success; any other value just hides the loading dialog
                // and leaves the user on this screen with no message.
                if (response.body().errcode == 1) {
                    isUseWeChatLogin = true;
                    setUserInfo(response.body());
                    start(AudienceWebviewActivity.class, new BaseIntent() {
                        @Override
                        public void setIntent(Intent intent) {
                            intent.putExtra("url", response.body().getRs().getJump_url());
                        }
                    });
                    finish();

                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<MemberLoginBean> response) {
                super.onError(response);
                // The loading dialog shown at the start of WXLogin is hidden on both the success
                // path and the error path.
                hideLoading();
            }
        });
    }


    //权限相关
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results to the update helper; once onDestroy has nulled it, results
        // are dropped.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (appUpdateHelper != null)
            appUpdateHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Hides whichever fragments exist, then shows the requested one. Each fragment is created the
     * first time it is needed, with userName, and with count for the SMS fragment, so later
     * changes to those fields do not reach an existing fragment.
     */
    private void selectFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideFragment(ft);
        switch (index) {
            case 0:
                // Adding only on first use and using show afterwards keeps a single instance of
                // each fragment, so input typed into a mode survives switching away and back.
                if (fragment1 == null) {
                    fragment1 = PhoneNumLoginFragment.newInstance(userName);
                    ft.add(R.id.frameLayout, fragment1);
                } else {
                    ft.show(fragment1);
                }
                break;
            case 1:
                if (fragment2 == null) {
                    fragment2 = PhoneSMSLoginFragment.newInstance(userName, count);
                    ft.add(R.id.frameLayout, fragment2);
                } else {
                    ft.show(fragment2);
                }
                break;
        }
        ft.commit();
    }

    /**
     * Hides only the fragments already created, so a fragment that was never shown is never
     * touched.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (fragment1 != null) {
            transaction.hide(fragment1);
        }
        if (fragment2 != null) {
            transaction.hide(fragment2);
        }
    }

}
