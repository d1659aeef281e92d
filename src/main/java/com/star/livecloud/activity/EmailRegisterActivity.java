/*
 * Runs email sign-up: the user enters an email, requests a verification code, then enters the code
 * and a password of at least six characters, plus an optional referrer sent as "pid". The code
 * request signs a sorted parameter map with MyUtil.getSignature. On success it disables the
 * request button while a Handler counts down once per second from the interval in APPBaseDBUtils,
 * falling back to 60. Both server calls show the RegisteredDialog when errcode is 40016, and its
 * login view opens the account login screen with the email filled in. A successful registration
 * opens AudienceWebviewActivity at the returned jump URL and closes this screen.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.MemberEmailBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.dialog.NoEmailDialog;
import com.star.livecloud.dialog.RegisteredDialog;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.OkUtil;

import java.util.Map;
import java.util.TreeMap;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

public class EmailRegisterActivity extends MyBaseSwipeBackActivity implements View.OnClickListener, TextWatcher {
    private LinearLayout btnBack;
    private ImageView ivLogo;
    private TextView tvTitle;

    private EditText inputUserNameEditText = null;
    private EditText inputDynamicPasswordEditText = null;
    private TextView getDynamicPasswordTextView = null;
    private EditText passwordEditText = null;
    private EditText recomerEditText = null;
    private TextView toLoginTextView = null;
    private TextView registerTextView = null;
    private TextView registerRequest = null;
    private TextView noEmail = null;

    /**
     * Created once in init and shown by both the code request and the register request; its login
     * view is wired to this activity's onClick.
     */
    RegisteredDialog dialog;
    NoEmailDialog noEmailDialog;

    // Seconds left before the verification code can be requested again.
    private int remainTime = 60;

    /**
     * True while the password is shown as plain text. It starts masked and flips on each tap of
     * the eye icon.
     */
    private boolean ifShowPassword = false;
    private ImageView ifShowPasswordImageView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_register);
        // swipe back from the left edge
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        init();
    }

    private void initReMainTime() {
        try {
            // The interval is stored as a string. Any exception, such as a non-numeric or missing
            // value, leaves the default of 60 seconds.
            remainTime = Integer.parseInt(APPBaseDBUtils.getAPPBaseDB().getSend_yzm_interval());
        } catch (Exception e) {
            remainTime = 60;
        }
    }

    /**
     * Initialization components
     */
    private void init() {
        // Sets the initial countdown length; it is read again before each countdown starts.
        initReMainTime();
        //back
        btnBack = (LinearLayout) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        //logo and title
        ivLogo = (ImageView) findViewById(R.id.activity_email_register_logo_iv);
        ivLogo.setOnClickListener(this);

        // Loads the configured logo through MyGlideUtil, with the default icon options as
        // placeholder settings.
        MyGlideUtil.loadByBurglarproofChain(this, APPBaseDBUtils.getAPPBaseDB().getLogo(), MyGlideUtil.getDefaulIconOptions(), ivLogo);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.activity_phone_register_title));

        inputUserNameEditText = (EditText) findViewById(R.id.activity_email_register_inputusername_et);
        inputUserNameEditText.addTextChangedListener(this);
        inputDynamicPasswordEditText = (EditText) findViewById(R.id.activity_email_register_inputdynamicpassword_et);
        inputDynamicPasswordEditText.addTextChangedListener(this);
        getDynamicPasswordTextView = (TextView) findViewById(R.id.activity_email_register_getdynamicpassword_tv);
        getDynamicPasswordTextView.setOnClickListener(this);

        passwordEditText = (EditText) findViewById(R.id.activity_email_register_password_et);
        ifShowPasswordImageView = (ImageView) findViewById(R.id.activity_email_register_ifshowpassword_iv);
        ifShowPasswordImageView.setOnClickListener(this);
        passwordEditText.addTextChangedListener(this);
        recomerEditText = (EditText) findViewById(R.id.activity_email_register_recomer_et);
        registerTextView = (TextView) findViewById(R.id.activity_email_register_register_tv);
        registerTextView.setOnClickListener(this);
        registerRequest = (TextView) findViewById(R.id.activity_email_register_registerrequest_tv);
        // Underlines the link to the registration terms, which opens in SimpleWebviewActivity.
        registerRequest.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerRequest.setOnClickListener(this);
        noEmail = (TextView) findViewById(R.id.activity_email_register_no_email_tv);
        noEmail.setOnClickListener(this);

        dialog = new RegisteredDialog(this, 2);
        noEmailDialog = new NoEmailDialog(this);
        // The view belongs to the dialog's layout, so its click arrives in onClick under
        // dialog_registered_login_now_tv.
        toLoginTextView = (TextView) dialog.findViewById(R.id.dialog_registered_login_now_tv);
        toLoginTextView.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.activity_email_register_logo_iv:
                Intent intent = new Intent(this, AudienceWebviewActivity.class);
                intent.putExtra("url", APPBaseDBUtils.getAPPBaseDB().getIndex_url());
                intent.putExtra("from", "logo");
                startActivity(intent);
                break;
            case R.id.activity_email_register_getdynamicpassword_tv:
                // Only an empty email is rejected here; its format is left to the server.
                if (inputUserNameEditText.getText().toString().length() == 0) {
                    displayToastShort(getResources().getString(R.string.activity_emali_register_input_email));
                    break;
                }
                // The timestamp is in seconds and is both signed and sent, so the server can check
                // that the two match.
                long timestamp = System.currentTimeMillis() / 1000;
                // TreeMap keeps the keys sorted (api_type, email, timestamp), so the string being
                // signed is built in the same order each time.
                Map<String, String> params = new TreeMap<>();
                params.put("api_type", "get_member_email_register_code");
                params.put("email", inputUserNameEditText.getText().toString());
                params.put("timestamp", String.valueOf(timestamp));
                String signature = MyUtil.getSignature(params);
                getMemberEmailRegisterCode(inputUserNameEditText.getText().toString(), timestamp, signature);
                break;

            case R.id.activity_email_register_ifshowpassword_iv:
                // PasswordTransformationMethod masks the characters, and
                // HideReturnsTransformationMethod shows them; the icon swaps to match.
                if (ifShowPassword) {
                    ifShowPassword = false;
                    ifShowPasswordImageView.setImageDrawable(getResources().getDrawable(R.drawable.nav_button_eyes_close));
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    ifShowPassword = true;
                    ifShowPasswordImageView.setImageDrawable(getResources().getDrawable(R.drawable.nav_button_eyes_open));
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.activity_email_register_no_email_tv:
                noEmailDialog.show();
                break;
            case R.id.activity_email_register_register_tv:
                if (inputUserNameEditText.getText().toString().length() == 0) {
                    displayToastShort(getResources().getString(R.string.activity_emali_register_input_email));
                    break;
                }
                if (inputDynamicPasswordEditText.getText().toString().length() == 0) {
                    displayToastShort(getResources().getString(R.string.activity_phone_register_please_input_code));
                    break;
                }
                // Passwords shorter than six characters are refused: "abc12" is blocked and
                // "abc123" passes. The referrer field is not checked and may be sent empty.
                if (passwordEditText.getText().toString().length() < 6) {
                    displayToastShort(getResources().getString(R.string.activity_phone_register_please_input_password));
                    break;
                }

                setEmailRegister(inputUserNameEditText.getText().toString(), inputDynamicPasswordEditText.getText().toString(), passwordEditText.getText().toString(), recomerEditText.getText().toString());
                break;
            case R.id.activity_email_register_registerrequest_tv:
                Intent intent2 = new Intent(this, SimpleWebviewActivity.class);
                intent2.putExtra("url", APPBaseDBUtils.getAPPBaseDB().getRegister_protocol_url());
                startActivity(intent2);
                break;
            case R.id.dialog_registered_login_now_tv:
                Intent intent1 = new Intent(this, AudienceAccountLoginActivity.class);
                // Passes the typed email so the login screen can pre-fill it, along with
                // "previous" set to "1".
                intent1.putExtra("userName", inputUserNameEditText.getText().toString());
                intent1.putExtra("previous", "1");
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the registration, showing the loading dialog until the request finishes.
     */
    private void setEmailRegister(final String email, final String code, final String password, final String pid) {
        showLoadingDialog();
        OkUtil.postAudience(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MEMBER_EMAIL_REGISTER, new boolean[0]);
                params.put("email", email, new boolean[0]);
                params.put("code", code, new boolean[0]);
                params.put("password", password, new boolean[0]);
                params.put("pid", pid, new boolean[0]);
            }
        }, new JsonCallback<MemberEmailBean>() {
            @Override
            public void onSuccess(final Response<MemberEmailBean> response) {
                // 40016 shows the registered dialog and keeps this screen open. Any other errcode
                // that reaches onSuccess takes the success path.
                if (response.body().errcode == 40016) {
                    dialog.show();
                } else {
                    start(AudienceWebviewActivity.class, new MyBaseActivity.BaseIntent() {
                        @Override
                        public void setIntent(Intent intent) {
                            // The response parameter is final so this anonymous class can read the
                            // jump URL from it.
                            intent.putExtra("url", response.body().getRs().getJump_url());
                        }
                    });
                    finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Called after success or failure, so the loading dialog never stays up.
                hideLoading();
            }
        });
    }

    /**
     * Requests the verification code. The signature and timestamp come from the caller and must
     * match the ones it signed.
     */
    private void getMemberEmailRegisterCode(final String email, final long timestamp, final String signature) {
        showLoadingDialog();
        OkUtil.postAudience(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_MEMBER_EMAIL_REGISTER_CODE, new boolean[0]);
                params.put("email", email, new boolean[0]);
                params.put("signature", signature, new boolean[0]);
                params.put("timestamp", timestamp, new boolean[0]);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                if (response.body().errcode == 40016) {
                    dialog.show();
                } else {
                    // Greys out and disables the button for the countdown; showRemainTime turns it
                    // back on when the count reaches zero.
                    getDynamicPasswordTextView.setTextColor(getResources().getColor(R.color.text8b8a8a));
                    getDynamicPasswordTextView.setEnabled(false);
                    // Re-reads the interval so each request restarts the full count. With 60 the
                    // button shows 60 now, 59 after a second, and so on; at 0 it shows the default
                    // label and is enabled again.
                    initReMainTime();
                    showRemainTime();
                    Message msg = Message.obtain();
                    msg.what = 1000;
                    // The first tick is one second from now. Each tick posts the next one only
                    // while time remains, so exactly one message is pending at a time.
                    timer_handler.sendMessageDelayed(msg, 1000);
                }
            }
        });
    }

    /**
     * Created during construction on the main thread, so its messages are handled on the UI thread
     * and may update views. Message code 1000 marks countdown ticks.
     */
    private Handler timer_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                // When the base class's mContext is null the tick does nothing and schedules no
                // further one, which ends the countdown.
                if (EmailRegisterActivity.this.mContext == null) {
                    return;
                }
                // The count drops before display, so the first tick after showing 60 displays 59.
                remainTime = remainTime - 1;
                showRemainTime();
                if (remainTime > 0) {
                    Message m = Message.obtain();
                    m.what = 1000;
                    timer_handler.sendMessageDelayed(m, 1000);
                }
            }
        }
    };

    /**
     * A positive count shows the number followed by the wait text. Zero or below restores the
     * request label, enables the button and resets its color.
     */
    private void showRemainTime() {
        if (remainTime > 0) {
            getDynamicPasswordTextView.setText(remainTime + getString(R.string.activity_phone_register_please_input_again_time));
        } else {
            getDynamicPasswordTextView.setText(getString(R.string.activity_phone_register_getdynamicpassword));
            getDynamicPasswordTextView.setEnabled(true);
            getDynamicPasswordTextView.setTextColor(getResources().getColor(R.color.text444444));
        }
    }
}
