/*
 * Runs the audience login screen, which offers three ways in: phone number with password, phone
 * number with an SMS code, and WeChat OAuth. The loginType field chooses which inputs are visible
 * and which request login() sends. The text watchers, the slide bar callbacks and the mode switch
 * all work out the same enable rule for btnLogin again, using isSeekBarMax as shared state. A
 * successful login stores the user through UserDBUtils, opens AudienceWebviewActivity at the
 * returned jump URL and finishes. onCreate also starts an update check. The check either downloads
 * an APK from the server or hands off to TMSelfUpdateManager after permissions are granted, and
 * either APK is installed only if its package name and signatures match the installed app.
 */
package com.star.livecloud.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.bean.AppVersionBean;
import com.star.livecloud.bean.MemberLoginBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.bean.WXInfoBean;
import com.star.livecloud.bean.WxOpenidBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.CountryActivity;
import com.star.livecloud.demo.LanguageSettingActivity;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.dialog.UpdateApkDialog;
import com.star.livecloud.myview.MySeekBar;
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.selrivo.base.ConfigInfo;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

/**
 * The activity is its own SeekBar listener, so the slide verification bar set up in initView
 * reports to onProgressChanged and onStopTrackingTouch here.
 */
public class AudiencePhoneLoginActivity extends MyBaseActivity implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.btnBack)
    LinearLayout btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.loOption)
    LinearLayout loOption;
    @BindView(R.id.btnOption)
    TextView btnOption;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;


    @BindView(R.id.etPhoneNum)
    EditText etPhoneNum;
    @BindView(R.id.ivClear1)
    ImageView ivClear1;
    @BindView(R.id.ivClear2)
    ImageView ivClear2;
    @BindView(R.id.llDynamicPassword)
    LinearLayout llDynamicPassword;
    @BindView(R.id.rlVerificateSeekBar)
    RelativeLayout rlVerificateSeekBar;

    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.etDynamicPassword)
    EditText etDynamicPassword;
    @BindView(R.id.ivEyes)
    ImageView ivEyes;

    @BindView(R.id.tvCountryName)
    TextView tvCountryName;
    @BindView(R.id.tvCountryCode)
    TextView tvCountryCode;
    @BindView(R.id.tvGetDynamicPassword)
    TextView tvGetDynamicPassword;
    @BindView(R.id.tvRegister)
    TextView tvRegister;
    @BindView(R.id.llRegister)
    LinearLayout llRegister;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    /**
     * This field is bound to the tvPhoneNumLogin view; onViewClicked handles that id by opening
     * AudienceAccountLoginActivity.
     */
    @BindView(R.id.tvPhoneNumLogin)
    TextView tvAccountLogin;
    @BindView(R.id.wx_login)
    ImageView wxLoginImageView;
    @BindView(R.id.llThirdLogin)
    LinearLayout llThirdLogin;
    @BindView(R.id.llLanguage)
    LinearLayout llLanguage;

    /**
     * The slide-to-verify bar; the user must drag it to its maximum before a code login can be
     * enabled, unless the configuration turns slide verification off.
     */
    @BindView(R.id.activity_verificate_sb)
    MySeekBar verificateSeekBar;
    @BindView(R.id.activity_verificatetext_tv)
    TextView verificateTextView;
    @BindView(R.id.llPassword)
    LinearLayout llPassword;
    @BindView(R.id.llCountryInfo)
    LinearLayout llCountryInfo;
    @BindView(R.id.btnChangeLoginType)
    Button btnChangeLoginType;
    @BindView(R.id.tvForgetPassword)
    TextView tvForgetPassword;
    @BindView(R.id.tv_user_privacy_protocol)
    TextView tv_user_privacy_protocol;
    @BindView(R.id.tv_service_protocol)
    TextView tv_service_protocol;


    /**
     * True while the password is shown as plain text; only the ivEyes click flips it.
     */
    private boolean isShowPasswd = false;
    /**
     * True from the moment a code request is sent until the countdown passes zero or the request
     * fails; while true, further taps on the get-code text do nothing.
     */
    private boolean isCountdown = false;
    /**
     * Holds the get-code text colours from before the countdown greyed them, so the timer can put
     * them back when it ends.
     */
    private ColorStateList getCodeTextColors;
    /**
     * Seconds left on the resend countdown; onCreate overwrites the default of 60 from the
     * configured send_yzm_interval, and the timer resets it the same way after each round.
     */
    private int count = 60;
    /**
     * Registered in initView and unregistered in onDestroy; it receives the WeChat authorisation
     * result.
     */
    AudiencePhoneLoginActivity.MyBroadcastReceiver myReceiver;

    /**
     * Values of loginType; login() and the phone watcher treat any value other than
     * TYPE_PHONE_ACCOUNT as code login.
     */
    public static final String TYPE_PHONE_ACCOUNT = "TYPE_PHONE_ACCOUNT";
    public static final String TYPE_PHONE_VERIFICATION_CODE = "TYPE_PHONE_VERIFICATION_CODE";
    private String loginType = "";

    /**
     * Request code for CountryActivity; onActivityResult matches it to apply the picked country.
     */
    public static final int COUNTRY_CODE = 10086;
    /**
     * True for two seconds after a first back press; a second press inside that window closes
     * every activity.
     */
    private boolean isPressedBack = false;

    // Set once the slide verification bar has been dragged to the end
    private boolean isSeekBarMax = false;

    /**
     * Filled from the manifest meta-data in onCreate; regToWx and the code-for-token exchange both
     * read these static values.
     */
    public static String APP_ID = "";
    public static String SECRET = "";
    private IWXAPI api;
    /**
     * Picks which UserBeanDB layout setUserInfo stores; only a successful WeChat login sets it.
     */
    private boolean isUseWeChatLogin = false;

    /**
     * Dialog for the server-driven update path; it is created on the first qualifying version
     * response and reused after that.
     */
    private UpdateApkDialog FileDialog;
    /**
     * Shared by both update paths; it is only created when the user accepts an update, so the
     * download callbacks that use it run after that click.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_num_login);
        // Starts the version check that may lead to an update dialog or to the self-update SDK.
        getUPAPP();
        // Binding has to come before initView, which reads and configures the bound views.
        ButterKnife.bind(this);
        // The intent's loginType picks the starting mode; initView only rearranges the layout for
        // TYPE_PHONE_ACCOUNT.
        loginType = getIntent().getStringExtra("loginType");
        initView();
        // parseInt throws NumberFormatException if the configured interval is not a whole number.
        count = Integer.parseInt(APPBaseDBUtils.getAPPBaseDB().getSend_yzm_interval());

        // WeChat app key and secret come from the manifest meta-data
        try {
            // GET_META_DATA is needed, or metaData is not filled in and the two keys cannot be
            // read.
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            APP_ID = applicationInfo.metaData.getString("WXAppKey");
            SECRET = applicationInfo.metaData.getString("WXAppSecret");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs after the meta-data read, so the WeChat API is registered with the manifest's app
        // id and not the empty default.
        regToWx();
    }

    /**
     * Asks the server for the latest app version for this server id. When download_type is "1" and
     * the server version is above the installed version code, it offers an UpdateApkDialog;
     * accepting downloads the APK with OkGo and passes it to installApk(path). For any other
     * download_type it hands over to the self-update SDK instead.
     */
    private void getUPAPP() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_APP_VERSION, new boolean[0]);
                httpParams.put("version_type", 1, new boolean[0]);
                httpParams.put("app_server_id", ConfigInfo.get_server_id(), new boolean[0]);
            }
        }, new JsonCallback<AppVersionBean>() {
            @Override
            public void onSuccess(Response<AppVersionBean> response) {
                // Returns only when errcode is 0 and there is no data; every other response goes
                // on to read the data.
                if (response.body().errcode == 0 && response.body().getData() == null) {
                    return;
                }
                if (response.body().getData().getDownload_type().equals("1")) {
                    if (response.body().getData().getVersion() > MyUtil.getAppVersionCode(getApplicationContext())) {
                        // The dialog is built once, so a second qualifying response only shows the
                        // existing dialog again if it was kept.
                        if (FileDialog == null) {
                            FileDialog = new UpdateApkDialog(AudiencePhoneLoginActivity.this, response.body().getData().getVersion_name(), response.body().getData().getVersion_des(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FileDialog.dismiss();
                                    // The progress dialog is set up here but first shown by
                                    // downloadProgress, so nothing shows until bytes start
                                    // arriving.
                                    mProgressDialog = new ProgressDialog(mContext);
                                    mProgressDialog.setCancelable(false);
                                    mProgressDialog.setMessage(getString(R.string.msg_xiazaizhong));
                                    mProgressDialog.setIndeterminate(false);
                                    mProgressDialog.setCanceledOnTouchOutside(false);
                                    mProgressDialog.setCancelable(false);
                                    mProgressDialog.setMax(100);
                                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    AppBaseBeanDB appBaseDB = APPBaseDBUtils.getAPPBaseDB();
                                    HttpHeaders headers = new HttpHeaders();
                                    // When is_safetychain is "1" the download request carries a
                                    // Referer header set to safetychain_url; otherwise no headers
                                    // are added.
                                    if ("1".equals(appBaseDB.getIs_safetychain())) {
                                        headers = new HttpHeaders();
                                        headers.put("Referer", appBaseDB.getSafetychain_url());
                                    }
                                    OkGo.<File>get(response.body().getData().getDownload_url()).headers(headers)
                                            .tag("\u66f4\u65b0").execute(new FileCallback() {
                                        @Override
                                        public void onSuccess(Response<File> response) {
                                            // The downloaded file goes through the signature check
                                            // in installApk(path) before any installer is
                                            // launched.
                                            installApk(response.body().getAbsolutePath());
                                        }

                                        @Override
                                        public void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            // show() is called on every progress tick; calling it
                                            // on a dialog that is already showing leaves it as it
                                            // is.
                                            mProgressDialog.show();
                                            if (progress.status == Progress.LOADING) {
                                                // Percent is worked out in long arithmetic with the
                                                // multiplication first, for example 3,500,000 of
                                                // 7,000,000 bytes gives 350,000,000 / 7,000,000 =
                                                // 50; it is only updated while the status is
                                                // LOADING.
                                                mProgressDialog.setProgress((int) (progress.currentSize * 100 / progress.totalSize));
                                            }
                                        }

                                        @Override
                                        public void onError(com.lzy.okgo.model.Response<File> response) {
                                            super.onError(response);
                                            // Hides the dialog instead of dismissing it, so the
                                            // same instance can be shown again.
                                            if (mProgressDialog.isShowing()) {
                                                mProgressDialog.hide();
                                            }
                                        }
                                    });
                                }
                            });
                            // Showing a dialog on a finishing activity can fail, so it is only
                            // shown while the activity is still active.
                            if (AudiencePhoneLoginActivity.this != null && !AudiencePhoneLoginActivity.this.isFinishing())
                                FileDialog.show();
                        }
                    }
                } else {
                    // initUpDate defers SDK init by 500 ms and the check below is delayed by 1000
                    // ms, so init has run before checkSelfUpdate is called.
                    initUpDate();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            // requestPermission returns true only when both permissions are
                            // already granted; otherwise onRequestPermissionsResult starts the
                            // check once the user answers.
                            if (requestPermission()) {
                                versionCheck();
                            }

                        }
                    }, 1000);
                }
            }
        });
    }


    /**
     * Creates the WeChat API object that wxLogin and the wx_login click use; it must run after
     * APP_ID has been read.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
    }


    public void initView() {
        // The back button shows only when the caller passed a "previous" extra; INVISIBLE keeps
        // its space in the title bar.
        if (getIntent().getStringExtra("previous") != null) {
            btnBack.setVisibility(View.VISIBLE);
        } else {
            btnBack.setVisibility(View.INVISIBLE);
        }

        tvTitle.setText(getText(R.string.activity_login_audience_login));

        loOption.setVisibility(View.VISIBLE);

        btnOption.setVisibility(View.VISIBLE);
        btnOption.setText(getText(R.string.activity_login_anchor_login));

        // Loads the configured logo with the default icon options into ivLogo.
        MyGlideUtil.loadByBurglarproofChain(mContext, APPBaseDBUtils.getAPPBaseDB().getLogo(), MyGlideUtil.getDefaulIconOptions(), ivLogo);
        // Login starts disabled; the watchers, the slide bar and the mode switch enable it once
        // their rule is met.
        btnLogin.setEnabled(false);
        // On each change to the phone number, the clear button's parent is shown or hidden and the
        // login button is checked again: account mode needs a phone and a password, code mode also
        // needs a code and a finished slide bar.
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().isEmpty()) {
                    ((View) ivClear1.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) ivClear1.getParent()).setVisibility(View.VISIBLE);
                }
                if (loginType.equals(TYPE_PHONE_ACCOUNT)) {
                    if (charSequence.toString().isEmpty() || etPassword.getText().toString().equals("")) {
                        btnLogin.setEnabled(false);
                    } else {
                        btnLogin.setEnabled(true);
                    }
                } else {
                    if (charSequence.toString().isEmpty() || etDynamicPassword.getText().toString().equals("") || !isSeekBarMax) {
                        btnLogin.setEnabled(false);
                    } else {
                        btnLogin.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Limits the phone number to 11 digits for +86 and 20 otherwise
        InputFilter identityFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Works out the length the field would have after this edit: current length minus
                // the replaced range plus the inserted text. For example, 10 digits plus one typed
                // digit gives 10 - 0 + 1 = 11, which is accepted for a code containing 86; a
                // twelfth digit gives 12 and is rejected.
                int newLength = dest.length() - (dend - dstart) + (end - start);
                // Any country code text containing "86" anywhere gets the 11-digit limit; all
                // other codes allow up to 20.
                if (tvCountryCode.getText().toString().contains("86") && newLength > 11) {
                    // Returning an empty string drops the inserted text, while null accepts it
                    // unchanged.
                    return "";
                }
                if (newLength > 20) {
                    return "";
                } else {
                    return null;
                }
            }
        };

        // setFilters replaces any filters the layout set, so this filter is the only length limit
        // on the field.
        etPhoneNum.setFilters(new InputFilter[]{identityFilter});

        if (null!=UserDBUtils.getUserDB()) {
            // The stored phone is prefilled only when the saved user came from phone login, which
            // setUserInfo records as login type 12.
            if (UserDBUtils.getUserDB().getLoginType() == 12) {
                etPhoneNum.setText(null != UserDBUtils.getUserDB() ? UserDBUtils.getUserDB().getUserPhone() : null);
            }
        }

        // A userName extra is set after the stored phone, so it wins when both are present.
        if (null != getIntent().getStringExtra("userName")) {
            etPhoneNum.setText(getIntent().getStringExtra("userName"));
        }

        verificateSeekBar.setOnSeekBarChangeListener(this);
        // The code watcher enables login only when the code, the phone and the slide verification
        // are all in place.
        etDynamicPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().isEmpty() || etPhoneNum.getText().toString().equals("") || !isSeekBarMax) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The password watcher shows or hides ivClear2 and checks only the phone and the password,
        // since the password field is only visible in account mode.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().isEmpty()) {
                    ((View) ivClear2.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) ivClear2.getParent()).setVisibility(View.VISIBLE);
                }
                if (charSequence.toString().isEmpty() || etPhoneNum.getText().toString().equals("")) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Rejects spaces typed into the password
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only an insert that is exactly one space is dropped; pasted text that contains
                // spaces among other characters is accepted.
                if (source.toString().equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        etPassword.setFilters(new InputFilter[]{filter});

        // Account mode hides the code inputs and the slide bar; in any other mode the layout's own
        // visibility stands.
        if (loginType.equals(TYPE_PHONE_ACCOUNT)) {
            llDynamicPassword.setVisibility(View.GONE);
            rlVerificateSeekBar.setVisibility(View.GONE);
            llPassword.setVisibility(View.VISIBLE);
            btnChangeLoginType.setText(getString(R.string.activity_login_verification_code_login));
        }

        // Registration is offered only when is_allow_register is "1"; otherwise the row stays
        // INVISIBLE, so the layout does not shift.
        if (APPBaseDBUtils.getAPPBaseDB().getIs_allow_register().equals("1")) {
            llRegister.setVisibility(View.VISIBLE);

            llRegister.setVisibility(View.VISIBLE);
        } else {
            llRegister.setVisibility(View.INVISIBLE);
        }
        // The WeChat quick login row is shown only when is_app_weixin_quick_login is "1".
        if (APPBaseDBUtils.getAPPBaseDB().getIs_app_weixin_quick_login().equals("1")) {
            llThirdLogin.setVisibility(View.VISIBLE);
        } else {
            llThirdLogin.setVisibility(View.GONE);
        }

        // Listens for the WeChat login action on the local broadcast manager, so only broadcasts
        // sent inside this app process reach the receiver.
        myReceiver = new AudiencePhoneLoginActivity.MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dgshanger.wsy.action.wxlogin");
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);
        // The bar's progress drawable follows the current colour skin.
        verificateSeekBar.setProgressDrawable((getResources().getDrawable(AppCompile.getColorSkinDrawable())));

        // getClickableSpan links only the last eight characters of this text to the privacy
        // protocol page.
        tv_user_privacy_protocol.setText(getClickableSpan("\u767b\u5f55\u5373\u8868\u793a\u60a8\u5df2\u540c\u610f<\u7528\u6237\u9690\u79c1\u534f\u8bae>2"));
        tv_user_privacy_protocol.setMovementMethod(LinkMovementMethod.getInstance());

        // getClickableSpanService links the whole of this text to the service protocol page.
        tv_service_protocol.setText(getClickableSpanService(" <\u670d\u52a1\u534f\u8bae>"));
        tv_service_protocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Wraps the text so that its last eight characters open the privacy protocol URL in
     * SimpleWebviewActivity.
     */
    private SpannableString getClickableSpan(String text) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(SimpleWebviewActivity.class, new MyBaseActivity.BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("url", MyGlobal.privacyProtocolUrl);
                        intent.putExtra("from", "logo");
                    }
                });
            }
        };

        SpannableString spanableInfo = new SpannableString(text);
        // The last 8 characters form the clickable link
        int k = spanableInfo.length() - 8;
        int end = spanableInfo.length();

        spanableInfo.setSpan(new Clickable(onClickListener), k, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Wraps the whole text so that a tap anywhere on it opens the service protocol URL in
     * SimpleWebviewActivity.
     */
    private SpannableString getClickableSpanService(String text) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(SimpleWebviewActivity.class, new MyBaseActivity.BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("url", MyGlobal.serviceProtocolUrl);
                        intent.putExtra("from", "logo");
                    }
                });
            }
        };

        SpannableString spanableInfo = new SpannableString(text);
        int end = spanableInfo.length();

        spanableInfo.setSpan(new ServiceClickable(onClickListener), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Clickable span for the privacy link; a tap opens the privacy protocol URL in
     * SimpleWebviewActivity.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(@NonNull View view) {
            start(SimpleWebviewActivity.class, new MyBaseActivity.BaseIntent() {
                @Override
                public void setIntent(Intent intent) {
                    intent.putExtra("url", MyGlobal.privacyProtocolUrl);
                    intent.putExtra("from", "logo");
                }
            });
        }

        /**
         * Draws the link text in theme1_red with no underline over a white background.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.theme1_red));
            ds.setUnderlineText(false);
            ds.bgColor = Color.WHITE;
        }
    }

    /**
     * Clickable span for the service link, styled like Clickable; a tap opens the service protocol
     * URL.
     */
    class ServiceClickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public ServiceClickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(@NonNull View view) {
            start(SimpleWebviewActivity.class, new MyBaseActivity.BaseIntent() {
                @Override
                public void setIntent(Intent intent) {
                    intent.putExtra("url", MyGlobal.serviceProtocolUrl);
                    intent.putExtra("from", "logo");
                }
            });
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.theme1_red));
            ds.setUnderlineText(false);
            ds.bgColor = Color.WHITE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered in initView; unregistering it stops broadcasts reaching a
        // destroyed activity.
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        }
        // Any exception from tearing down the self-update manager is swallowed so that onDestroy
        // can finish.
        try {
            TMSelfUpdateManager.getInstance().destroy();
        } catch (Exception e) {
        }
    }

    /**
     * Handles the WeChat login broadcast. It exchanges the authorisation code in the intent for an
     * openid and access token, then passes them to getWXInfo to fetch the profile.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores empty intents and any broadcast that arrives once mContext is gone.
            if (intent == null || intent.getAction() == null || mContext == null) {
                return;
            }
            if (intent.getAction().equals("com.dgshanger.wsy.action.wxlogin")) {

                OkUtil.postWX("\u5fae\u4fe1", new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams httpParams) {
                        httpParams.put("appid", APP_ID, new boolean[0]);
                        httpParams.put("secret", SECRET, new boolean[0]);
                        httpParams.put("code", intent.getStringExtra("code"), new boolean[0]);
                        // authorization_code is the OAuth grant used to swap a one-time code for
                        // an access token, and the app id and secret read in onCreate go with it.
                        httpParams.put("grant_type", "authorization_code", new boolean[0]);
                    }
                }, new JsonCallback<WxOpenidBean>() {
                    @Override
                    public void onSuccess(Response<WxOpenidBean> response) {
                        getWXInfo(response.body().getOpenid(), response.body().getAccess_token());
                    }
                });
            }
        }
    }

    /**
     * Sends a WeChat authorisation request asking for the snsapi_userinfo scope; this screen picks
     * up the result from the wxlogin local broadcast handled by MyBroadcastReceiver.
     */
    private void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wyswxlogin";
        api.sendReq(req);
    }

    /**
     * Handles every click bound here, chosen by view id.
     */
    @OnClick({R.id.btnBack, R.id.btnLogin, R.id.ivClear1, R.id.ivClear2, R.id.tvGetDynamicPassword, R.id.ivEyes, R.id.llCountryInfo, R.id.tvRegister, R.id.tvPhoneNumLogin, R.id.wx_login, R.id.btnChangeLoginType, R.id.loOption, R.id.llLanguage, R.id.tvForgetPassword, R.id.ivLogo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnLogin:
                login();
                break;
            case R.id.ivClear1:
                etPhoneNum.setText("");
                break;
            case R.id.ivClear2:
                etPassword.setText("");
                break;
            case R.id.tvGetDynamicPassword:
                getDynamicPassword();
                break;
            case R.id.ivEyes:
                // Toggle password visibility
                if (isShowPasswd == true) {
                    // Setting the input type moves the cursor, so setSelection puts it back at the
                    // end of the text after each toggle.
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPassword.setSelection(etPassword.getText().toString().length());
                    ivEyes.setImageResource(R.drawable.nav_button_eyes_close);
                    isShowPasswd = false;
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
                    etPassword.setSelection(etPassword.getText().toString().length());
                    ivEyes.setImageResource(R.drawable.nav_button_eyes_open);
                    isShowPasswd = true;
                }
                break;
            case R.id.llCountryInfo:
                Intent intent1 = new Intent(this, CountryActivity.class);
                // The pick comes back through onActivityResult under COUNTRY_CODE.
                startActivityForResult(intent1, COUNTRY_CODE);
                break;
            case R.id.btnChangeLoginType:

                // Switch between password login and verification code login
                if (loginType.equals(TYPE_PHONE_VERIFICATION_CODE)) {
                    loginType = TYPE_PHONE_ACCOUNT;
                    llDynamicPassword.setVisibility(View.GONE);
                    rlVerificateSeekBar.setVisibility(View.GONE);
                    llPassword.setVisibility(View.VISIBLE);
                    btnChangeLoginType.setText(getString(R.string.activity_login_verification_code_login));
                    if (etPassword.getText().toString().equals("") || etPhoneNum.getText().toString().equals("")) {
                        btnLogin.setEnabled(false);
                    } else {
                        btnLogin.setEnabled(true);
                    }
                } else {
                    loginType = TYPE_PHONE_VERIFICATION_CODE;

                    if (APPBaseDBUtils.getAPPBaseDB().getIs_slide_yzm().equals("1")) {
                        rlVerificateSeekBar.setVisibility(View.VISIBLE);

                    } else {
                        rlVerificateSeekBar.setVisibility(View.GONE);
                        // With slide verification turned off the bar is hidden and the flag is set
                        // directly, so the enable rule only needs the phone and the code.
                        isSeekBarMax = true;
                    }
                    llDynamicPassword.setVisibility(View.VISIBLE);
                    llPassword.setVisibility(View.GONE);
                    btnChangeLoginType.setText(getString(R.string.activity_login_phone_num_login));

                    if (etDynamicPassword.getText().toString().equals("") || etPhoneNum.getText().toString().equals("") || !isSeekBarMax) {
                        btnLogin.setEnabled(false);
                    } else {
                        btnLogin.setEnabled(true);
                    }
                }
                break;
            case R.id.tvPhoneNumLogin:
                // Replaces this screen with the account login screen, since it finishes right
                // after starting it.
                startActivity(new Intent(this, AudienceAccountLoginActivity.class));
                finish();
                break;
            case R.id.tvRegister:
                // system_bind_type "1" sends the user to phone registration; any other value sends
                // them to email registration.
                if (APPBaseDBUtils.getAPPBaseDB().getSystem_bind_type().equals("1")) {
                    startActivity(new Intent(this, PhoneRegisterActivity.class));
                } else {
                    startActivity(new Intent(this, EmailRegisterActivity.class));
                }
                break;
            case R.id.wx_login:
                // When the installed WeChat is missing or below the required API level, the
                // installed package list is scanned for com.tencent.mm and login is attempted at the
                // first match.
                if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 0x22000001) {
                    wxLogin();
                } else {
                    PackageManager packageManager = getPackageManager();
                    List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
                    if (packageInfos != null) {
                        for (int index = 0; index < packageInfos.size(); index++) {
                            if (packageInfos.get(index).packageName.equalsIgnoreCase("com.tencent.mm")) {
                                wxLogin();
                                return;
                            }
                        }
                    }
                    // Reached only when the SDK checks fail and no installed package matches; a
                    // match returns from the click handler before this line.
                    displayToastShort(getResources().getString(R.string.activity_login_wxuninstall));
                }
                break;
            case R.id.loOption:
                // onBackPressed is called directly, not through onKeyDown, so the double-press
                // exit check does not apply here.
                start(zLoginActivity.class);
                onBackPressed();
                break;
            case R.id.llLanguage:
                startActivity(new Intent(this, LanguageSettingActivity.class));
                break;
            case R.id.tvForgetPassword:

                if (APPBaseDBUtils.getAPPBaseDB().getSystem_bind_type().equals("1")) {
                    startActivity(new Intent(this, ForgetPhonePasswordActivity.class));
                } else {
                    startActivity(new Intent(this, ForgetEmailPasswordActivity.class));
                }
                break;
            case R.id.ivLogo:
                // Open the index URL
                AppBaseUtils.getInstance().loginTypeTemp = 12;
                Intent intent2 = new Intent(this, AudienceWebviewActivity.class);
                intent2.putExtra("url", APPBaseDBUtils.getAPPBaseDB().getIndex_url());
                intent2.putExtra("from", "logo");
                startActivity(intent2);
                break;
        }
    }

    /**
     * Sends the login request for the current mode. Account mode sends the phone, an MD5 hash of
     * the password and the country prefix; code mode sends the prefix, the phone and the SMS code.
     * Either way, success stores the user, opens the returned jump URL and finishes.
     */
    private void login() {
        if (loginType.equals(TYPE_PHONE_ACCOUNT)) {
            OkUtil.postAudience(this, new OkUtil.BasetParams() {
                @Override
                public void setHttpParams(HttpParams httpParams) {
                    httpParams.put("api_type", OkUtil.MEMBER_PHONE_PWD_LOGIN, new boolean[0]);
                    httpParams.put("phone", etPhoneNum.getText().toString(), new boolean[0]);
                    // The password leaves the device only as the MD5 hash that MyUtil.MD5
                    // produces.
                    httpParams.put("password", MyUtil.MD5(etPassword.getText().toString()), new boolean[0]);
                    httpParams.put("prefix", tvCountryCode.getText().toString(), new boolean[0]);

                }
            }, new JsonCallback<MemberLoginBean>() {
                @Override
                public void onError(Response<MemberLoginBean> response) {
                    super.onError(response);
                }

                @Override
                public void onSuccess(final Response<MemberLoginBean> response) {

                    // isUseWeChatLogin is still false on this path unless a WeChat login already
                    // succeeded, so the phone-login layout with type 12 is normally stored.
                    setUserInfo(response.body());

                    start(AudienceWebviewActivity.class, new MyBaseActivity.BaseIntent() {
                        @Override
                        public void setIntent(Intent intent) {
                            intent.putExtra("url", response.body().getRs().getJump_url());
                        }
                    });

                    finish();
                }
            });
        } else {
            OkUtil.postAudience(this, new OkUtil.BasetParams() {
                @Override
                public void setHttpParams(HttpParams httpParams) {
                    httpParams.put("api_type", OkUtil.MEMBER_PHONE_LOGIN, new boolean[0]);
                    httpParams.put("prefix", tvCountryCode.getText().toString(), new boolean[0]);
                    httpParams.put("phone", etPhoneNum.getText().toString(), new boolean[0]);
                    httpParams.put("code", etDynamicPassword.getText().toString(), new boolean[0]);
                }
            }, new JsonCallback<MemberLoginBean>() {
                @Override
                public void onError(Response<MemberLoginBean> response) {
                    super.onError(response);
                }

                @Override
                public void onSuccess(final Response<MemberLoginBean> response) {

                    setUserInfo(response.body());

                    start(AudienceWebviewActivity.class, new MyBaseActivity.BaseIntent() {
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
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks leave the current country unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case COUNTRY_CODE:
                if (data == null) {
                    return;
                }
                tvCountryName.setText(data.getStringExtra("CountryName"));
                // The new code changes both the length limit in the phone filter and the prefix
                // sent with each request.
                tvCountryCode.setText(data.getStringExtra("CountryCode"));
                break;
        }
    }

    private static final int CountDownCounts = 60;

    /**
     * Requests an SMS login code for the entered phone and starts the resend countdown when the
     * request succeeds. Nothing happens while a countdown or request is in progress, and an empty
     * phone only shows a toast.
     */
    private void getDynamicPassword() {
        if (etPhoneNum.getText().toString().equals("")) {
            displayToastShort(getString(R.string.activity_login_phone_num_empty));
            return;
        }
        if (!isCountdown) {

            // Seconds since the epoch; the same value is signed and sent, so the signed and sent
            // timestamps match.
            final long time = System.currentTimeMillis() / 1000;
            // TreeMap keeps the keys in sorted order, so the parameters reach getSignature as
            // api_type, phone, prefix, timestamp.
            Map<String, String> params = new TreeMap<>();
            params.put("api_type", "get_member_phone_login_code");
            params.put("prefix", tvCountryCode.getText().toString());
            params.put("phone", etPhoneNum.getText().toString());
            params.put("timestamp", String.valueOf(time));
            final String signature = MyUtil.getSignature(params);
            // Setting the flag before the request blocks repeat taps while it is in progress;
            // onError clears it so the user can try again.
            isCountdown = true;

            OkUtil.postAudience(this, new OkUtil.BasetParams() {
                @Override
                public void setHttpParams(HttpParams httpParams) {
                    httpParams.put("api_type", OkUtil.GET_MEMBER_PHONE_LOGIN_CODE, new boolean[0]);
                    httpParams.put("prefix", tvCountryCode.getText().toString(), new boolean[0]);
                    httpParams.put("phone", etPhoneNum.getText().toString(), new boolean[0]);
                    httpParams.put("signature", signature, new boolean[0]);
                    httpParams.put("timestamp", String.valueOf(time), new boolean[0]);

                }
            }, new JsonCallback<ResponseBean>() {
                @Override
                public void onSuccess(Response<ResponseBean> responseBeanResponse) {
                    MyUtil.showToast(MyGlobal.getContext(), responseBeanResponse.body().msg);
                    // The original colours are saved before greying the text, so the timer can
                    // restore them.
                    getCodeTextColors = tvGetDynamicPassword.getTextColors();
                    tvGetDynamicPassword.setTextColor(getResources().getColor(R.color.text8b8a8a));
                    isCountdown = true;
                    tvGetDynamicPassword.setText(" " + getResources().getString(R.string.activity_login_resend) + " (" + count + ") ");
                    Message message = Message.obtain();
                    message.what = 1000;
                    // The first message is sent at once; the timer then reposts itself every
                    // second.
                    timer_handler.sendMessage(message);
                }

                @Override
                public void onError(Response<ResponseBean> response) {
                    super.onError(response);
                    isCountdown = false;
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideLoading();
        }
    };

    // Ticks the resend countdown once per second
    @SuppressLint("HandlerLeak")
    private Handler timer_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Trace with count 3: success shows "(3)", the first tick shows 3 and drops to 2, then
            // "(2)" to 1, "(1)" to 0, and "(0)" to -1, which clears isCountdown. One second later
            // the else branch restores the label.
            if (msg.what == 1000) {
                if (isCountdown) {
                    tvGetDynamicPassword.setText(" " + getResources().getString(R.string.activity_login_resend) + " (" + count + ") ");
                    count--;
                    if (count < 0) {
                        isCountdown = false;
                    }
                    Message message = Message.obtain();
                    message.what = 1000;
                    timer_handler.sendMessageDelayed(message, 1000);
                } else {
                    // Resets the countdown from the configured interval for the next request and
                    // gives back the saved text colours with a transparent background.
                    count = Integer.parseInt(APPBaseDBUtils.getAPPBaseDB().getSend_yzm_interval());
                    tvGetDynamicPassword.setBackgroundColor(Color.TRANSPARENT);
                    tvGetDynamicPassword.setTextColor(getCodeTextColors);
                    tvGetDynamicPassword.setText(getResources().getString(R.string.activity_login_get_verification_code));
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isPressedBack) {
                    ActivityManager.finishAll();
                } else {
                    displayToastShort(getString(R.string.activity_live_camera_press_again_to_exit));
                    isPressedBack = true;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isPressedBack = false;
                        }
                    }, 2000);
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Returning false after handling back stops this screen from closing on the first press.
        return false;
    }

    /**
     * Stores the logged-in member through UserDBUtils in one of two layouts. WeChat login keeps
     * the member id and login name and marks login type 11. Phone login keeps the uuid as a
     * string, the phone as the name, the country prefix and login type 12, which initView later
     * checks to prefill the phone.
     */
    private void setUserInfo(MemberLoginBean userBean) {
        if (userBean == null || userBean.equals("")) {
            return;
        }
        if (isUseWeChatLogin) {
            UserDBUtils.upData(new UserBeanDB(userBean.getRs().getUuid(), userBean.getRs().getMember_id(), userBean.getRs().getLogin_name(), userBean.getRs().getLogin_pwd_md5(), null, null, null, userBean.getRs().getPhone(), false, null, null, null, null, null, null, null, null, 11, null, null, null, null, null, userBean.getRs().getName()));
        } else {
            UserDBUtils.upData(new UserBeanDB(userBean.getRs().getUuid(), String.valueOf(userBean.getRs().getUuid()), userBean.getRs().getPhone(), userBean.getRs().getLogin_pwd_md5(), null, null, null, userBean.getRs().getPhone(), false, null, null, null, null, null, null, null, null, 12, userBean.getRs().getPrefix(), null, null, null, null, userBean.getRs().getName()));
        }
    }

    /**
     * Fetches the WeChat profile for the openid and token from the code exchange, then logs in
     * with WXLogin using its fields.
     */
    private void getWXInfo(final String openid, final String token) {
        OkUtil.getWXInfo("\u5fae\u4fe1", new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put("access_token", token, new boolean[0]);
                httpParams.put("openid", openid, new boolean[0]);
            }
        }, new JsonCallback<WXInfoBean>() {
            @Override
            public void onSuccess(Response<WXInfoBean> response) {
                WXInfoBean bean = response.body();

                WXLogin(bean.getUnionid(), bean.getOpenid(), bean.getCity(), bean.getCountry(), bean.getSex(), bean.getHeadimgurl(), bean.getNickname(), bean.getLanguage(), bean.getProvince());
            }
        });
    }

    /**
     * Sends the WeChat profile to the server's OAuth login under a loading dialog. Only errcode 1
     * is treated as success; it sets the WeChat flag, stores the user, opens the jump URL and
     * finishes. Any other result just hides the loading.
     */
    private void WXLogin(final String unionid, final String openid, final String city, final String country, final String sex, final String headimgurl, final String nickname, final String language, final String province) {

        showLoadingDialog();

        OkUtil.postAudience(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put("api_type", OkUtil.WEIXIN_OAUTH_LOGIN, new boolean[0]);
                httpParams.put("weixin_unionid", unionid, new boolean[0]);
                httpParams.put("openid", openid, new boolean[0]);
                httpParams.put("city", city, new boolean[0]);
                httpParams.put("country", country, new boolean[0]);
                httpParams.put("sex", sex, new boolean[0]);
                httpParams.put("headimgurl", headimgurl, new boolean[0]);
                httpParams.put("nickname", nickname, new boolean[0]);
                httpParams.put("language", language, new boolean[0]);
                httpParams.put("province", province, new boolean[0]);
            }
        }, new JsonCallback<MemberLoginBean>() {
            @Override
            public void onSuccess(final Response<MemberLoginBean> response) {
                hideLoading();
                if (response.body().errcode == 1) {
                    // The flag must be set before setUserInfo, which reads it to pick the WeChat
                    // layout with type 11.
                    isUseWeChatLogin = true;
                    setUserInfo(response.body());
                    start(AudienceWebviewActivity.class, new MyBaseActivity.BaseIntent() {
                        @Override
                        public void setIntent(Intent intent) {
                            intent.putExtra("url", response.body().getRs().getJump_url());
                        }
                    });

                    finish();
                }
            }

            @Override
            public void onError(Response<MemberLoginBean> response) {
                super.onError(response);
                hideLoading();
            }
        });
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Slide verification passes once the bar reaches its maximum
        if (seekBar.getProgress() == seekBar.getMax()) {
            isSeekBarMax = true;
            verificateTextView.setVisibility(View.VISIBLE);
            verificateTextView.setTextColor(getResources().getColor(R.color.white));
            verificateTextView.setText(getResources().getString(R.string.activity_login_verificatetext_success));
            // Login is enabled here only when the phone and the code are both filled in; otherwise
            // the watchers enable it later.
            if (!etPhoneNum.getText().toString().equals("") && !etDynamicPassword.getText().toString().equals("")) {
                btnLogin.setEnabled(true);
            }
        } else {
            verificateTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Released before the end: reset; reached the end: lock the bar
        if (seekBar.getProgress() != seekBar.getMax()) {
            // setProgress(0) calls onProgressChanged at once, which hides the hint, so the failure
            // text has to be shown after the reset.
            seekBar.setProgress(0);
            verificateTextView.setVisibility(View.VISIBLE);
            verificateTextView.setTextColor(getResources().getColor(R.color.gray_adadad));
            verificateTextView.setText(getResources().getString(R.string.activity_login_verificatetext_unsuccess));
        } else {
            // A touch listener that returns true consumes every event, so a completed bar can no
            // longer be dragged back.
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches for the storage and phone-state
     * request.
     */
    private final int REQ_PERMISSION = 10;

    /**
     * Returns true if storage and phone state permissions are already granted, otherwise requests them.
     */
    private boolean requestPermission() {
        try {
            // True when either permission is missing, in which case both are requested together.
            boolean result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
            if (!result)
                return true;
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE};
            // The answer arrives in onRequestPermissionsResult; until then this method returns
            // false and no check runs.
            ActivityCompat.requestPermissions(this, permissions, REQ_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_PERMISSION:
                // Only the first result decides, which is WRITE_EXTERNAL_STORAGE from the array
                // above.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    versionCheck();
                }
                break;
        }
    }

    private TMSelfUpdateManager selfUpdateManager;

    /**
     * Needs selfUpdateManager, which only initUpDate sets; both callers reach this after
     * initUpDate on the non-direct download path.
     */
    private void versionCheck() {
        selfUpdateManager.checkSelfUpdate();
    }

    private UpdateApkDialog updateAlertDialog;

    /**
     * Prepares the self-update SDK listener and starts SDK init 500 ms later. When the SDK reports
     * a newer version, the listener shows an UpdateApkDialog. Accepting starts the SDK download,
     * and the progress dialog follows it; when the state reaches 100 the newest downloaded file is
     * installed.
     */
    private void initUpDate() {
        selfUpdateManager = TMSelfUpdateManager.getInstance();
        try {
            ITMSelfUpdateListener selfupdateListener = new ITMSelfUpdateListener() {
                @Override
                public void onDownloadAppStateChanged(int state, int stateApp, String extInfo) {
                    if (state == 100) {
                        // At state 100 the progress dialog is hidden and installApk() looks up the
                        // newest downloaded file.
                        mProgressDialog.hide();
                        installApk();
                    }
                }

                @Override
                public void onDownloadAppProgressChanged(long currentLength, long totalLength) {
                    mProgressDialog.show();
                    // Multiplying before dividing keeps small ratios from truncating: 2,000 of
                    // 8,000 gives 200,000 / 8,000 = 25, whereas dividing first would give 0.
                    mProgressDialog.setProgress((int) ((100 * currentLength) / totalLength));
                    // The dialog is hidden at completion even before the state callback reports
                    // 100.
                    if (currentLength == totalLength) {
                        mProgressDialog.hide();
                    }
                }

                @Override
                public void onUpdateInfoReceived(TMSelfUpdateUpdateInfo info) {
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = getPackageManager().getPackageInfo(getPackageName(), 16384);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // If the package lookup fails, the update is offered anyway.
                    if (packageInfo == null || info.versioncode > packageInfo.versionCode) {
                        String newFeature = info.getNewFeature();
                        if (MyUtil.isEmpty(newFeature)) {
                            // An empty feature text is replaced with a fixed placeholder string.
                            newFeature = "\u65e0";
                        }
                        if (updateAlertDialog == null) {
                            updateAlertDialog = new UpdateApkDialog(AudiencePhoneLoginActivity.this, info.versionname, newFeature, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateAlertDialog.dismiss();
                                    mProgressDialog = new ProgressDialog(mContext);
                                    mProgressDialog.setCancelable(false);
                                    mProgressDialog.setMessage(getString(R.string.msg_xiazaizhong));
                                    mProgressDialog.setIndeterminate(false);
                                    mProgressDialog.setCanceledOnTouchOutside(false);
                                    mProgressDialog.setCancelable(false);
                                    mProgressDialog.setMax(100);
                                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                                    // The SDK handles the download itself; progress and completion
                                    // come back through the listener above.
                                    selfUpdateManager.startSelfUpdate(false);
                                }
                            });
                        }
                        if (AudiencePhoneLoginActivity.this != null && !AudiencePhoneLoginActivity.this.isFinishing())
                            updateAlertDialog.show();
                    }
                }
            };
            // Passed to init with empty callbacks.
            YYBDownloadListener yybDownloadListener = new YYBDownloadListener() {
                @Override
                public void onDownloadYYBProgressChanged(String packageName, long currentLength, long totalLength) {
                }

                @Override
                public void onDownloadYYBStateChanged(String packageName, int state, int stateApp, String extInfo) {
                }

                @Override
                public void onCheckDownloadYYBState(String packageName, int stateApp, long currentLength, long totalLength) {
                }
            };
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Runs 500 ms later on the main thread; the check in getUPAPP is posted at
                    // 1000 ms, so it comes after this init.
                    selfUpdateManager.init(getApplicationContext(), "1003143", selfupdateListener, yybDownloadListener, null);
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the newest file found by getFileName after checking its signature. It stops without
     * a message when the file is missing or does not match, and after launching the installer it
     * closes every activity.
     */
    private void installApk() {
        if (!isSignedLikeThisApp(getFileName())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N, file URIs cannot be shared with other apps, so the installer gets a
        // FileProvider content URI with read permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0 and above need a content URI
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider
                    .getUriForFile(this, getPackageName(), getFileName());
            intent.setDataAndType(
                    contentUri,
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(getFileName()),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        // Closing every activity after starting the installer leaves the installer as the only
        // screen for this app.
        ActivityManager.finishAll();
    }

    /**
     * Same install flow for a path from the direct download; a file that fails the signature check
     * also hides the progress dialog so the screen is not left blocked.
     */
    private void installApk(String path) {
        if (!isSignedLikeThisApp(new File(path))) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.hide();
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0 and above need a content URI
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider
                    .getUriForFile(this, getPackageName(), new File(path));
            intent.setDataAndType(
                    contentUri,
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(path)),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        ActivityManager.finishAll();
    }

    // The package must be this app, signed with the same certificates as the installed build
    private boolean isSignedLikeThisApp(File apk) {
        if (apk == null || !apk.isFile()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo parses the APK file; it returns null when the file cannot be
        // parsed as a package.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element, so the count,
            // the order and each signature's bytes must all match.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Returns the newest file in the self-update SDK download folder
    public File getFileName() {
        Log.i("-----", getPackageName());
        // Builds the self-update SDK download folder under external storage for this package.
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/files/tencent/TMAssistantSDK/Download/" + this.getPackageName() + "/");
        // listFiles returns null when the folder is missing or cannot be read, and then the sort
        // is skipped.
        File[] fa = file.listFiles();
        if (fa != null) {
            // Each outer pass swaps any later file that is newer into slot i, so after
            // the first pass fa[0] is the newest. Example: times {5, 9, 7} become {9, 5, 7} after
            // i = 0, and only fa[0] is read.
            for (int i = 0; i < fa.length - 1; i++) {
                for (int j = i + 1; j < fa.length; j++) {
                    if (fa[i].lastModified() < fa[j].lastModified()) {
                        File t = fa[i];
                        fa[i] = fa[j];
                        fa[j] = t;
                    }
                }
            }
        }
        // Returns null for a missing or empty folder; isSignedLikeThisApp then rejects it and no
        // install starts.
        return fa != null && fa.length > 0 ? fa[0] : null;
    }
}
