/*
 * Settings screen that sends every row to one click handler: agreement page, reset password,
 * language, update check, a boolean preference switch, and logout. Two paths end in the same
 * logout() method. One is a server logout request whose success calls it. The other is a RESULT_OK
 * return from the reset password screen under request code 100. logout() finishes every activity
 * tracked by ActivityManager, calls UserDBUtils.Cancellation() and opens the login screen that
 * matches the stored login type.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.LanguageSettingActivity;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.helper.AppUpdateHelper;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;

public class SetActivity extends MyBaseSwipeBackActivity implements View.OnClickListener {

    private LinearLayout btnBack;

    private TextView tvTitle;

    private LinearLayout resetPasswordLinearLayout;

    private AutoLinearLayout protocolLayout;

    private TextView protocolText;
    private TextView versionTextView;

    private TextView logoutTextView;

    private LinearLayout languageLinearLayout;

    private LinearLayout btUP;
    private ImageView IVWangsu;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // 1 = left edge
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        initView();
    }

    private void initView()
    {
        protocolLayout = (AutoLinearLayout) findViewById(R.id.protocolLayout);
        protocolLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The agreement URL is read when the row is tapped, so it reflects whatever
                // baseInfo holds at that moment, not when the screen was built.
                final String linkStr = AppBaseUtils.getInstance().baseInfo.app_service_agreement_url;
                start(SimpleWebviewActivity.class, new MyBaseActivity.BaseIntent()
                {

                    @Override
                    public void setIntent(Intent intent)
                    {
                        intent.putExtra("url", linkStr);

                    }

                });

            }
        });
        btnBack = (LinearLayout) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.set_set_activity));

        resetPasswordLinearLayout = (LinearLayout) findViewById(R.id.ll_resetpassword_set_activity);
        resetPasswordLinearLayout.setOnClickListener(this);

        languageLinearLayout = (LinearLayout) findViewById(R.id.ll_language_set_activity);
        languageLinearLayout.setOnClickListener(this);

        versionTextView = (TextView) findViewById(R.id.tv_version_set_activity);
        // Shows the app's version name with a V prefix, for example a version name of 2.3.1 is
        // shown as V2.3.1.
        versionTextView.setText("V" + MyUtil.getAppVersionName(mContext));

        logoutTextView = (TextView) findViewById(R.id.tv_logout_set_activity);
        logoutTextView.setOnClickListener(this);

        btUP = (LinearLayout) findViewById(R.id.bt_up);
        btUP.setOnClickListener(this);
        IVWangsu = (ImageView) findViewById(R.id.ivIntroductionPageSwitch);
        IVWangsu.setOnClickListener(this);
        // The switch image starts from the stored preference so that it agrees with the value
        // onClick later inverts.
        if (MyUtil.getBooleanPreferencesW(this, MyUtil.WANGSU))
        {
            IVWangsu.setImageResource(R.drawable.live_settings_btn_switch_s_1);
        }
        else
        {
            IVWangsu.setImageResource(R.drawable.live_settings_btn_switch_n);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivIntroductionPageSwitch:
                // The new value is the stored preference inverted, not the image state: if it
                // reads false, true is saved and the selected image is shown, and a second tap
                // saves false again.
                boolean enabled = !MyUtil.getBooleanPreferencesW(this, MyUtil.WANGSU);
                MyUtil.putBooleanPreferencesW(this, MyUtil.WANGSU, enabled);
                if (enabled)
                {
                    IVWangsu.setImageResource(R.drawable.live_settings_btn_switch_s_1);
                }
                else
                {
                    IVWangsu.setImageResource(R.drawable.live_settings_btn_switch_n);
                }
                break;
            case R.id.btnBack:

                finish();

                break;
            case R.id.ll_resetpassword_set_activity:
                Intent resetpasswordIntent = new Intent(this, ResetPasswordActivity.class);
                // Request code 100 is the one onActivityResult matches to log the user out after a
                // successful password reset.
                startActivityForResult(resetpasswordIntent, 100);
                break;
            case R.id.ll_language_set_activity:
                Intent languageIntent = new Intent(this, LanguageSettingActivity.class);
                startActivity(languageIntent);
                break;
            case R.id.tv_logout_set_activity:

                setLogout();
                break;
            case R.id.bt_up:
                // Constructing the helper with this activity is the whole action here; the
                // instance is not kept.
                new AppUpdateHelper(this);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including the user backing out, leaves the session as
        // it is.
        if (resultCode != RESULT_OK) return;
        switch (requestCode)
        {
            case 100:
                logout();
                break;
        }
    }


    @Override
    public void logout()
    {
        ActivityManager.finishAll();
        Intent loginIntent;
        // The login type has to be read before UserDBUtils.Cancellation() runs below. Type 2 opens
        // zLoginActivity with callType 3, and any other type opens the phone login screen with
        // TYPE_PHONE_ACCOUNT.
        if (UserDBUtils.getUserDB().getLoginType() == 2)
        {
            loginIntent = new Intent(mContext, zLoginActivity.class);
            loginIntent.putExtra("callType", 3);

        }
        else
        {
            loginIntent = new Intent(mContext, AudiencePhoneLoginActivityV2.class);
            loginIntent.putExtra("loginType", "TYPE_PHONE_ACCOUNT");
        }
        UserDBUtils.Cancellation();
        startActivity(loginIntent);
    }

    private void setLogout()
    {

        // The dialog shown here is hidden in onFinish, which runs after success and after failure,
        // so it does not stay on screen when the request fails.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams()
        {
            @Override
            public void setHttpParams(HttpParams params)
            {
                params.put(OkUtil.API_TYPE, OkUtil.LOGOUT);
                // The request identifies the session by the stored user's uuid and user id, read
                // here before logout() runs on success.
                params.put("uuid", UserDBUtils.getUserDB().getUuid());
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
            }
        }, new JsonCallback<ResponseBean>()
        {
            @Override
            public void onSuccess(Response<ResponseBean> response)
            {
                // This callback calls logout() only on success, so a failed request leaves the
                // local session in place.
                logout();
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                hideLoading();
            }
        });

    }

}
