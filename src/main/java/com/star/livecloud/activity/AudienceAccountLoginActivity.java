/*
 * Runs the audience login screen: account-and-password login, WeChat login, links to the other
 * login, registration, password-reset, language and agreement screens, and an app update check.
 * Password login posts the account and an MD5 of the password to the audience API, saves the
 * returned user through setUserInfo, then opens AudienceWebviewActivity at the returned jump URL.
 * WeChat login sends an SDK auth request; a local broadcast carrying the auth code then drives
 * three chained calls (code exchange, user-info fetch, server login) that end the same way. On
 * creation the activity also asks the server for the latest version and either downloads the APK
 * itself or hands the check to the self-update SDK, both paths ending in an install intent.
 */
package com.star.livecloud.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.bean.AppVersionBean;
import com.star.livecloud.bean.MemberLoginBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.bean.WXInfoBean;
import com.star.livecloud.bean.WxOpenidBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.LanguageSettingActivity;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.dialog.UpdateApkDialog;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

import java.io.File;
import java.util.List;

import org.selrivo.base.ConfigInfo;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

public class AudienceAccountLoginActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Filled from the manifest metadata key WXAppKey in onCreate; it is read by regToWx and again
     * as the appid of the code exchange in MyBroadcastReceiver, so it must be set before either
     * runs.
     */
    public static String APP_ID = "";
    /**
     * Filled from the manifest metadata key WXAppSecret in onCreate and sent with the auth code in
     * MyBroadcastReceiver to exchange it for an openid and access token.
     */
    public static String SECRET = "";
    private ImageView ivLogo;
    private ImageView ivClear1;
    private ImageView ivClear2;
    private Button btnLogin;
    private EditText etAccount;
    private EditText etPassword;
    private ImageView ivEyes;
    private TextView tvPhoneNumLogin;
    private TextView tvRegister;
    private Button btnPhoneNumLogin;
    private ImageView wxLoginImageView;
    /**
     * Tracks whether the password field currently shows plain text; the ivEyes click flips it
     * together with the input type and the eye icon.
     */
    private boolean isShowPasswd = false;
    private TextView forgetPasswrod;
    private LinearLayout llLanguage;
    private AppBaseBeanDB appBaseBeanDB;
    private UserBeanDB userBeanDB;

    /**
     * Dialog for the self-update SDK path; it is created once on the first update notice and
     * reused for later ones.
     */
    private UpdateApkDialog updateAlertDialog;
    /**
     * Dialog for the direct-download update path in getUPAPP; like updateAlertDialog, it is built
     * only while still null.
     */
    private UpdateApkDialog FileDialog;

    /**
     * Created only when the user confirms an update in either dialog; the download callbacks show
     * it and update its 0–100 progress.
     */
    private ProgressDialog mProgressDialog = null;
    private IWXAPI api;
    /**
     * Registered in initView for the WeChat-login action and unregistered in onDestroy.
     */
    MyBroadcastReceiver myReceiver;

    private TextView tv_service_protocol;
    private TextView tv_user_privacy_protocol;
    /**
     * Starts the version check first, then loads the cached app settings and user, which initView
     * needs for the logo, the register link and the WeChat button. The WeChat keys are read from
     * manifest metadata before regToWx, because registration uses APP_ID; if the package lookup
     * fails, both keys keep their previous values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience_account_login);
        getUPAPP();
        appBaseBeanDB = APPBaseDBUtils.getAPPBaseDB();
        userBeanDB = UserDBUtils.getUserDB();
        initView();
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            APP_ID = appInfo.metaData.getString("WXAppKey");
            SECRET = appInfo.metaData.getString("WXAppSecret");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        regToWx();
    }


    /**
     * Creates the WeChat API object with APP_ID and registers the app, so that wxLogin and the
     * installed-app check in onClick have a registered api to call.
     */
    private void regToWx() {
        //通过WXAPIFactory工厂获取IWXApI的示例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        //将应用的appId注册到微信
        api.registerApp(APP_ID);

    }

    /**
     * Binds views and listeners and sets which optional rows are visible. The login button starts
     * disabled and is enabled only by the two text watchers once both fields hold text. The back
     * button is shown only when the launching intent carries a "previous" extra. The register row
     * and the WeChat row depend on flags in the cached app settings.
     */
    public void initView() {
        tv_user_privacy_protocol = findViewById(R.id.tv_user_privacy_protocol);
        tv_service_protocol = findViewById(R.id.tv_service_protocol);
        llLanguage = findViewById(R.id.llLanguage);
        forgetPasswrod = findViewById(R.id.forget_password);
        ivLogo = findViewById(R.id.ivLogo);
        ivClear1 = findViewById(R.id.ivClear1);
        ivClear2 = findViewById(R.id.ivClear2);
        btnLogin = findViewById(R.id.btnLogin);
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etDynamicPassword);
        ivEyes = findViewById(R.id.ivEyes);
        tvPhoneNumLogin = findViewById(R.id.tvPhoneNumLogin);
        tvRegister = findViewById(R.id.tvRegister);
        wxLoginImageView = findViewById(R.id.wx_login);

        llLanguage.setOnClickListener(this);
        forgetPasswrod.setOnClickListener(this);
        if (getIntent().getStringExtra("previous") != null){
            findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
            findViewById(R.id.btnBack).setOnClickListener(this);
        }else {
            findViewById(R.id.btnBack).setVisibility(View.INVISIBLE);
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(getText(R.string.activity_login_audience_login));
        findViewById(R.id.loOption).setVisibility(View.VISIBLE);
        findViewById(R.id.loOption).setOnClickListener(this);
        findViewById(R.id.btnOption).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.btnOption)).setText(getText(R.string.activity_login_anchor_login));

        ivLogo.setOnClickListener(this);
        // Loads the cached logo URL through the helper's anti-hotlink loader, with the default
        // icon options applied.
        MyGlideUtil.loadByBurglarproofChain(this, appBaseBeanDB.getLogo(), MyGlideUtil.getDefaulIconOptions(), ivLogo);
        ivClear1.setOnClickListener(this);
        ivClear2.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnLogin.setEnabled(false);

        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Hides the clear button's parent container while the account field is empty, so
                // the clear icon shows only when there is text to clear.
                if (charSequence.toString().isEmpty()) {
                    ((View) ivClear1.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) ivClear1.getParent()).setVisibility(View.VISIBLE);
                }

                // The login button needs both fields non-empty. For example, typing "a" with an
                // empty password leaves it disabled; typing into the password field then lets the
                // other watcher enable it.
                if (charSequence.toString().isEmpty() || etPassword.getText().toString().isEmpty()) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // A prefilled user name fires the account watcher, so the clear button and the button
        // state update as if the name had been typed.
        if (getIntent().getStringExtra("userName") != null){
            etAccount.setText( getIntent().getStringExtra("userName"));
        }

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirrors the account watcher: it toggles the password clear button and enables
                // login only when the account is also non-empty.
                if (charSequence.toString().isEmpty()) {
                    ((View) ivClear2.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) ivClear2.getParent()).setVisibility(View.VISIBLE);
                }

                if (charSequence.toString().isEmpty() || etAccount.getText().toString().isEmpty()) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Returning "" drops the inserted text and returning null keeps it unchanged. Only an
        // insertion that is exactly one space is dropped; longer inserted text passes through as
        // it is.
        InputFilter noSpaceFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                if (charSequence.toString().equals(" "))
                    return "";
                return null;
            }

        };
        // setFilters replaces the field's whole filter array, so this space filter becomes its
        // only input filter.
        etPassword.setFilters(new InputFilter[]{noSpaceFilter});

        ivEyes.setOnClickListener(this);
        tvPhoneNumLogin.setOnClickListener(this);

        // Registration is offered only when the cached flag equals "1". Otherwise the row stays
        // INVISIBLE and no click listener is attached.
        if (appBaseBeanDB.getIs_allow_register().equals("1")) {
            findViewById(R.id.llRegister).setVisibility(View.VISIBLE);
            tvRegister.setOnClickListener(this);
        } else {
            findViewById(R.id.llRegister).setVisibility(View.INVISIBLE);
        }


        // The WeChat row is GONE, and its button gets no listener, unless quick login is enabled
        // with "1".
        if (appBaseBeanDB.getIs_app_weixin_quick_login().equals("1")) {
            findViewById(R.id.llThirdLogin).setVisibility(View.VISIBLE);
            wxLoginImageView.setOnClickListener(this);
        } else {
            findViewById(R.id.llThirdLogin).setVisibility(View.GONE);
        }


        // Listens on the local broadcast manager for the WeChat-login action; its onReceive starts
        // the token exchange from the delivered auth code.
        myReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dgshanger.wsy.action.wxlogin");
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, filter);
        // LinkMovementMethod is needed for the ClickableSpan in each text to receive taps.
        tv_user_privacy_protocol.setText(getClickableSpan("登录即表示您已同意<用户隐私协议>"));
        tv_user_privacy_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        tv_service_protocol.setText(getClickableSpanService(" <服务协议>"));
        tv_service_protocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Makes only the tail of the text clickable, opening the privacy agreement page.
     */
    private SpannableString getClickableSpan(String content) {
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
        SpannableString sp = new SpannableString(content);
        // The span covers the last 8 characters. With the text passed from initView, 8 is exactly
        // the length of the bracketed agreement title, so only that title reacts to taps.
        int posFrom = sp.length() - 8;
        int posTo = sp.length() ;
        // The listener built above is handed to Clickable, whose own onClick opens the same
        // privacy URL.
        sp.setSpan(new Clickable(listener), posFrom, posTo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Makes the whole text clickable, opening the service agreement page in SimpleWebviewActivity.
     */
    private SpannableString getClickableSpanService(String content) {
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
        SpannableString spanStr = new SpannableString(content);
        int length = spanStr.length();
        int start = 0;
        int end = length;
        // The span runs from 0 to the full length, so a tap anywhere in " <服务协议>", including the
        // leading space, opens the page.
        spanStr.setSpan(new ServiceClickable(listener),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }
    /**
     * Span for the privacy agreement link. A tap starts SimpleWebviewActivity with the privacy URL
     * and a "from" extra of "logo".
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }
        @Override
        public void onClick(@NonNull View v) {
            start(SimpleWebviewActivity.class, new BaseIntent() {
                @Override
                public void setIntent(Intent intent) {
                    intent.putExtra("url", MyGlobal.privacyProtocolUrl);
                    intent.putExtra("from", "logo");
                }
            });
        }
        /**
         * 改方法是设置span文字的颜色
         *
         * @param ds
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Drawn in the theme red on a white background with no underline, so the link looks
            // different from the surrounding grey text without the default link style.
            ds.setColor(getResources().getColor(R.color.theme1_red));
            ds.setUnderlineText(false);
            ds.bgColor = Color.WHITE;
        }
    }
    /**
     * Span for the service agreement link; it behaves like Clickable but opens the service
     * agreement URL.
     */
    class ServiceClickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        public ServiceClickable(View.OnClickListener listener) {
            mListener = listener;
        }
        @Override
        public void onClick(@NonNull View v) {
            start(SimpleWebviewActivity.class, new BaseIntent() {
                @Override
                public void setIntent(Intent intent) {
                    intent.putExtra("url", MyGlobal.serviceProtocolUrl);
                    intent.putExtra("from", "logo");
                }
            });
        }
        /**
         * 改方法是设置span文字的颜色
         *
         * @param ds
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.theme1_red));
            ds.setUnderlineText(false);
            ds.bgColor = Color.WHITE;
        }
    }
    /**
     * Unregisters the WeChat receiver only if initView created it. It also tears down the
     * self-update manager, and any exception from that teardown is ignored so destruction
     * finishes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        try {
            TMSelfUpdateManager.getInstance().destroy();
        } catch (Exception e) {

        }
    }

    /**
     * Posts the password login and, on success, saves the user with wx=false, opens the audience
     * web view at the returned jump URL, then finishes this screen.
     */
    private void login() {
        OkUtil.postAudience(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.MEMBER_LOGIN);
                params.put("account", etAccount.getText().toString());
                // The password is sent as an MD5 digest from MyUtil, not as plain text; server_id
                // is sent as an empty string.
                params.put("password", MyUtil.MD5(etPassword.getText().toString()));
                params.put("server_id", "");
            }
        }, new JsonCallback<MemberLoginBean>() {
            @Override
            public void onSuccess(Response<MemberLoginBean> response) {
                setUserInfo(response.body(), false);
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

    /**
     * Asks the installed WeChat app for user-info authorization. The reply comes back as the local
     * broadcast handled by MyBroadcastReceiver, whose "code" extra starts the token exchange.
     */
    private void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";
        //自定义信息
        req.state = "wyswxlogin";
        //向微信发送请求
        api.sendReq(req);
    }

    /**
     * Dispatches every click listener set in initView by view id. The phone-login and anchor-login
     * options finish this screen after starting the next one, while language, logo, register and
     * password reset keep it on the back stack.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                this.finish();
                break;

            case R.id.tvPhoneNumLogin:
                // The loginType extra tells the phone login screen which mode to open in.
                Intent intent = new Intent(this, AudiencePhoneLoginActivityV2.class);
                intent.putExtra("loginType", "TYPE_PHONE_ACCOUNT");
                 startActivity(intent);
                finish();
                break;
            case R.id.loOption:
                startActivity(new Intent(this, zLoginActivity.class));
                finish();
                break;
            case R.id.llLanguage:
                startActivity(new Intent(this, LanguageSettingActivity.class));
                break;
            case R.id.ivLogo:
                // Sets the shared loginTypeTemp to 11 before opening the home page URL from the
                // cached settings in the audience web view.
                AppBaseUtils.getInstance().loginTypeTemp = 11;
                Intent i =new Intent(this, AudienceWebviewActivity.class);
                i.putExtra("url", appBaseBeanDB.getIndex_url());
                i.putExtra("from", "logo");
                startActivity(i);
                break;

            case R.id.ivClear1:
                etAccount.setText("");
                break;

            case R.id.ivClear2:
                etPassword.setText("");
                ((View) ivClear2.getParent()).setVisibility(View.GONE);
                break;

            case R.id.btnLogin:
                login();
                break;

            case R.id.ivEyes:
                // Changing the input type can move the cursor, so each branch puts it back at the
                // end of the password after the switch.
                if (isShowPasswd) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPassword.setSelection(etPassword.getText().toString().length());
                    ivEyes.setImageResource(R.drawable.nav_button_eyes_close);
                    isShowPasswd = false;
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    etPassword.setSelection(etPassword.getText().toString().length());
                    ivEyes.setImageResource(R.drawable.nav_button_eyes_open);
                    isShowPasswd = true;
                }
                break;

            case R.id.tvRegister:
                // A bind type of "1" selects phone registration; any other value, including an
                // empty one, selects email registration.
                if(appBaseBeanDB.getSystem_bind_type().equals("1")) {
                    startActivity(new Intent(this, PhoneRegisterActivity.class));
                } else {
                    startActivity(new Intent(this, EmailRegisterActivity.class));
                }
                break;
            case R.id.wx_login:
                // Uses the SDK's installed and API-level check (the level must be at least
                // 0x22000001). If that fails, it falls back to scanning installed packages for the
                // WeChat package name. A match still starts wxLogin and returns early, so the
                // toast appears only when neither check finds the app.
                if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 0x22000001) {
                    wxLogin();
                } else {
                    List<PackageInfo> pakageinfos = getPackageManager().getInstalledPackages(0);
                    if (pakageinfos != null) {
                        for (int i2=0;i2<pakageinfos.size();i2++){
                            if (pakageinfos.get(i2).packageName.equalsIgnoreCase("com.tencent.mm")){
                                wxLogin();
                                return;
                            }
                        }
                    }

                    displayToastShort(getResources().getString(R.string.activity_login_wxuninstall));

                }
                break;
            case R.id.forget_password:
                // Same bind-type rule as registration: "1" goes to phone reset, anything else to
                // email reset.
                if(appBaseBeanDB.getSystem_bind_type().equals("1")) {
                    startActivity(new Intent(this, ForgetPhonePasswordActivity.class));
                } else {
                    startActivity(new Intent(this, ForgetEmailPasswordActivity.class));
                }
                break;
            default:
                break;
        }


    }

    /**
     * Builds the local user record from the login response and saves it with UserDBUtils.upData. A
     * null body returns early. An exception while building or saving is caught, so a failed save
     * never interrupts the navigation that follows in the caller.
     */
    private void setUserInfo(MemberLoginBean body, boolean wx) {
        if (body == null || body.equals(""))
            return;

        UserBeanDB userBeanDB;
        try {
            if (wx) {
                // For WeChat logins the second field is the server member id and the phone slot
                // takes the returned phone.
                userBeanDB = new UserBeanDB(
                        body.getRs().getUuid(),
                        body.getRs().getMember_id(),
                        body.getRs().getLogin_name(),
                        body.getRs().getLogin_pwd_md5(),
                        null,
                        null,
                        null,
                        body.getRs().getPhone(),
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        11,
                        null,
                        null,
                        null,
                        null,
                        null,
                        body.getRs().getName()
                );
            } else {
                // For password logins the second field is the uuid as a string and the phone slot
                // takes the login name. The returned prefix also fills its slot, which the WeChat
                // branch leaves null.
                userBeanDB = new UserBeanDB(
                        body.getRs().getUuid(),
                        String.valueOf(body.getRs().getUuid()),
                        body.getRs().getLogin_name(),
                        body.getRs().getLogin_pwd_md5(),
                        null,
                        null,
                        null,
                        body.getRs().getLogin_name(),
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        11,
                        body.getRs().getPrefix(),
                        null,
                        null,
                        null,
                        null,
                        body.getRs().getName()
                );
            }

            UserDBUtils.upData(userBeanDB);
        } catch (Exception e) {

        }
    }

    /**
     * Set by the first back press and cleared 2000 ms later by a delayed task; a second press
     * while it is true closes every activity.
     */
    boolean isPressedBack = false;

    /**
     * Double-press to exit: the first back press shows a hint and arms isPressedBack, and a press
     * within 2 seconds calls ActivityManager.finishAll. Returning false for back skips the default
     * handling, so this screen is never just popped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 监听返回键
                //按back键，退出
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
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Second step of the WeChat chain: it fetches the profile with the access token and openid,
     * then passes the returned unionid, openid and profile fields to WXLogin. The unionid argument
     * is not sent; the value from the profile response is used instead.
     */
    private void getWXInfo(String unionid, String openid, String accessToken) {
        OkUtil.getWXInfo("微信", new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("access_token", accessToken);
                params.put("openid", openid);
            }
        }, new JsonCallback<WXInfoBean>() {
            @Override
            public void onSuccess(Response<WXInfoBean> response) {
                WXInfoBean body = response.body();
                WXLogin(body.getUnionid(), body.getOpenid(), body.getCity(), body.getCountry(), body.getSex(),
                        body.getHeadimgurl(), body.getNickname(), body.getLanguage(), body.getProvince());

            }
        });
    }

    /**
     * Final WeChat step: it sends the profile to the server's WeChat login API under a loading
     * dialog. On success it saves the user with wx=true, opens the returned jump URL and finishes.
     * The dialog is hidden on both success and error.
     */
    private void WXLogin(String unionid, String openid, String city, String country, String sex, String headimgurl, String nickname, String language, String province) {
        showLoadingDialog();
        OkUtil.postAudience(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("api_type", OkUtil.WEIXIN_OAUTH_LOGIN);
                params.put("weixin_unionid", unionid);
                params.put("openid", openid);
                params.put("city", city);
                params.put("country", country);
                params.put("sex", sex);
                params.put("headimgurl", headimgurl);
                params.put("nickname", nickname);
                params.put("language", language);
                params.put("province", province);
            }
        }, new JsonCallback<MemberLoginBean>() {
            @Override
            public void onSuccess(Response<MemberLoginBean> response) {
                hideLoading();
                setUserInfo(response.body(), true);
                start(AudienceWebviewActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("url", response.body().getRs().getJump_url());
                    }
                });
                finish();
            }

            @Override
            public void onError(Response<MemberLoginBean> response) {
                super.onError(response);
                hideLoading();
            }
        });
    }


    /**
     * Hides the progress UI when a message arrives and reads type, state and extraInfo from the
     * message bundle.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgress();
            int type = msg.getData().getInt("type");
            int state = msg.getData().getInt("state");
            String extraInfo = msg.getData().getString("extraInfo");
        }
    };


    private TMSelfUpdateManager selfUpdateManager;

    /**
     * Returns true only when both storage write and phone state are already granted. Otherwise it
     * requests both under REQ_PERMISSION and returns false, and the outcome arrives in
     * onRequestPermissionsResult.
     */
    private boolean requestPermission() {
        try {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            ) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQ_PERMISSION);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Request code shared by requestPermission and onRequestPermissionsResult to match the
     * permission reply.
     */
    private final int REQ_PERMISSION = 10;

    /**
     * Starts the self-update check after the permission dialog only when the first result, storage
     * write, was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    versionCheck();
                }
                break;
        }
    }

    //手动检查新版本
    private void versionCheck() {
        // Needs selfUpdateManager, which is set by initUpDate; that always runs before either
        // caller can reach this method.
        selfUpdateManager.checkSelfUpdate();
    }

    /**
     * Sets up the self-update SDK path: a listener reacts to update info, download progress and
     * state, and SDK initialization is posted 500 ms later. getUPAPP runs its version check 1000
     * ms after calling this, so initialization is already queued ahead of the check.
     */
    private void initUpDate() {
        selfUpdateManager = TMSelfUpdateManager.getInstance();
        try {
            ITMSelfUpdateListener selfupdateListener = new ITMSelfUpdateListener() {
                @Override
                public void onDownloadAppStateChanged(int curState, int errorCode, String extraInfo) {
                    // When the download state reported equals 100, it hides the progress dialog
                    // and installs the newest file from the SDK download folder.
                    if (curState == 100) {
                        mProgressDialog.hide();
                        installApk();
                    }
                }

                @Override
                public void onDownloadAppProgressChanged(long downloadSize, long totalSize) {
                    mProgressDialog.show();
                    // Converts bytes to a percent for the 0–100 dialog. For example, 512 of 2048
                    // bytes gives 512*100/2048 = 25; multiplying first keeps the integer division
                    // from rounding to 0.
                    mProgressDialog.setProgress((int) ((downloadSize * 100) / totalSize));
                    if (downloadSize == totalSize) {
                        mProgressDialog.hide();
                    }
                }

                @Override
                public void onUpdateInfoReceived(TMSelfUpdateUpdateInfo info) {
                    PackageInfo localPackageInfo = null;
                    try {
                        localPackageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Skips the dialog when the offered version code is not newer than the
                    // installed one. If the local package info can't be read, the dialog is shown
                    // anyway.
                    if (localPackageInfo != null && info.versioncode <= localPackageInfo.versionCode) { // 版本号相同
                        return;
                    }
                    String features = info.getNewFeature();
                    if (MyUtil.isEmpty(features)) {
                        // When the SDK gives no feature text, a placeholder is shown in the
                        // dialog.
                        features = "无";
                    }

                    if (updateAlertDialog == null) {
                            updateAlertDialog = new UpdateApkDialog(AudienceAccountLoginActivity.this, info.versionname, features, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                updateAlertDialog.dismiss();
                                mProgressDialog = new ProgressDialog(mContext);
                                mProgressDialog.setCancelable(false);
                                mProgressDialog.setMessage(getString(R.string.msg_xiazaizhong));
                                mProgressDialog.setIndeterminate(false);
                                mProgressDialog.setCanceledOnTouchOutside(false);
                                mProgressDialog.setCancelable(false);
                                mProgressDialog.setMax(100);
                                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                // Confirming the update builds a fresh horizontal, non-cancelable
                                // progress dialog before asking the SDK to start the download; the
                                // false argument means the download is not forced.
                                selfUpdateManager.startSelfUpdate(false /*是否强制下载，用于特殊机型不自动下载*/);
                            }
                        });
                    }
                    // Showing a dialog from a finishing activity can fail, so it is shown only
                    // while the activity is still alive.
                    if (AudienceAccountLoginActivity.this != null && !AudienceAccountLoginActivity.this.isFinishing())
                        updateAlertDialog.show();
                }
            };

            // Download callbacks for the app store client; none of them take any action.
            YYBDownloadListener yybDownloadListener = new YYBDownloadListener() {
                @Override
                public void onDownloadYYBProgressChanged(String url, long downloadSize, long totalSize) {
                }

                @Override
                public void onDownloadYYBStateChanged(String url, int curState, int errorCode, String extraInfo) {
                }

                @Override
                public void onCheckDownloadYYBState(String url, int state, long downloadSize, long totalSize) {
                }
            };

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Initialized with the application context, the update listener and the store
                    // listener, and no extra bundle.
                    selfUpdateManager.init(getApplicationContext(), "YOUR_SELF_UPDATE_ID", selfupdateListener,
                            yybDownloadListener, (Bundle) null);
                }
            }, 500);


        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * 安装apk
     */
    private void installApk() {
        // Picks the newest file in the SDK download folder; if there is none, it returns without
        // installing.
        File apk = getFileName();
        if (apk == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName(), apk);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        // After handing the APK to the installer, every activity is closed.
        ActivityManager.finishAll();
    }


    /**
     * Returns the most recently modified file in the update SDK's download folder under external
     * storage, or null when the folder is missing or empty.
     */
    public File getFileName() {
        Log.i("-----", getPackageName());
        File fileFolder = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/" + getPackageName()
                + "/files/tencent/TMAssistantSDK/Download/" + getPackageName() + "/");
        File[] files = fileFolder.listFiles();
        if (files != null) {
            // Orders the files newest first by swapping whenever a later file is newer. For
            // example, times [5, 9, 7] become [9, 5, 7] after the first pass, so files[0] ends up
            // newest.
            for (int i = 0; i < files.length - 1; i++) {
                for (int j = i + 1; j < files.length; j++) {
                    if (files[i].lastModified() < files[j].lastModified()) {
                        File temp = files[i];
                        files[i] = files[j];
                        files[j] = temp;
                    }
                }

            }
        }

        return files != null && files.length > 0 ? files[0] : null;
    }


    /**
     * 检查app升级
     */
    private void getUPAPP() {
        // Asks the server for the latest version with version_type 1 and this server id. An
        // errcode of 0 with no data means nothing to do. A download_type of "1" uses the direct
        // download path; any other type hands the check to the self-update SDK.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_APP_VERSION);
                params.put("version_type", 1);
                params.put("app_server_id", ConfigInfo.get_server_id());
            }
        }, new JsonCallback<AppVersionBean>() {
            @Override
            public void onSuccess(Response<AppVersionBean> response) {
                if (response.body().errcode == 0 && response.body().getData() == null) {
                } else {
                    if (response.body().getData().getDownload_type().equals("1")) {
                        // The dialog appears only when the server version code is greater than the
                        // installed one; equal or lower codes do nothing.
                        if (response.body().getData().getVersion() > MyUtil.getAppVersionCode(getApplicationContext())) {
                            if (FileDialog == null) {
                                FileDialog = new UpdateApkDialog(
                                        AudienceAccountLoginActivity.this,
                                        response.body().getData().getVersion_name(),
                                        response.body().getData().getVersion_des(),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                FileDialog.dismiss();
                                                mProgressDialog = new ProgressDialog(mContext);
                                                mProgressDialog.setCancelable(false);
                                                mProgressDialog.setMessage(getString(R.string.msg_xiazaizhong));
                                                mProgressDialog.setIndeterminate(false);
                                                mProgressDialog.setCanceledOnTouchOutside(false);
                                                mProgressDialog.setCancelable(false);
                                                mProgressDialog.setMax(100);
                                                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                                HttpHeaders headers = new HttpHeaders();
                                                // When the cached safety-chain flag is "1", the
                                                // download is sent with a Referer header set to the
                                                // configured URL; otherwise it goes without extra
                                                // headers.
                                                if ("1".equals(appBaseBeanDB.getIs_safetychain())) {
                                                    headers = new HttpHeaders();
                                                    headers.put("Referer", appBaseBeanDB.getSafetychain_url());
                                                }
                                                OkGo.<File>get(response.body().getData().getDownload_url())
                                                        .headers(headers)
                                                        .tag("更新")
                                                        .execute(new FileCallback() {
                                                            @Override
                                                            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                                                                // OkGo saves the APK and passes back the file, whose
                                                                // absolute path goes to the path-based installApk.
                                                                installApk(response.body().getAbsolutePath());
                                                            }

                                                            @Override
                                                            public void downloadProgress(Progress progress) {
                                                                super.downloadProgress(progress);
                                                                mProgressDialog.show();
                                                                if (progress.status == Progress.LOADING) {
                                                                    // Progress is set only while the status is LOADING.
                                                                    // For example, 3 MB of 12 MB gives 3*100/12 = 25.
                                                                    mProgressDialog.setProgress((int) (progress.currentSize * 100 / progress.totalSize));
                                                                }

                                                            }

                                                            @Override
                                                            public void onError(com.lzy.okgo.model.Response<File> response) {
                                                                super.onError(response);
                                                                if (mProgressDialog.isShowing())
                                                                    mProgressDialog.hide();
                                                            }
                                                        });
                                            }
                                        });
                                if (AudienceAccountLoginActivity.this != null && !AudienceAccountLoginActivity.this.isFinishing())
                                    FileDialog.show();
                            }
                        }
                    } else {
                        initUpDate();
                        // The permission check runs 1000 ms after initUpDate, which posts SDK
                        // initialization at 500 ms, so the SDK is set up before versionCheck. If
                        // permission has to be requested, the check runs from
                        // onRequestPermissionsResult instead.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (requestPermission())
                                    versionCheck();
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    /**
     * 安装apk
     *
     * @param file apk 绝对路径
     */
    private void installApk(String file) {
        // Same install rules as the no-argument installApk, but for an explicit path: a
        // FileProvider URI with a read grant on N and later, a file URI before that. Every
        // activity is then closed.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName(), new File(file));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        ActivityManager.finishAll();
    }

    /**
     * Handles the WeChat-login broadcast, which must carry the auth code in its "code" extra. It
     * exchanges that code for an access token and openid using APP_ID and SECRET, then passes them
     * to getWXInfo.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            // Ignores the intent when it or its action is null, or when mContext is null.
            if (null != intent && null != intent.getAction() && null != mContext) {
                String action = intent.getAction();
                if (action.equals("com.dgshanger.wsy.action.wxlogin")) {
                    OkUtil.postWX("微信", new OkUtil.BasetParams() {
                        @Override
                        public void setHttpParams(HttpParams params) {
                            params.put("appid", APP_ID);
                            params.put("secret", SECRET);
                            params.put("code", intent.getStringExtra("code"));
                            // grant_type "authorization_code" tells the token endpoint that the
                            // code came from the user's authorization.
                            params.put("grant_type", "authorization_code");
                        }
                    }, new JsonCallback<WxOpenidBean>() {
                        @Override
                        public void onSuccess(Response<WxOpenidBean> response) {
                            getWXInfo(response.body().getUnionid(), response.body().getOpenid(), response.body().getAccess_token());
                        }
                    });
                }
            }
        }
    }

}
