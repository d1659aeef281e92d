/*
 * Lets an anchor who registered by phone reset a forgotten password. The user picks a country
 * prefix, types a phone number and requests an SMS code. The user then enters that code and a new
 * password, drags a slider to its end and confirms. All clicks go through onClick: the code
 * request sends a signed post, and its success starts a one-second countdown on timer_handler that
 * keeps the request button disabled until remainTime reaches zero. The fields prefix, remainTime
 * and ifFinishSeekBar carry state between the country picker result, the countdown and the confirm
 * checks.
 */
package com.star.livecloud.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.CountryActivity;
import com.star.livecloud.myview.MySeekBar;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.OkUtil;

import java.util.Map;
import java.util.TreeMap;

import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

public class ForgetZhuBoPhonePasswordActivity extends MyBaseSwipeBackActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, TextWatcher {
    private LinearLayout btnBack;
    private ImageView ivLogo;
    private TextView tvTitle;
    private LinearLayout choosePlaceLinearLayout;
    private TextView countryNameTextView;
    private TextView countryCodeTextView;
    private EditText inputUserNameEditText;
    private EditText inputDynamicPasswordEditText;
    private TextView getDynamicPasswordTextView;
    private EditText passwordEditText;
    private ImageView ifShowPasswordImageView;
    private MySeekBar verificateSeekBar;
    private TextView verificateTextView;
    private TextView confirmTextView;

