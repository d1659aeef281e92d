/*
 * Lets a user reset an account password by email in two server round trips: first it requests a
 * code for the typed address, then it sends the address, the code and the new password. Every
 * click goes through one onClick switch. The code request signs the email and a timestamp in
 * seconds. On success it disables the send button and starts a one-second countdown, which
 * timer_handler drives and showRemainTime draws. remainTime is shared by initReMainTime, the
 * success callback and the handler, and it is reloaded before each countdown; a successful reset
 * closes the screen.
 */
package com.star.livecloud.activity;

import android.content.Intent;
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
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.NoEmailDialog;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.OkUtil;

import java.util.Map;
import java.util.TreeMap;

import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

public class ForgetEmailPasswordActivity extends MyBaseSwipeBackActivity
		implements View.OnClickListener, TextWatcher {

	private LinearLayout btnBack;
	
	private TextView tvTitle;
	private ImageView ivLogo;

	private EditText inputUserNameEditText;
	private EditText inputDynamicPasswordEditText ;
	private TextView getDynamicPasswordTextView ;
	private EditText passwordEditText ;
	private ImageView ifShowPasswordImageView ;
	private TextView confirmTextView ;
	private TextView noEmail;
	/**
	 * Seconds left before another code may be requested; it holds 60 until initReMainTime loads
	 * the configured interval, and 60 is also the fallback.
	 */
	private int remainTime = 60;

	/**
	 * True while the password field shows plain text; the eye icon flips it.
	 */
	private boolean ifShowPassword = false; 
	/**
	 * Created once in init and reused for every tap on the no-email link.
	 */
	NoEmailDialog noEmailDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_email_password);
		// swipe back from the left edge
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		
		init();
		
	}

	/**
	 * Reads the resend interval from the app base settings. Any exception, such as a non-numeric
	 * or null value that parseInt rejects, falls back to 60 seconds.
	 */
	private void initReMainTime() {
		try {
			remainTime = Integer.parseInt(APPBaseDBUtils.getAPPBaseDB().getSend_yzm_interval());
		}catch (Exception e) {
			remainTime = 60;
		}
	}
	
	private void init() {
		// Runs before the views are bound, so the countdown length is ready for the first request.
		initReMainTime();

		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		ivLogo = (ImageView)findViewById(R.id.activity_froget_email_logo_iv);
		ivLogo.setOnClickListener(this);
		MyGlideUtil.loadByBurglarproofChain(this, APPBaseDBUtils.getAPPBaseDB().getLogo(), MyGlideUtil.getDefaulIconOptions(), ivLogo);

		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.activity_forget_phone_password_title));

		inputUserNameEditText = (EditText) findViewById(R.id.activity_froget_email_inputusername_et);
		// The activity is the TextWatcher for these fields, but its watcher methods are empty, so
		// typing runs no checks.
		inputUserNameEditText.addTextChangedListener(this);
		inputDynamicPasswordEditText = (EditText) findViewById(R.id.activity_froget_email_inputdynamicpassword_et);
		inputDynamicPasswordEditText.addTextChangedListener(this);
		getDynamicPasswordTextView = (TextView)findViewById(R.id.activity_froget_email_getdynamicpassword_tv);
		getDynamicPasswordTextView.setOnClickListener(this);
		passwordEditText = (EditText)findViewById(R.id.activity_froget_email_password_et);
		ifShowPasswordImageView = (ImageView)findViewById(R.id.activity_froget_email_ifshowpassword_iv);
		ifShowPasswordImageView.setOnClickListener(this);
		passwordEditText.addTextChangedListener(this);
		confirmTextView = (TextView)findViewById(R.id.activity_froget_email_register_tv);
		confirmTextView.setOnClickListener(this);
		noEmail = (TextView)findViewById(R.id.activity_forget_email_no_email_tv);
		noEmail.setOnClickListener(this);
		noEmailDialog = new NoEmailDialog(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.activity_froget_email_logo_iv:
				Intent intent = new Intent(this, AudienceWebviewActivity.class);
				intent.putExtra("url", APPBaseDBUtils.getAPPBaseDB().getIndex_url());
				intent.putExtra("from", "logo");
				startActivity(intent);
				break;
			case R.id.activity_froget_email_getdynamicpassword_tv:
				// An empty address is rejected with a toast before any signature or request is
				// built.
				if (inputUserNameEditText.getText().toString().length() == 0) {
					displayToastShort(getResources().getString(R.string.activity_emali_register_input_email));
					return;
				}
				// Whole seconds, not milliseconds: for example 12345678 ms becomes 12345.
				long timestamp= System.currentTimeMillis()/1000;
				// A TreeMap keeps its keys sorted, so the signature is computed over api_type,
				// email, timestamp in that order whatever the insertion order.
				Map<String,String> map = new TreeMap<>();
				map.put("api_type", "get_account_reset_pwd_email_code");
				map.put("email", inputUserNameEditText.getText().toString());
				map.put("timestamp", String.valueOf(timestamp));
				String signature = MyUtil.getSignature(map);
				// The email and timestamp passed on here are the same values that were signed.
				getCode(inputUserNameEditText.getText().toString(),signature,timestamp);
				break;
			case R.id.activity_froget_email_ifshowpassword_iv:
				// Toggles between masked and plain text; HideReturnsTransformationMethod shows the
				// characters unmasked.
				if (ifShowPassword) {
					ifShowPassword = false;
					ifShowPasswordImageView.setImageDrawable(getResources().getDrawable(R.drawable.nav_button_eyes_close));
					passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else {
					ifShowPassword = true;
					ifShowPasswordImageView.setImageDrawable(getResources().getDrawable(R.drawable.nav_button_eyes_open));
					passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				break;
			case R.id.activity_froget_email_register_tv:
				// Checks run in the order email, code, password length; the first one that fails
				// shows its toast and stops the click.
				if (inputUserNameEditText.getText().toString().length() == 0) {
					displayToastShort(getResources().getString(R.string.activity_emali_register_input_email));
					return;
				}				
				if (inputDynamicPasswordEditText.getText().toString().length() == 0) {
					displayToastShort(getResources().getString(R.string.activity_phone_register_please_input_code));
					return;
				}
				// Passwords shorter than six characters are rejected, so five characters fail and
				// six pass.
				if (passwordEditText.getText().toString().length() < 6) {
					displayToastShort(getResources().getString(R.string.activity_phone_register_please_input_password));
					return;
				}
				setResetPassword(inputUserNameEditText.getText().toString(),inputDynamicPasswordEditText.getText().toString(),passwordEditText.getText().toString());
				break;
			case R.id.activity_forget_email_no_email_tv:
				noEmailDialog.show();
				break;
			default:
				break;
		}
	}

    /**
     * Posts the email, code and new password to the audience endpoint behind a loading dialog; the
     * activity finishes on success, and onFinish hides the dialog.
     */
    private void setResetPassword(final String email, final String code, final String password){

        showLoadingDialog();
        OkUtil.postAudience(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.ACCOUNT_RESET_PWD_EMAIL_CODE);
                params.put("email", email);
                params.put("code", code);
                params.put("password", password);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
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
     * Requests a reset code for the email. The signature is sent with the same seconds timestamp
     * that was signed, passed here as a long.
     */
    private void getCode(final String email, final String signature, final long timestamp){

        showLoadingDialog();
        OkUtil.postAudience(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put("email", email);
                params.put("signature", signature);
                params.put("timestamp", timestamp);
                params.put(OkUtil.API_TYPE, OkUtil.GET_ACCOUNT_RESET_PWD_EMAIL_CODE);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<ResponseBean> response) {

                // Greys out and disables the button so a second request cannot start during the
                // countdown.
                getDynamicPasswordTextView.setTextColor(getResources().getColor(R.color.text8b8a8a));
                getDynamicPasswordTextView.setEnabled(false);
                // Reloads the interval so each countdown starts from the configured value rather
                // than from 0, where the last one stopped.
                initReMainTime();
                // Shows the full count at once; the first decrement comes one second later.
                showRemainTime();
                Message msg = Message.obtain();
                msg.what =1000;
                timer_handler.sendMessageDelayed(msg,1000);
            }
        });
    }

    /**
     * Above zero, shows the seconds left followed by the wait text. At zero or below, restores the
     * send label, re-enables the button and recolours it.
     */
    private void showRemainTime() {
    	if(remainTime>0) {
			getDynamicPasswordTextView.setText(remainTime + getString(R.string.activity_phone_register_please_input_again_time));
		}else {
			getDynamicPasswordTextView.setText(getString(R.string.activity_phone_register_getdynamicpassword));
			getDynamicPasswordTextView.setEnabled(true);
			getDynamicPasswordTextView.setTextColor(getResources().getColor(R.color.text444444));
		}
	}

    /**
     * Each message with what 1000 decrements remainTime, redraws the button and, while time
     * remains, schedules the next tick one second later. Trace from 3: the button shows 3, then 2,
     * then 1; at 0 the button is restored and no further message is sent.
     */
    private Handler timer_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				// The countdown stops ticking once mContext is null.
				if (mContext == null) {
					return;
				}
				remainTime--;
				showRemainTime();

				if (remainTime > 0) {
					Message msg1 = Message.obtain();
					msg1.what = 1000;
					timer_handler.sendMessageDelayed(msg1, 1000);
				}
			}
		}
	};
    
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
