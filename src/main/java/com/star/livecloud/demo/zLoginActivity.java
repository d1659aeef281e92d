/*
 * Anchor login screen that checks the account and password fields, posts a login request through
 * OkUtil.postAnchor, saves the returned user record with UserDBUtils and then opens MainActivity
 * and closes itself. Two text watchers keep the login button enabled only while both fields hold
 * non-blank text. An errcode of 10108 instead hands the server list and the typed credentials to
 * SelectServerActivity. A local broadcast receiver, registered in onCreate and removed in
 * onDestroy, lets other screens close this one. Clickable spans in the footer open the privacy and
 * service protocol pages in SimpleWebviewActivity.
 */
package com.star.livecloud.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.igexin.sdk.PushManager;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.AudienceAccountLoginActivity;
import com.star.livecloud.activity.AudiencePhoneLoginActivityV2;
import com.star.livecloud.activity.ForgetZhuBoPhonePasswordActivity;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.activity.SelectServerActivity;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.AnchorLoginInfo;
import com.star.livecloud.bean.GetProtocoBean;
import com.star.livecloud.bean.RsBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.service.GetuiPushIntentService;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;

import org.selrivo.base.ConfigInfo;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

public class zLoginActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Tracks whether the password field is in plain-text mode, so each tap on ivEyes flips the
     * input type and the eye icon together.
     */
    private boolean isShowPasswd = false;
    @BindView(R.id.btnBack)
    LinearLayout back;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.etAccount)
    EditText etAccount;
    @BindView(R.id.etDynamicPassword)
    EditText etPassword;
    @BindView(R.id.ivClear1)
    ImageView ivClear1;
    @BindView(R.id.ivClear2)
    ImageView ivClear2;
    @BindView(R.id.ivEyes)
    ImageView ivEyes;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.btnOption)
    TextView btnOption;
    @BindView(R.id.loOption)
    LinearLayout loOption;
    @BindView(R.id.llProtocol)
    LinearLayout llProtocol;
    @BindView(R.id.llLanguage)
    LinearLayout llLanguage;
    /**
     * Created and registered in onCreate and unregistered in onDestroy; the null check there
     * covers a destroy that comes before registration.
     */
    private MyBroadcastReceiver myReceiver;
    /**
     * Set by the first back press and reset by a delayed runnable after 2000 ms; a second press
     * while it is true closes every activity.
     */
    boolean isPressedBack = false;
    @OnClick({R.id.btnBack, R.id.btnLogin, R.id.ivClear1, R.id.ivClear2, R.id.ivEyes, R.id.loOption,R.id.tvForgetPassword, R.id.llLanguage})
    public void onViewClicked(View v) {
        // One handler serves all the ids bound by @OnClick; ids with no case fall to default and
        // do nothing.
        switch (v.getId()) {
            case R.id.btnLogin:
                try {
                    // Any exception raised while the request is being built is printed and
                    // swallowed, so a failed tap leaves the screen as it was.
                    checkUser();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.loOption:
                Intent go_LoginActivity;
                String system_bind_type = APPBaseDBUtils.getAPPBaseDB().getSystem_bind_type();
                // A bind type of "1" sends the user to the phone login screen with the
                // TYPE_PHONE_ACCOUNT extra; every other value opens the account login screen.
                if (system_bind_type.equals("1")) {//仅手机号
                    go_LoginActivity = new Intent(mContext, AudiencePhoneLoginActivityV2.class);
                    go_LoginActivity.putExtra("loginType", "TYPE_PHONE_ACCOUNT");
                } else {
                    //其他
                    go_LoginActivity = new Intent(mContext, AudienceAccountLoginActivity.class);
                }
                startActivity(go_LoginActivity);
                // This screen is finished, so backing out of the audience login does not return
                // here.
                finish();
                break;
            case R.id.ivClear1:
                // Clearing the text also fires the account watcher, which hides the clear button's
                // parent and disables login; the explicit GONE below gives the same result.
                etAccount.setText("");
                ((View) ivClear1.getParent()).setVisibility(View.GONE);
                break;
            case R.id.ivClear2:
                etPassword.setText("");
                ((View) ivClear2.getParent()).setVisibility(View.GONE);
                // The password watcher would also disable the button on the now empty text; it is
                // set here as well so the state holds right away.
                btnLogin.setEnabled(false);
                break;
            case R.id.ivEyes:
                if (isShowPasswd) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Puts the cursor back at the end of the text after the input type change.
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
            case R.id.llLanguage:
                start(LanguageSettingActivity.class);
                break;
            case R.id.tvForgetPassword:
                Intent intent = new Intent(this, ForgetZhuBoPhonePasswordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    boolean isProtocol = true;
    private TextView tv_user_privacy_protocol;
    private TextView tv_service_protocol;

    private void toJmpProtocol(){
        start(SimpleWebviewActivity.class, new BaseIntent() {
            @Override
            public void setIntent(Intent intent) {
                intent.putExtra("url", APPBaseDBUtils.getAPPBaseDB().getMaster_protocol_url());
            }
        });
    }

    private void toJmpServiceProtocol() {
        start(SimpleWebviewActivity.class, new BaseIntent() {
            @Override
            public void setIntent(Intent intent) {
                intent.putExtra("url", MyGlobal.serviceProtocolUrl);
            }
        });
    }
    private SpannableString getClickableSpan(String content) {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到用户隐私协议
                toJmpProtocol();
            }
        };
        // 设置颜色
        SpannableString spannableString = new SpannableString(content);
        // The link covers only the last 8 characters; for "登录即表示您已同意<用户隐私协议>" that is exactly
        // "<用户隐私协议>", so content shorter than 8 characters gives a negative start and setSpan
        // throws.
        final int start = spannableString.length() - 8;
        final int end = spannableString.length();
        ClickableSpan clickableSpan = new Clickable(l);
        spannableString.setSpan(clickableSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private SpannableString getClickableSpanService(String content) {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到服务协议
                start(SimpleWebviewActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("url", MyGlobal.serviceProtocolUrl);
                    }
                });
            }
        };
        // 设置颜色
        SpannableString spannableString = new SpannableString(content);
        // The whole string is the link here, so for " <服务协议>" the leading space is clickable too.
        final int start = 0;
        final int end = spannableString.length();
        ClickableSpan clickableSpan = new ServiceClickable(l);
        spannableString.setSpan(clickableSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_login);
        ButterKnife.bind(this);

        // Loads the stored agreement flag; onClick writes it back as true when the user accepts
        // the protocol dialog.
        isProtocol = MyUtil.getBooleanPreferences(mContext, "isProtocol");

        //广播注册
        IntentFilter filter = new IntentFilter();
        // The action string must match exactly what senders broadcast, or the receiver never
        // finishes this screen.
        filter.addAction("com.star.alivc.action.CloseDengluActivity");
        myReceiver = new MyBroadcastReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, filter);

        InitView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
        }
    }


    private void InitView() {
        // INVISIBLE rather than GONE keeps the back button's space in the title bar while hiding
        // it.
        back.setVisibility(View.INVISIBLE);
        tvTitle.setText(getText(R.string.activity_login_anchor_login));
        //显示观众登录入口
        loOption.setVisibility(View.VISIBLE);
        btnOption.setVisibility(View.VISIBLE);
        btnOption.setText(getText(R.string.activity_login_audience_login));
        // In an anchor-only build the audience login text is hidden, though its loOption container
        // stays visible.
        if (AppCompile.isAnchorLoginType()) {
            //如果是单纯使用主播端
            btnOption.setVisibility(View.GONE);
        }

        etAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Both fields are compared after trim, so an account of "   " counts as empty.
                // With account "abc" and password "x" the button is enabled; with password "  " it
                // stays disabled.
                if (etAccount.getText().toString().trim().equals("")) {
                    ((View) ivClear1.getParent()).setVisibility(View.GONE);
                    btnLogin.setEnabled(false);
                } else {
                    if (etPassword.getText().toString().trim().length() > 0) {
                        btnLogin.setEnabled(true);
                    } else {
                        btnLogin.setEnabled(false);
                    }
                    ((View) ivClear1.getParent()).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Mirrors the account watcher: the button is enabled only when this field and the
                // account field are both non-blank after trimming.
                if (etPassword.getText().toString().trim().equals("")) {
                    btnLogin.setEnabled(false);
                    ((View) ivClear2.getParent()).setVisibility(View.GONE);
                } else {
                    if (!etAccount.getText().toString().trim().equals("")) {
                        btnLogin.setEnabled(true);
                    } else {
                        btnLogin.setEnabled(false);
                    }
                    ((View) ivClear2.getParent()).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });

        //logo加载
        MyGlideUtil.loadByBurglarproofChain(this,APPBaseDBUtils.getAPPBaseDB().getLogo(), MyGlideUtil.getDefaulIconOptions(),ivLogo);
        // The saved account name is filled in only when a user record exists, its name is
        // non-empty and its login type is 2.
        if (UserDBUtils.getUserDB() != null) {
            if (UserDBUtils.getUserDB().getUserName() != null && !UserDBUtils.getUserDB().getUserName().equals("")) {
                if (UserDBUtils.getUserDB().getLoginType() == 2) {
                    etAccount.setText(UserDBUtils.getUserDB().getUserName().toString());
                }
            }
        }
        // The protocol row is made visible only when the master protocol URL is non-empty;
        // otherwise it keeps the visibility set in the layout.
        if (!APPBaseDBUtils.getAPPBaseDB().getMaster_protocol_url().isEmpty()) {
            llProtocol.setVisibility(View.VISIBLE);
        }
        tv_user_privacy_protocol = findViewById(R.id.tv_user_privacy_protocol);
        tv_user_privacy_protocol.setText(getClickableSpan("登录即表示您已同意<用户隐私协议>"));
        tv_user_privacy_protocol.setMovementMethod(LinkMovementMethod.getInstance());

        tv_service_protocol = findViewById(R.id.tv_service_protocol);
        tv_service_protocol.setText(getClickableSpanService(" <服务协议>"));
        tv_service_protocol.setMovementMethod(LinkMovementMethod.getInstance());

    }

    //获取协议
    private void getProtocolInfo() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put("api_type", OkUtil.GET_PROTOCOL);
            }
        }, new JsonCallback<GetProtocoBean>() {
            @Override
            public void onSuccess(Response<GetProtocoBean> response) {
                // A protocol_isagree of "1" goes straight to MainActivity; any other value shows
                // the agreement dialog, whose buttons are handled in onClick.
                if (response.body().getRs().getProtocol_isagree().equals("1")) {
                    onRoomMainActivity();
                } else {
                    show_Protocol(response.body().getRs().getWebsite_agreement());
                }
            }
        });
    }

    private void checkUser() {
        // These checks use the raw text, not the trimmed text the watchers use.
        if (etAccount.getText().toString().equals("")) {
            MyUtil.showToast(mContext, "请输入账号！");
        } else if (etPassword.getText().toString().equals("")) {
            MyUtil.showToast(mContext, "请输入密码！");
        } else {
            // Guards against a second request while one is in flight; the flag is set here and
            // cleared only in onFinish.
            if (getThread_flag()) {
                return;
            }
            setThread_flag(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
            }
            // Login type 1 is written to the shared myglobal object before the request is sent.
            myglobal.loginType = 1;
            showLoadingDialog();
            OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                @Override
                public void setHttpParams(HttpParams httpParams) {
                    // The lambda reads both fields when the parameters are built, so the request
                    // carries the text as it stands at that moment.
                    httpParams.put("api_type", OkUtil.LOGIN);
                    httpParams.put("account", etAccount.getText().toString());
                    httpParams.put("password", etPassword.getText().toString());
                    httpParams.put("server_id", ConfigInfo.get_server_id());
                    httpParams.put("system", 2);
                    httpParams.put("cid", APPBaseDBUtils.getAPPBaseDB().getC_id());
                }
            }, new JsonCallback<AnchorLoginInfo>() {
                @Override
                public void onSuccess(Response<AnchorLoginInfo> response) {
                    // The server message is shown on every successful response, whatever the
                    // errcode; codes other than 1 and 10108 end with only this toast.
                    MyUtil.showToast(mContext, response.body().msg);
                    try {
                        if (response.body().errcode == 1) {
                            RsBean rsBean = response.body().rs;
                            String s_id = response.body().getS_id();
                            // The user record is saved before MainActivity opens, so the next
                            // screen can read it from the database.
                            setUserInfo(rsBean, s_id);
                            onRoomMainActivity();
                        } else if (response.body().errcode == 10108) {
                            //选择服务器
                            ArrayList messageList = (ArrayList) response.body().sr;
                            start(SelectServerActivity.class, new BaseIntent() {
                                @Override
                                public void setIntent(Intent intent) {
                                    // The raw server list and the typed credentials are passed on
                                    // so the server selection screen can log in again with the
                                    // chosen server.
                                    intent.putExtra("login_result", messageList);
                                    intent.putExtra("account", etAccount.getText().toString());
                                    intent.putExtra("password", etPassword.getText().toString());
                                    intent.putExtra("isShowBackBtn", true);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    // In OkGo, onFinish runs after onSuccess or onError, so the guard flag and the
                    // loading dialog are reset on both paths.
                    super.onFinish();
                    setThread_flag(false);
                    hideLoading();
                }

                @Override
                public void onError(Response<AnchorLoginInfo> response) {
                    super.onError(response);
                    //注册推送服务
                    PushManager.getInstance().registerPushIntentService(zLoginActivity.this, GetuiPushIntentService.class);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Declining dismisses the dialog and leaves the user on this screen; the flag is set
            // in memory but not saved.
            case R.id.btn_confirm_no://不同意
                if (dlg != null)
                    dlg.dismiss();
                isProtocol = true;
                break;
            case R.id.btn_confirm_ok:// 同意
                if (dlg != null)
                    dlg.dismiss();
                // Accepting saves the flag to preferences and then moves on to MainActivity.
                isProtocol = true;
                MyUtil.putBooleanPreferences(mContext, "isProtocol", isProtocol);
                onRoomMainActivity();
                break;
        }
    }

    private void onRoomMainActivity() {
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        // Finishing means back from MainActivity does not return to the login form.
        finish();
    }


    private MyBaseDialog dlg = null;

    //协议选择
    public void show_Protocol(String content) {
        try {
            // This activity is passed for both listener arguments, so the dialog's confirm and
            // decline buttons land in onClick above.
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgProtocol", "", content,
                    zLoginActivity.this, zLoginActivity.this);
            dlg.show();
        } catch (Exception e) {
        }
    }

    //将登录用户信息存入数据库
    private void setUserInfo(RsBean rsBean, String s_id) {
        // With no user payload nothing is written and the earlier stored user stays in place.
        if (rsBean == null || rsBean.equals(""))
            return;
        // The password and account name come from the input fields, not from the response, and
        // s_id fills two of the constructor's slots.
        UserBeanDB userBeanDB = new UserBeanDB(
                rsBean.getUuid(),
                rsBean.getUser_id(),
                rsBean.getLogin_name(),
                etPassword.getText().toString(),
                rsBean.getPayPwd(),
                rsBean.getHeadimgurl(),
                rsBean.getOauthToken(),
                rsBean.getPhone(),
                false,
                rsBean.getRealMoney(),
                rsBean.getStatus(),
                rsBean.getLive_type(),
                rsBean.getM_type(),
                null,
                s_id, etAccount.getText().toString(),
                s_id, 2,
                null, null,
                rsBean.getWs_name(),
                rsBean.getIs_set_watermark(),
                rsBean.getVertical_cover_url(),
                rsBean.getName());

        // The record is stored through UserDBUtils, which the prefill logic in InitView reads on
        // the next launch.
        UserDBUtils.upData(userBeanDB);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called for the back key, so the press is handled here alone. The
        // first press shows a toast and the second within 2000 ms closes every activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//是否是回退键
            if (isPressedBack) {
                ActivityManager.finishAll();
            } else {
                displayToastShort(getString(R.string.activity_live_camera_press_again_to_exit));
                isPressedBack = true;
                // The Handler is built on the UI thread, so the reset runs there 2000 ms later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isPressedBack = false;
                    }
                }, 2000);
            }
        } else {
            // All other keys keep the base class behaviour.
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    private void setListener() {

    }

    /**
     * 接收关闭登录页的广播
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Null checks on the intent and its action keep a bare broadcast from throwing; only
            // the close action finishes this screen.
            if (arg1 != null && arg1.getAction() != null) {
                if (arg1.getAction().equals("com.star.alivc.action.CloseDengluActivity")) {
                    finish();
                }
            }
        }
    }

    /**
     * Styles the privacy link and, when it is tapped, opens the master protocol page through
     * toJmpProtocol rather than through the stored listener.
     */
    class Clickable extends ClickableSpan {

        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {

            mListener = l;
        }

        /**     * 重写父类点击事件     */
        @Override
        public void onClick(@NonNull View v) {
            toJmpProtocol();
        }

        /**     * 重写父类updateDrawState方法  我们可以给TextView设置字体颜色,背景颜色等等...     */
        @Override
        public void updateDrawState(TextPaint ds) {
            // Theme red text with no underline on a white background, so the link stands apart
            // from the plain text before it.
            ds.setColor(getResources().getColor(R.color.theme1_red));
            ds.setUnderlineText(false);
            ds.bgColor = Color.WHITE;
        }

    }

    /**
     * Same styling as Clickable, but a tap opens the service protocol URL from MyGlobal through
     * toJmpServiceProtocol.
     */
    class ServiceClickable extends ClickableSpan {

        private final View.OnClickListener mListener;

        public ServiceClickable(View.OnClickListener l) {

            mListener = l;
        }

        /**     * 重写父类点击事件     */
        @Override
        public void onClick(@NonNull View v) {
            toJmpServiceProtocol();
        }

        /**     * 重写父类updateDrawState方法  我们可以给TextView设置字体颜色,背景颜色等等...     */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.theme1_red));
            ds.setUnderlineText(false);
            ds.bgColor = Color.WHITE;
        }

    }
}