    /**
     * Request code used both to launch CountryActivity and to match its result in
     * onActivityResult, so the two places must keep using this same constant.
     */
    public static final int COUNTRY_CODE = 10086;
    /**
     * Dialing prefix without the plus sign; it starts as "86", is replaced by the country picker
     * result, and is sent as "prefix" in both requests and in the signature map.
     */
    private String prefix = "86";
    /**
     * Seconds left before another code may be requested; initReMainTime reloads it from the app
     * config before each countdown, and timer_handler lowers it by one per tick.
     */
    private int remainTime = 60;// 剩余秒数
    /**
     * True while the password field shows plain text; flipped by the eye icon in onClick.
     */
    private boolean ifShowPassword = false;
    /**
     * Set once the slider is released at its maximum and never cleared, so the confirm check
     * passes for the rest of this screen's life.
     */
    private boolean ifFinishSeekBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_phone_password);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        // init must run after setContentView, because every findViewById in it needs the inflated
        // layout.
        init();

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending tick, so the self-rescheduling countdown stops and no
        // message reaches views of a destroyed activity.
        timer_handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Reads the configured resend interval as a string and parses it; any exception, from a
     * non-numeric value or a missing config, falls back to 60. For example, "90" gives 90 and
     * "abc" throws NumberFormatException, which gives 60.
     */
    private void initReMainTime() {
        try {
            remainTime = Integer.parseInt(APPBaseDBUtils.getAPPBaseDB().getSend_yzm_interval());
        } catch (Exception e) {
            remainTime = 60;
        }
    }

    private void init() {
        // Sets remainTime at startup; it is loaded again when a code request succeeds.
        initReMainTime();
        btnBack = (LinearLayout) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        ivLogo = (ImageView) findViewById(R.id.activity_froget_phone_logo_iv);
        ivLogo.setOnClickListener(this);
        MyGlideUtil
                .loadByBurglarproofChain(this, APPBaseDBUtils.getAPPBaseDB().getLogo(), MyGlideUtil.getDefaulIconOptions(), ivLogo);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.activity_forget_phone_password_title));
        choosePlaceLinearLayout = (LinearLayout) findViewById(R.id.activity_froget_phone_chooseplace_ll);
        choosePlaceLinearLayout.setOnClickListener(this);
        countryNameTextView = (TextView) findViewById(R.id.activity_froget_phone_country_name_tv);
        countryCodeTextView = (TextView) findViewById(R.id.activity_froget_phone_country_code_tv);
        inputUserNameEditText = (EditText) findViewById(R.id.activity_froget_phone_inputusername_et);
        inputUserNameEditText.addTextChangedListener(this);
        inputDynamicPasswordEditText = (EditText) findViewById(R.id.activity_froget_phone_inputdynamicpassword_et);
        inputDynamicPasswordEditText.addTextChangedListener(this);
        getDynamicPasswordTextView = (TextView) findViewById(R.id.activity_froget_phone_getdynamicpassword_tv);
        getDynamicPasswordTextView.setOnClickListener(this);
        passwordEditText = (EditText) findViewById(R.id.activity_froget_phone_password_et);
        ifShowPasswordImageView = (ImageView) findViewById(R.id.activity_froget_phone_ifshowpassword_iv);
        ifShowPasswordImageView.setOnClickListener(this);
        passwordEditText.addTextChangedListener(this);
        verificateSeekBar = (MySeekBar) findViewById(R.id.activity_froget_phone_verificate_sb);
        verificateSeekBar.setOnSeekBarChangeListener(this);
        verificateTextView = (TextView) findViewById(R.id.activity_froget_phone_verificatetext_tv);
        confirmTextView = (TextView) findViewById(R.id.activity_froget_phone_register_tv);
        confirmTextView.setOnClickListener(this);

        // 拖动进度条颜色随皮肤设置
        verificateSeekBar.setProgressDrawable(getResources().getDrawable(
                AppCompile.getColorSkinDrawable()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any other non-OK result, returns here and keeps the previous
        // prefix and country name.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case COUNTRY_CODE:
                if (data == null) {
                    return;
                }
                // The picker hands back the display name and the numeric code as extras; only the
                // code is kept for the requests, and the label shows it with a leading plus.
                countryNameTextView.setText(data.getStringExtra("CountryName"));
                prefix = data.getStringExtra("CountryCode");
                countryCodeTextView.setText("+" + prefix);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_froget_phone_logo_iv:
                // Tapping the logo opens the site's index page in the in-app web view and tags the
                // launch with from="logo".
                Intent intent1 = new Intent(ForgetZhuBoPhonePasswordActivity.this, AudienceWebviewActivity.class);
                intent1.putExtra("url", APPBaseDBUtils.getAPPBaseDB().getIndex_url());
                intent1.putExtra("from", "logo");
                startActivity(intent1);
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.activity_froget_phone_chooseplace_ll:
                Intent intent = new Intent(this, CountryActivity.class);
                startActivityForResult(intent, COUNTRY_CODE);
                break;
            case R.id.activity_froget_phone_getdynamicpassword_tv:
                // Only an empty number is rejected here; its format is left to the server.
                if (inputUserNameEditText.getText().toString().length() == 0) {
                    displayToastShort(getResources().getString(
                            R.string.activity_phone_register_please_input_phone));
                    return;
                }
                // Timestamp in whole seconds. The same string goes into the signature map and into
                // the request, so both carry one identical value.
                long timestamp1 = System.currentTimeMillis() / 1000L;
                // A TreeMap iterates its keys in sorted order (api_type, phone, prefix,
                // timestamp), so the signature input does not depend on the order of the put
                // calls.
                Map<String, String> treeMap1 = new TreeMap<>();
                treeMap1.put("api_type", "get_master_reset_password_code");
                treeMap1.put("prefix", prefix);
                treeMap1.put("phone", inputUserNameEditText.getText().toString());
                treeMap1.put("timestamp", String.valueOf(timestamp1));
                String signature1 = MyUtil.getSignature(treeMap1);
                getMobileVerificationCode(inputUserNameEditText.getText().toString(), prefix, signature1, String.valueOf(timestamp1));
                break;
            case R.id.activity_froget_phone_ifshowpassword_iv:
                // PasswordTransformationMethod masks the text; HideReturnsTransformationMethod
                // shows it plainly. The icon is swapped to match each state.
                if (ifShowPassword) {
                    ifShowPassword = false;
                    ifShowPasswordImageView.setImageDrawable(getResources().getDrawable(
                            R.drawable.nav_button_eyes_close));
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    ifShowPassword = true;
                    ifShowPasswordImageView.setImageDrawable(getResources().getDrawable(
                            R.drawable.nav_button_eyes_open));
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.activity_froget_phone_register_tv:
                // Checks run in a fixed order: phone, code, password of at least 6 characters,
                // then the slider. Only the first failure is toasted, so a 5-character password
                // with the slider done shows the password message.
                if (inputUserNameEditText.getText().toString().length() == 0) {
                    displayToastShort(getResources().getString(
                            R.string.activity_phone_register_please_input_phone));
                    return;
                }
                if (inputDynamicPasswordEditText.getText().toString().length() == 0) {
                    displayToastShort(getResources().getString(
                            R.string.activity_phone_register_please_input_code));
                    return;
                }
                if (passwordEditText.getText().toString().length() < 6) {
                    displayToastShort(getResources().getString(
                            R.string.activity_phone_register_please_input_password));
                    return;
                }
                if (!ifFinishSeekBar) {
                    displayToastShort(getResources().getString(
                            R.string.activity_phone_register_please_input_push_seekbar));
                    return;
                }
                // Field values are sent as typed, together with the prefix currently chosen.
                setResetPassword(inputUserNameEditText.getText().toString(), prefix, inputDynamicPasswordEditText.getText().toString(), passwordEditText.getText().toString());
                break;
        }
    }

    //获取验证码
    private void getMobileVerificationCode(final String phone, final String prefix, final String signature, final String timestamp) {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_MASTER_RESET_PASSWORD_CODE);
                httpParams.put("phone", phone);
                httpParams.put("prefix", prefix);
                httpParams.put("signature", signature);
                httpParams.put("timestamp", timestamp);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // The server's msg is shown as given. On success the button turns grey and is
                // disabled until showRemainTime re-enables it at zero.
                MyUtil.showToast(MyGlobal.getContext(), response.body().msg);
                //开启倒计时，禁用点击
                getDynamicPasswordTextView.setTextColor(getResources().getColor(R.color.text8b8a8a));
                getDynamicPasswordTextView.setEnabled(false);

                // The previous countdown leaves remainTime at 0, so it is reloaded here.
                // showRemainTime then draws the full value at once, and the first tick follows one
                // second later. With an interval of 60 the button reads 60, then 59, and so on.
                initReMainTime();
                showRemainTime();
                Message message = Message.obtain();
                message.what = 1000;
                // what=1000 is the only message code timer_handler reacts to, so the sender and
                // the handler must agree on it.
                timer_handler.sendMessageDelayed(message, 1000);
            }
        });
    }

    //显示倒计时
    private void showRemainTime() {
        // A positive count is shown with the "again" suffix. Zero or below restores the original
        // label, the enabled state and the normal colour, which ends the lockout.
        if (remainTime > 0) {
            getDynamicPasswordTextView.setText(remainTime
                    + getString(R.string.activity_phone_register_please_input_again_time));
        } else {

            getDynamicPasswordTextView.setText(getString(R.string.activity_phone_register_getdynamicpassword));
            getDynamicPasswordTextView.setEnabled(true);
            getDynamicPasswordTextView.setTextColor(getResources().getColor(R.color.text444444));
        }
    }

    //重置密码
    private void setResetPassword(final String phone, final String prefix, final String code, final String password) {
        showLoadingDialog();
        OkUtil.postAudience(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.MASTER_RESET_PASSWORD_CODE);
                httpParams.put("phone", phone);
                httpParams.put("prefix", prefix);
                httpParams.put("code", code);
                httpParams.put("password", password);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // A successful reset just closes this screen and returns to the one that opened
                // it.
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * MySeekBar拖动监听
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads the bar's own progress instead of the progress argument. The success text shows
        // only at the maximum, so it is hidden again as soon as the thumb moves back.
        if (seekBar.getProgress() == seekBar.getMax()) {
            verificateTextView.setVisibility(View.VISIBLE);
            verificateTextView.setTextColor(getResources().getColor(R.color.white));
            verificateTextView.setText(getResources().getString(
                    R.string.activity_phone_register_verificatetext_success));
        } else {
            verificateTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing short of the maximum snaps the slider back to 0 and shows the failure text, so
        // the user must drag the whole way again.
        if (seekBar.getProgress() != seekBar.getMax()) {
            seekBar.setProgress(0);
            verificateTextView.setVisibility(View.VISIBLE);
            verificateTextView.setTextColor(getResources().getColor(R.color.gray_adadad));
            verificateTextView.setText(getResources().getString(
                    R.string.activity_phone_register_verificatetext_unsuccess));
        } else {
            ifFinishSeekBar = true;
            // The listener consumes every touch, which locks the slider at its maximum so it
            // cannot be dragged back after success.
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    /*
     * 验证码计时
     *
     * */
    private Handler timer_handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                if (mContext == null) {
                    return;
                }
                remainTime--;
                showRemainTime();
                if (remainTime > 0) {
                    Message message = Message.obtain();
                    message.what = 1000;
                    timer_handler.sendMessageDelayed(message, 1000);
                }
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int resultType = msg.getData().getInt("state");

            hideProgress();
            if (!CheckHttpReturn(mContext, resultType)) {
                return;
            }
        }
    };

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
