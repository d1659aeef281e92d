/*
 * Resets an account password by phone. The user picks a country to set the dialling prefix,
 * requests a code, completes a slide-to-verify bar, and then submits the phone, prefix, code and
 * new password. The prefix field is shared by the country result, the code request and the reset
 * request. The code request signs the prefix, phone and a timestamp in seconds; on success a
 * one-second countdown on timer_handler keeps the send button disabled until remainTime reaches
 * zero. The slider sets ifFinishSeekBar, which the reset click requires, and onDestroy clears any
 * pending countdown messages.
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

public class ForgetPhonePasswordActivity extends MyBaseSwipeBackActivity
		implements View.OnClickListener,
			SeekBar.OnSeekBarChangeListener,TextWatcher {

	/**
	 * Request code for the country picker; onActivityResult reads a result only when it carries
	 * this code.
	 */
	public static final int COUNTRY_CODE = 10086;

	private LinearLayout btnBack;

	private TextView tvTitle;
	private ImageView ivLogo;

	private LinearLayout choosePlaceLinearLayout;
	private TextView countryNameTextView;
	private TextView countryCodeTextView;
	private EditText inputUserNameEditText;
	private EditText inputDynamicPasswordEditText ;
	private TextView getDynamicPasswordTextView ;
	private EditText passwordEditText ;
	private ImageView ifShowPasswordImageView ;
	private MySeekBar verificateSeekBar ;
	private TextView verificateTextView;
	private TextView confirmTextView ;

	/**
	 * Dialling prefix sent with both requests; it holds "86" until a country is picked.
	 */
	private String prefix = "86";
	/**
	 * Seconds left before the send button is re-enabled; it holds 60 until the configured interval
	 * is loaded.
	 */
	private int remainTime = 60;

	private boolean ifShowPassword = false;
	/**
	 * Set only when the slider is released at its maximum and never cleared, so a completed check
	 * holds for the life of the activity.
	 */
	private boolean ifFinishSeekBar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_phone_password);
		// swipe back from the left edge
		getSwipeBackLayout().setEdgeTrackingEnabled(1);

		init();

	}

	/**
	 * Loads the resend interval from the app base settings; any parse or lookup exception falls
	 * back to 60 seconds.
	 */
	private void initReMainTime() {
		try {
			remainTime = Integer.parseInt(APPBaseDBUtils.getAPPBaseDB().getSend_yzm_interval());
		}catch (Exception e) {
			remainTime = 60;
		}
	}

	private void init() {
		initReMainTime();

		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		ivLogo = (ImageView)findViewById(R.id.activity_froget_phone_logo_iv);
		ivLogo.setOnClickListener(this);
		MyGlideUtil.loadByBurglarproofChain(this, APPBaseDBUtils.getAPPBaseDB().getLogo(), MyGlideUtil.getDefaulIconOptions(), ivLogo);

		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.activity_forget_phone_password_title));

		choosePlaceLinearLayout = (LinearLayout)findViewById(R.id.activity_froget_phone_chooseplace_ll);
		choosePlaceLinearLayout.setOnClickListener(this);
		countryNameTextView = (TextView) findViewById(R.id.activity_froget_phone_country_name_tv);
		countryCodeTextView = (TextView) findViewById(R.id.activity_froget_phone_country_code_tv);
		inputUserNameEditText = (EditText) findViewById(R.id.activity_froget_phone_inputusername_et);
		inputUserNameEditText.addTextChangedListener(this);
		inputDynamicPasswordEditText = (EditText) findViewById(R.id.activity_froget_phone_inputdynamicpassword_et);
		inputDynamicPasswordEditText.addTextChangedListener(this);
		getDynamicPasswordTextView = (TextView)findViewById(R.id.activity_froget_phone_getdynamicpassword_tv);
		getDynamicPasswordTextView.setOnClickListener(this);
		passwordEditText = (EditText)findViewById(R.id.activity_froget_phone_password_et);
		ifShowPasswordImageView = (ImageView)findViewById(R.id.activity_froget_phone_ifshowpassword_iv);
		ifShowPasswordImageView.setOnClickListener(this);
		passwordEditText.addTextChangedListener(this);
		verificateSeekBar = (MySeekBar)findViewById(R.id.activity_froget_phone_verificate_sb);
        verificateSeekBar.setOnSeekBarChangeListener(this);
        verificateTextView = (TextView)findViewById(R.id.activity_froget_phone_verificatetext_tv);
		confirmTextView = (TextView)findViewById(R.id.activity_froget_phone_register_tv);
		confirmTextView.setOnClickListener(this);

		// Skins the slider's progress drawable with the drawable that
		// AppCompile.getColorSkinDrawable returns.
		verificateSeekBar.setProgressDrawable(getResources().getDrawable(AppCompile.getColorSkinDrawable()));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent IntentData) {
		super.onActivityResult(requestCode, resultCode, IntentData);

		// A cancelled or failed picker leaves the current country and prefix unchanged.
		if (resultCode != RESULT_OK) {

			return;
		}

		if (requestCode == COUNTRY_CODE) {

			if (IntentData == null) {
				return;
			}

			// The country name is shown as given. The prefix is stored and displayed with a plus
			// sign, so a code "44" appears as "+44".
			countryNameTextView.setText(IntentData
					.getStringExtra("CountryName"));
			prefix = IntentData.getStringExtra("CountryCode");
			countryCodeTextView.setText("+" + prefix);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.activity_froget_phone_logo_iv:
				Intent intent = new Intent(this, AudienceWebviewActivity.class);
				intent.putExtra("url", APPBaseDBUtils.getAPPBaseDB().getIndex_url());
				intent.putExtra("from", "logo");
				startActivity(intent);
				break;
			// Opens the country list for a result; the choice comes back in onActivityResult.
			case R.id.activity_froget_phone_chooseplace_ll:
				Intent intentCountry = new Intent(this, CountryActivity.class);
				startActivityForResult(intentCountry, COUNTRY_CODE);
				break;
			case R.id.activity_froget_phone_getdynamicpassword_tv:
				if (inputUserNameEditText.getText().toString().length() == 0) {
					displayToastShort(getResources().getString(R.string.activity_phone_register_please_input_phone));
					return;
				}
				// Whole seconds, not milliseconds; this same value is both signed and sent.
				long timestamp= System.currentTimeMillis()/1000;
				// The TreeMap sorts the keys, so the signature covers api_type, phone, prefix,
				// timestamp in that order.
				Map<String,String> map = new TreeMap<>();
				map.put("api_type", "get_account_reset_password_code");
				map.put("prefix", prefix);
				map.put("phone", inputUserNameEditText.getText().toString());
				map.put("timestamp", String.valueOf(timestamp));
				String signature= MyUtil.getSignature(map);
				// The timestamp is passed on as a string, the same form that went into the
				// signature map.
				getMobileVerificationCode(inputUserNameEditText.getText().toString(),prefix,signature,String.valueOf(timestamp));
				break;
			case R.id.activity_froget_phone_ifshowpassword_iv:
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
			// Checks run in the order phone, code, password length of at least six, then the
			// slider. The first one that fails shows a toast and stops, so the reset is sent only
			// when all four pass.
			case R.id.activity_froget_phone_register_tv:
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
				if (ifFinishSeekBar == false) {
					displayToastShort(getResources().getString(R.string.activity_phone_register_please_input_push_seekbar));
					return;
				}

				setResetPassword(inputUserNameEditText.getText().toString(),prefix,inputDynamicPasswordEditText.getText().toString(),passwordEditText.getText().toString());

				break;
			default:
				break;
		}
	}

    /**
     * Requests the reset code through postAnchor behind a loading dialog. On success it shows the
     * server's message, disables the button and starts the countdown.
     */
    private void getMobileVerificationCode(final String phone, final String prefix, final String signature, final String timestamp){

        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_ACCOUNT_RESET_PASSWORD_CODE);
                params.put("phone", phone);
                params.put("prefix", prefix);
                params.put("signature", signature);
                params.put("timestamp", timestamp);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // The toast uses the application context from MyGlobal and the msg field of the
                // response body.
                MyUtil.showToast(MyGlobal.getContext(),response.body().msg);

                getDynamicPasswordTextView.setTextColor(getResources().getColor(R.color.text8b8a8a));
                getDynamicPasswordTextView.setEnabled(false);
                // Each countdown restarts from the configured interval, not from where the
                // previous one ended.
                initReMainTime();
                showRemainTime();
                Message msg = Message.obtain();
                msg.what =1000;
                timer_handler.sendMessageDelayed(msg,1000);

            }

        });
    }

    /**
     * Sends the phone, prefix, code and new password through postAudience. Finishing on success
     * returns to the previous screen, and onFinish hides the loading dialog.
     */
    private void setResetPassword(final String phone, final String prefix, final String code, final String password){

        showLoadingDialog();
        OkUtil.postAudience(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.ACCOUNT_RESET_PASSWORD_CODE);
                params.put("phone", phone);
                params.put("prefix", prefix);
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
	 * Reads type, state and extraInfo from the message's Bundle, hides the progress dialog, then
	 * returns early if CheckHttpReturn rejects the state.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			String extraInfo = msg.getData().getString("extraInfo");		
			
			hideProgress();
			
			if (CheckHttpReturn(mContext, state) == false) {
				return;
			}

		}
	};

	/**
	 * Shows white success text whenever the bar sits at its maximum and hides the label otherwise,
	 * so dragging back from the end hides it again before release.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {
		if (seekBar.getProgress() == seekBar.getMax()) {
			verificateTextView.setVisibility(View.VISIBLE);
			verificateTextView.setTextColor(getResources().getColor(R.color.white));
			verificateTextView.setText(getResources().getString(R.string.activity_phone_register_verificatetext_success));
		}else {
			verificateTextView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Released short of the end: the bar snaps back to 0 and shows the grey failure text, so
		// the slide must reach the maximum in one drag.
		if (seekBar.getProgress() != seekBar.getMax()) {
			seekBar.setProgress(0);
			verificateTextView.setVisibility(View.VISIBLE);
			verificateTextView.setTextColor(getResources().getColor(R.color.gray_adadad));
			verificateTextView.setText(getResources().getString(R.string.activity_phone_register_verificatetext_unsuccess));
		}else {
			ifFinishSeekBar = true;
			// lock the slider once verification is complete
			seekBar.setOnTouchListener(new View.OnTouchListener() {

				// Returning true consumes every touch before the SeekBar sees it, which keeps the
				// thumb at its maximum.
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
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
	 * remains, posts the next tick one second later. Trace from 2: the button shows 2, then 1, and
	 * at 0 it is restored and no further message is posted.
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
	protected void onDestroy() {
		// Removing every pending message and callback keeps a queued tick from updating views
		// after the activity is destroyed.
		timer_handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * The text watcher callbacks are empty; the fields register them, but typing triggers nothing.
	 */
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
