/*
 * Runs the phone-number sign-up form: the user picks a country code, types a number, requests a
 * verification code, sets a password and an unchecked recomer code, drags a slider to its end,
 * then submits. Requesting a code signs a sorted map of the request fields with
 * MyUtil.getSignature and posts it; on a normal reply a Handler counts remainTime down once a
 * second while the request button stays disabled. Submitting posts the fields and, unless errcode
 * is 40008, opens AudienceWebviewActivity at the returned jump URL and closes this screen. The
 * fields prefix, remainTime and ifFinishSeekBar carry state between the click handlers, the slider
 * callbacks and the timer.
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
import com.star.livecloud.bean.MemberEmailBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.CountryActivity;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.dialog.RegisteredDialog;
import com.star.livecloud.myview.MySeekBar;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.OkUtil;

import java.util.Map;
import java.util.TreeMap;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

public class PhoneRegisterActivity extends MyBaseSwipeBackActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextWatcher {

    private LinearLayout btnBack;
    /**
     * Request code passed to startActivityForResult when opening CountryActivity, and matched in
     * onActivityResult to read the picked country back.
     */
    public static final int COUNTRY_CODE = 10086;
    // 电话
    private EditText inputUserNameEditText;
    // 国家名称
    private TextView countryNameTextView;
    // 上级邀请码
    private EditText recomerEditText;
    // 验证码
    private EditText inputDynamicPasswordEditText;
    // 获取验证码
    private TextView getDynamicPasswordTextView;
    // 密码
    private EditText passwordEditText;
    // 显示密码
    private ImageView ifShowPasswordImageView;
    // 注册
    private TextView registerTextView;
    // 验证
    private MySeekBar verificateSeekBar;
    // 验证文字
    private TextView verificateTextView;
    // 注册协议
    private TextView registerRequest;
    private LinearLayout choosePlaceLinearLayout;
    // 跳转登录
    private TextView toLoginTextView;
    // 已注册提示框
    RegisteredDialog dialog;
    // 国家区号，默认86
    private String prefix = "86";
    // 国家区号
    private TextView countryCodeTextView;
    // 默认60s
    private int remainTime = 60;
    // 是否显示密码
    private boolean ifShowPassword = false;
    // 是否验证过
    private boolean ifFinishSeekBar = false;

    private ImageView ivLogo;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        init();
    }

    /**
     * Parses send_yzm_interval from the app base config as whole seconds, e.g. "90" gives a
     * 90-second countdown; any exception, such as a non-numeric value, falls back to 60. It is
     * re-read after each successful code request, so every countdown starts from the full
     * interval.
     */
    private void initReMainTime() {
        try {
            remainTime = Integer.parseInt(APPBaseDBUtils.getAPPBaseDB().getSend_yzm_interval());
        } catch (Exception e) {
            remainTime = 60;
        }
    }

    /**
     * 初始化
     */
    private void init() {
        initReMainTime();

        btnBack = (LinearLayout) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        ivLogo = (ImageView) findViewById(R.id.activity_phone_register_logo_iv);
        ivLogo.setOnClickListener(this);
        MyGlideUtil.loadByBurglarproofChain(this, APPBaseDBUtils.getAPPBaseDB().getLogo(), MyGlideUtil.getDefaulIconOptions(), ivLogo);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.activity_phone_register_title));

        // 选择地区
        choosePlaceLinearLayout = (LinearLayout) findViewById(R.id.activity_phone_register_chooseplace_ll);
        choosePlaceLinearLayout.setOnClickListener(this);
        countryNameTextView = (TextView) findViewById(R.id.activity_phone_register_country_name_tv);
        countryCodeTextView = (TextView) findViewById(R.id.activity_phone_register_country_code_tv);

        // 用户名
        inputUserNameEditText = (EditText) findViewById(R.id.activity_phone_register_inputusername_et);
        inputUserNameEditText.addTextChangedListener(this);

        // 动态验证码
        inputDynamicPasswordEditText = (EditText) findViewById(R.id.activity_phone_register_inputdynamicpassword_et);
        inputDynamicPasswordEditText.addTextChangedListener(this);

        // 获取验证码
        getDynamicPasswordTextView = (TextView) findViewById(R.id.activity_phone_register_getdynamicpassword_tv);
        getDynamicPasswordTextView.setOnClickListener(this);

        // 密码
        passwordEditText = (EditText) findViewById(R.id.activity_phone_register_password_et);
        // 显示密码
        ifShowPasswordImageView = (ImageView) findViewById(R.id.activity_phone_register_ifshowpassword_iv);
        ifShowPasswordImageView.setOnClickListener(this);
        passwordEditText.addTextChangedListener(this);

        // 邀请码
        recomerEditText = (EditText) findViewById(R.id.activity_phone_register_recomer_et);
        // 注册
        registerTextView = (TextView) findViewById(R.id.activity_phone_register_register_tv);
        registerTextView.setOnClickListener(this);
        // 滑动验证
        verificateSeekBar = (MySeekBar) findViewById(R.id.activity_phone_register_verificate_sb);
        verificateSeekBar.setOnSeekBarChangeListener(this);
        verificateTextView = (TextView) findViewById(R.id.activity_phone_register_verificatetext_tv);
        // 注册协议
        registerRequest = (TextView) findViewById(R.id.activity_phone_register_registerrequest_tv);
        registerRequest.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerRequest.setOnClickListener(this);
        // The dialog is built once and reused; its login link is routed to this activity's
        // onClick, where the dialog_registered_login_now_tv case handles it, so this wiring must
        // come after the dialog exists.
        dialog = new RegisteredDialog(this, 1);
        toLoginTextView = (TextView) dialog.findViewById(R.id.dialog_registered_login_now_tv);
        toLoginTextView.setOnClickListener(this);
        // 设置滑动到结束颜色默认主题色
        verificateSeekBar.setProgressDrawable(getResources().getDrawable(AppCompile.getColorSkinDrawable()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the country picker, returns here
        // and leaves prefix and both labels unchanged.
        switch (resultCode) {
            case RESULT_OK:

                break;
            default:
                return;
        }
        switch (requestCode) {
            case COUNTRY_CODE:
                if (data == null) {
                    return;
                }
                //国家名
                String countryName = data.getStringExtra("CountryName");
                countryNameTextView.setText(countryName);
                //国家代号
                prefix = data.getStringExtra("CountryCode");
                countryCodeTextView.setText("+" + prefix);
                break;
            default:
                break;
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_phone_register_registerrequest_tv:
                Intent intent = new Intent(this, SimpleWebviewActivity.class);
                intent.putExtra("url", APPBaseDBUtils.getAPPBaseDB().getRegister_protocol_url());
                startActivity(intent);
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.activity_phone_register_ifshowpassword_iv:
                // Toggles between masked input (PasswordTransformationMethod) and plain text
                // (HideReturnsTransformationMethod), swapping the eye icon to match.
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
            case R.id.activity_phone_register_chooseplace_ll:
                intent = new Intent(this, CountryActivity.class);
                startActivityForResult(intent, COUNTRY_CODE);
                break;
            case R.id.activity_phone_register_getdynamicpassword_tv:
                // Only emptiness is checked here; the number's format is left to the server.
                if (inputUserNameEditText.getText().toString().length() == 0) {
                    displayToastShort(getResources().getString(R.string.activity_phone_register_please_input_phone));
                    return;
                }
                // Timestamp in seconds; the same value is both signed and sent, so the signature
                // and the timestamp field match.
                long time = (long) (System.currentTimeMillis() / 1000L);
                // A TreeMap iterates keys in sorted order (api_type, phone, prefix, timestamp), so
                // getSignature sees the fields in a fixed order whatever order they were put in.
                Map<String, String> m = new TreeMap<String, String>();
                m.put("api_type", "get_member_phone_register_code");
                m.put("prefix", prefix);
                m.put("phone", inputUserNameEditText.getText().toString());
                m.put("timestamp", String.valueOf(time));
                String s = MyUtil.getSignature(m);
                final String signature = s;
                getMobileVerificationCode(inputUserNameEditText.getText().toString(), prefix, signature, String.valueOf(time));
                break;
            case R.id.activity_phone_register_logo_iv:
                intent = new Intent(this, AudienceWebviewActivity.class);
                intent.putExtra("url", APPBaseDBUtils.getAPPBaseDB().getIndex_url());
                intent.putExtra("from", "logo");
                startActivity(intent);
                break;
            case R.id.activity_phone_register_register_tv:
                // Checks run in order and the first failure shows its toast and stops: empty
                // number, empty code, password under 6 characters (e.g. "abc12" is rejected), then
                // an unfinished slider.
                if (inputUserNameEditText.getText().toString().length() == 0) {
                    displayToastShort(getResources().getString(R.string.activity_phone_register_please_input_phone));
                    return;
                }
                if (inputDynamicPasswordEditText.getText().toString().length() == 0) {
                    displayToastShort(getResources().getString(R.string.activity_phone_register_please_input_code));
                    return;
                }
                if (passwordEditText.getText().toString().length() < 6) {
                    displayToastShort(getResources().getString(R.string.activity_phone_register_please_input_password));
                    return;
                }
                if (!ifFinishSeekBar) {
                    displayToastShort(getResources().getString(R.string.activity_phone_register_please_input_push_seekbar));
                    return;
                }
                // The recomer text is sent as Pid even when empty.
                setMemberPhoneRegister(prefix, inputUserNameEditText.getText().toString(), inputDynamicPasswordEditText.getText().toString(), passwordEditText.getText().toString(), recomerEditText.getText().toString());
                break;
            case R.id.dialog_registered_login_now_tv:
                // Opens phone login prefilled with the number typed here.
                intent = new Intent(this, AudiencePhoneLoginActivityV2.class);
                intent.putExtra("userName", inputUserNameEditText.getText().toString());
                intent.putExtra("loginType", "TYPE_PHONE_ACCOUNT");
                intent.putExtra("previous", "1");
                startActivity(intent);
                break;
        }
    }

    /**
     * 用户注册
     */
    private void setMemberPhoneRegister(final String prefix, final String phone, final String code, final String password, final String Pid) {
        // The loading dialog shown here is hidden in onFinish, which OkGo calls after either
        // success or error.
        showLoadingDialog();
        OkUtil.postAudience(this,new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MEMBER_PHONE_REGISTER);
                params.put("prefix", prefix, new boolean[0]);
                params.put("phone", phone, new boolean[0]);
                params.put("code", code, new boolean[0]);
                params.put("password", password, new boolean[0]);
                params.put("Pid", Pid, new boolean[0]);
            }
        }, new JsonCallback<MemberEmailBean>() {
            @Override
            public void onSuccess(final Response<MemberEmailBean> response) {
                // errcode 40008 shows the RegisteredDialog and keeps the form open; any other
                // errcode is treated as success and reads the jump URL from getRs().
                if (response.body().errcode == 40008){
                    dialog.show();
                }else {
                    start(AudienceWebviewActivity.class, new MyBaseActivity.BaseIntent() {
                        @Override
                        public void setIntent(Intent it) {
                            it.putExtra("url", response.body().getRs().getJump_url());
                        }
                    });
                    // Finishing after starting the web view means Back from there does not return
                    // to this form.
                    finish();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }


    /**
     * 获取手机验证码
     */
    private void getMobileVerificationCode(final String phone, final String prefix , final String signature, final String timestamp) {
        // Shown here and hidden in onFinish, which runs whatever the outcome.
        showLoadingDialog();
        OkUtil.postAnchor(this,new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_MEMBER_PHONE_REGISTER_CODE);
                params.put("phone", phone, new boolean[0]);
                params.put("prefix", prefix, new boolean[0]);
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
                // On 40008 the dialog is shown and no countdown starts, so the button stays
                // usable.
                if (response.body().errcode == 40008){
                    dialog.show();
                }else {
                    MyUtil.showToast(MyGlobal.getContext(), response.body().msg);
                    // Greys out and disables the button, reloads the interval, shows its first
                    // value at once and schedules the first tick one second later.
                    getDynamicPasswordTextView.setTextColor(getResources().getColor(R.color.text8b8a8a));
                    getDynamicPasswordTextView.setEnabled(false);
                    initReMainTime();
                    showRemainTime();
                    Message m = Message.obtain();
                    m.what = 1000;
                    timer_handler.sendMessageDelayed(m, 1000);
                }
            }
        });
    }

    /**
     * Each what=1000 message lowers remainTime by one, refreshes the label and schedules the next
     * tick while the value is still above zero. With an interval of 3 the label reads 3, then 2
     * and 1 a second apart, and at 0 showRemainTime restores and re-enables the button and no
     * further message is sent. The no-argument Handler binds to the looper of the thread that
     * builds the activity.
     */
    private Handler timer_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // Stops the countdown when the base class's mContext is null.
                    if (mContext == null) {
                        return;
                    }
                    remainTime--;
                    showRemainTime();
                    if (remainTime > 0) {
                        Message m = Message.obtain();
                        m.what = 1000;
                        timer_handler.sendMessageDelayed(m, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the handler does not keep updating views after the activity is
        // destroyed.
        timer_handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // At the maximum the white success text appears; anywhere else the hint is hidden while
        // dragging.
        if (seekBar.getProgress() == seekBar.getMax()) {
            verificateTextView.setVisibility(View.VISIBLE);
            verificateTextView.setTextColor(getResources().getColor(R.color.white));
            verificateTextView.setText(getResources().getString(R.string.activity_phone_register_verificatetext_success));
        } else {
            verificateTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing before the end snaps the slider back to 0 and shows the grey retry text.
        // Releasing at the end sets ifFinishSeekBar and installs a touch listener that consumes
        // every touch, so the slider can no longer be moved and the flag stays set for the rest of
        // this activity.
        if (seekBar.getProgress() != seekBar.getMax()) {
            seekBar.setProgress(0);
            verificateTextView.setVisibility(View.VISIBLE);
            verificateTextView.setTextColor(getResources().getColor(R.color.gray_adadad));
            verificateTextView.setText(getResources().getString(R.string.activity_phone_register_verificatetext_unsuccess));
        } else {
            ifFinishSeekBar = true;
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    /**
     * 显示剩余时间
     */
    private void showRemainTime() {
        // A positive count shows the number followed by the suffix string, e.g. 42 plus that
        // suffix. Zero or less restores the request label, re-enables the button and gives it the
        // dark text color. With a configured interval of 0 the button is re-enabled on the first
        // call, and the one scheduled tick then reaches -1, shows the label again and stops.
        if (remainTime > 0) {
            getDynamicPasswordTextView.setText(remainTime + getString(R.string.activity_phone_register_please_input_again_time));
        } else {
            getDynamicPasswordTextView.setText(getString(R.string.activity_phone_register_getdynamicpassword));
            getDynamicPasswordTextView.setEnabled(true);
            getDynamicPasswordTextView.setTextColor(getResources().getColor(R.color.text444444));
        }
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
}
