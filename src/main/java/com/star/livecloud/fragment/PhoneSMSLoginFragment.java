/*
 * Collects a phone number, a country code and an SMS code for login, with an optional
 * slide-to-verify bar. onCreateView binds the views, then onActivityCreated reads the arguments
 * and runs initView, setListener and initData in that order. Tapping the get-code label posts a
 * signed request. On success, timer_handler counts down once per second and then restores the
 * label. Edits to the phone or code field, and the slider reaching its end, push the login-allowed
 * state to an AudiencePhoneLoginActivityV2 host, which reads the values back through the public
 * getters.
 */
package com.star.livecloud.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.AudiencePhoneLoginActivityV2;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.CountryActivity;
import com.star.livecloud.myview.MySeekBar;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.Map;
import java.util.TreeMap;

import org.selrivo.base.MyBaseFragment;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;

/**
 * 手机号+短信验证码登录
 */
public class PhoneSMSLoginFragment extends MyBaseFragment {

    /**
     * Serves both as the "get code" button and as the countdown label that timer_handler rewrites
     * each second.
     */
    private TextView tvGetDynamicPassword;
    private EditText etPhoneNum;

    private LinearLayout llCountryInfo;
    private TextView tvCountryName, tvCountryCode;
    private ImageView ivClear1;

    //拖动验证UI
    private RelativeLayout rlVerificateSeekBar;
    private MySeekBar verificateSeekBar;
    private TextView verificateTextView;
    private ImageView imageView;

    private EditText etDynamicPassword;

    /**
     * Set in onActivityCreated. timer_handler checks it for null or finishing so ticks stop once
     * the activity is gone.
     */
    private Activity mContext;
    /**
     * Taken from the arguments. When non-empty it overrides any stored phone that initData put in
     * the phone field.
     */
    private String userName;//用户名
    /**
     * Request code for CountryActivity. onActivityResult handles only this code.
     */
    private static final int COUNTRY_CODE = 10086;

    /**********************定时器**************************/
    private boolean isCountdown = false;//是否正在倒计时
    /**
     * Captured in onSuccess before the label is greyed, and put back when the countdown ends.
     */
    private ColorStateList getCodeTextColors;
    /**
     * Seconds left in the countdown. The initial value is replaced by the "count" argument
     * whenever arguments exist. After each finished countdown it is reset from the configured send
     * interval.
     */
    private int count = 60;

    /**
     * Each message 1000 draws the current count and schedules the next tick. For example, count 2
     * shows 2, then 1, then 0. At 0 the count drops to -1 and clears isCountdown. One second later
     * the else branch resets the label and does not reschedule, which ends the chain.
     */
    @SuppressLint("HandlerLeak")
    private Handler timer_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    try {
                        // Returning here also skips rescheduling, so no further ticks are queued
                        // for a finished activity.
                        if (mContext == null || mContext.isFinishing()) {
                            return;
                        }
                        if (isCountdown) {
                            tvGetDynamicPassword.setText(" " + getResources().getString(R.string.activity_login_resend) + " (" + count + ") ");
                            count--;
                            if (count < 0) {
                                isCountdown = false;
                            }
                            Message msgr = Message.obtain();
                            msgr.what = 1000;
                            timer_handler.sendMessageDelayed(msgr, 1000);
                        } else {
                            // The reset happens here so that the next successful request counts
                            // down from the configured interval rather than from -1.
                            count = Integer.parseInt(APPBaseDBUtils.getAPPBaseDB().getSend_yzm_interval());

                            tvGetDynamicPassword.setBackgroundColor(Color.TRANSPARENT);
                            tvGetDynamicPassword.setTextColor(getCodeTextColors);
                            tvGetDynamicPassword.setText(getResources().getString(R.string.activity_login_get_verification_code));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views. Listeners and data wait for onActivityCreated, because they need the
        // activity and the arguments.
        View view = inflater.inflate(R.layout.fragment_phone_sms_login, container, false);
        tvGetDynamicPassword = (TextView) view.findViewById(R.id.tvGetDynamicPassword);
        etPhoneNum = (EditText) view.findViewById(R.id.etPhoneNum);

        llCountryInfo = (LinearLayout) view.findViewById(R.id.llCountryInfo);
        tvCountryName = (TextView) view.findViewById(R.id.tvCountryName);
        tvCountryCode = (TextView) view.findViewById(R.id.tvCountryCode);
        ivClear1 = (ImageView) view.findViewById(R.id.ivClear1);

        verificateSeekBar = (MySeekBar) view.findViewById(R.id.activity_verificate_sb);
        verificateTextView = (TextView) view.findViewById(R.id.activity_verificatetext_tv);
        rlVerificateSeekBar = (RelativeLayout) view.findViewById(R.id.rlVerificateSeekBar);
        etDynamicPassword = (EditText) view.findViewById(R.id.etDynamicPassword);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext must be set before any listener or handler tick uses it.
        mContext = getActivity();
        if (getArguments() != null) {
            userName = getArguments().getString("userName");
            count = getArguments().getInt("count");
        }
        // initView runs first because it fixes the slider's visibility, which checkLoginBtnEnable
        // reads. initData runs after setListener so that its setText calls fire the watchers,
        // which update the clear icon and the login state.
        initView();
        setListener();
        initData();
    }

    /**
     * Arguments are read back in onActivityCreated. count becomes the starting value of the
     * countdown.
     */
    public static PhoneSMSLoginFragment newInstance(String userName, int count) {
        PhoneSMSLoginFragment f = new PhoneSMSLoginFragment();
        Bundle args = new Bundle();
        args.putString("userName", userName);
        args.putInt("count", count);
        f.setArguments(args);
        return f;
    }

    private void initView() {
        // The slide check is shown only when the config flag is exactly "1". Otherwise the bar is
        // hidden and checkLoginBtnEnable counts it as passed.
        if (APPBaseDBUtils.getAPPBaseDB().getIs_slide_yzm().equals("1")) {
            rlVerificateSeekBar.setVisibility(View.VISIBLE);
        } else {
            rlVerificateSeekBar.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The stored phone is used only when the saved user's login type is 12.
        if (UserDBUtils.getUserDB() != null && UserDBUtils.getUserDB().getLoginType() == 12) {
            etPhoneNum.setText(UserDBUtils.getUserDB() != null ? UserDBUtils.getUserDB().getUserPhone() : "");
        }

        if (!TextUtils.isEmpty(userName)) {
            etPhoneNum.setText(userName);
        }
    }

    private void setListener() {
        // 国家代码
        llCountryInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment, so the result returns to this fragment's
                // onActivityResult.
                Intent intent = new Intent(mContext, CountryActivity.class);
                startActivityForResult(intent, COUNTRY_CODE);
            }
        });

        tvGetDynamicPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDynamicPassword();
            }
        });

        ivClear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPhoneNum.setText("");
            }
        });

        // 初始化拖动验证视图
        verificateSeekBar.setProgressDrawable(getResources().getDrawable(AppCompile.getColorSkinDrawable()));
        // The bar counts as passed only at exactly getMax(). Partial drags never enable login.
        verificateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // 当拖动条的滑块位置发生改变时触发该方法
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // This fires during the drag, so reaching the end enables login at once, before
                // the finger is lifted.
                if (seekBar.getProgress() == seekBar.getMax()) {
                    verificateTextView.setVisibility(View.VISIBLE);
                    verificateTextView.setTextColor(getResources().getColor(R.color.white));
                    verificateTextView.setText(getResources().getString(R.string.activity_login_verificatetext_success));
                    setLoginBtnEnable();
                } else {
                    verificateTextView.setVisibility(View.INVISIBLE);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // If released short of the end, the bar snaps back to 0 and shows the failure
                // text.
                if (seekBar.getProgress() != seekBar.getMax()) {
                    seekBar.setProgress(0);
                    verificateTextView.setVisibility(View.VISIBLE);
                    verificateTextView.setTextColor(getResources().getColor(R.color.gray_adadad));
                    verificateTextView.setText(getResources().getString(R.string.activity_login_verificatetext_unsuccess));
                } else {//不可再滑动
                    // A touch listener that returns true consumes every event, so a passed slider
                    // stays locked for the rest of this view's life.
                    seekBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            }
        });

        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides or shows the clear icon's parent container, not the icon alone.
                if (s.toString().isEmpty()) {
                    ((View) ivClear1.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) ivClear1.getParent()).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes login availability after each edit, including the programmatic
                // setText calls in initData and the clear button.
                setLoginBtnEnable();
            }
        });

        etDynamicPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A change to the code field re-checks the same three conditions as the phone
                // field.
                setLoginBtnEnable();
            }
        });

        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The check uses "contains", so any code with "86" in it gets the 11-character
                // limit. Other codes get 20. The length tested is the text the field would hold
                // after the new input is added. An insertion that would go past the limit is
                // rejected.
                int newLength = dest.length() - (dend - dstart) + (end - start);
                // Example: with 10 characters present, a 3-character paste gives 13, which is over
                // 11, so the whole paste is dropped rather than cut to fit. Changing the country
                // later does not re-check text already entered.
                if (tvCountryCode.getText().toString().contains("86") && newLength > 11) {
                    return "";
                } else if (newLength > 20) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces the whole filter array, so this filter is the only one on the phone
        // field.
        etPhoneNum.setFilters(new InputFilter[]{inputFilter});
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes and a null intent all leave the country labels
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case COUNTRY_CODE:
                if (data == null) {
                    return;
                }
                // The extra keys must match the ones CountryActivity puts in its result.
                tvCountryName.setText(data.getStringExtra("CountryName"));
                tvCountryCode.setText(data.getStringExtra("CountryCode"));
                break;
        }
    }

    private void getDynamicPassword() {
        // Only an exactly empty field is refused here. Whitespace passes, unlike the trimmed check
        // in checkLoginBtnEnable.
        if (etPhoneNum.getText().toString().equals("")) {
            displayToastShort(getString(R.string.activity_login_phone_num_empty));
            return;
        }
        // The flag is set before the request is sent, so repeated taps during a pending request or
        // a running countdown send nothing. onError clears it so the user can retry.
        if (!isCountdown) {
            // This seconds-based timestamp is signed and also sent with the request, so both carry
            // the same value.
            final long curTime = System.currentTimeMillis() / 1000;
            // The TreeMap keeps the keys sorted for the signature helper. The signature covers
            // api_type, prefix, phone and timestamp, but not itself.
            Map<String, String> paramMap = new TreeMap<>();
            paramMap.put("api_type", "get_member_phone_login_code");
            paramMap.put("prefix", tvCountryCode.getText().toString());
            paramMap.put("phone", etPhoneNum.getText().toString());
            paramMap.put("timestamp", String.valueOf(curTime));
            final String signature = MyUtil.getSignature(paramMap);
            isCountdown = true;
            //验证码
            OkUtil.postAudience(this, new OkUtil.BasetParams() {
                @Override
                public void setHttpParams(HttpParams httpParams) {
                    httpParams.put("api_type", OkUtil.GET_MEMBER_PHONE_LOGIN_CODE);
                    httpParams.put("prefix", tvCountryCode.getText().toString());
                    httpParams.put("phone", etPhoneNum.getText().toString());
                    httpParams.put("signature", signature);
                    httpParams.put("timestamp", String.valueOf(curTime));
                }
            }, new JsonCallback<ResponseBean>() {

                @Override
                public void onSuccess(Response<ResponseBean> response) {
                    // Shows the server's message text on success.
                    MyUtil.showToast(MyGlobal.getContext(), response.body().msg);
                    getCodeTextColors = tvGetDynamicPassword.getTextColors();
                    tvGetDynamicPassword.setTextColor(getResources().getColor(R.color.text8b8a8a));
                    isCountdown = true;
                    tvGetDynamicPassword.setText(" " + getResources().getString(R.string.activity_login_resend) + " (" + count + ") ");
                    Message msg = Message.obtain();
                    msg.what = 1000;
                    // Removing pending ticks first keeps a single tick chain running. Two chains
                    // would make the count fall two per second.
                    timer_handler.removeMessages(1000);
                    timer_handler.sendMessage(msg);
                }

                @Override
                public void onError(Response<ResponseBean> response) {
                    super.onError(response);
                    // Only the flag is reset. The label and count are left untouched, because the
                    // countdown never started.
                    isCountdown = false;
                }
            });
        }
    }

    /**
     * Login requires three things: a non-blank phone, a non-blank code, and a shown slider at max.
     */
    private boolean checkLoginBtnEnable() {
        String phone = etPhoneNum.getText().toString().trim();
        String pwd = etDynamicPassword.getText().toString().trim();
        // A hidden slider counts as passed. A visible one must sit at its maximum.
        boolean verification = rlVerificateSeekBar.getVisibility() != View.VISIBLE || (verificateSeekBar.getProgress() == verificateSeekBar.getMax());
        boolean loginBtnEnable = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd) && verification;
        return loginBtnEnable;
    }

    private void setLoginBtnEnable() {
        // Any other host activity gets no updates, so nothing changes there.
        Activity activity = getActivity();
        if (activity instanceof AudiencePhoneLoginActivityV2) {
            boolean loginBtnEnable = checkLoginBtnEnable();
            ((AudiencePhoneLoginActivityV2) activity).setLoginBtnEnable(loginBtnEnable);
        }
    }

    /**
     * The values are trimmed to match what checkLoginBtnEnable validated.
     */
    public String getPhoneNum() {
        return etPhoneNum.getText().toString().trim();
    }

    public String getDynPwd() {
        return etDynamicPassword.getText().toString().trim();
    }


    /**
     * Returns the code label's current text. It holds whatever the layout set until a country is
     * picked.
     */
    public String getCountryCode() {
        return tvCountryCode.getText().toString().trim();
    }
}
