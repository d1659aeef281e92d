/*
 * Runs at app start. It seeds a default language, fetches the base configuration, stores it in
 * memory, the database, globals and preferences, and then routes. When the notFirstLoginAnchor
 * preference is not set, it first opens ProtocolActivity with the agreement URL. It routes only if
 * that screen returns RESULT_OK, and otherwise closes.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.bean.APPBaseBean;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.utils.LanguageUtils;

/**
 * 启动页: loads the app's base info, asks for the service agreement on the first run, then opens
 * the home of the stored login or the login screen of the app's login mode.
 */
public class SplashActivity extends MyBaseActivity {

    /**
     * Request code for the agreement screen, checked in onActivityResult.
     */
    private static final int REQUEST_PROTOCOL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app's language until the user picks one (the H5 pages and the language list read it).
        if (UserDBUtils.getUserDB().getLanguage() == null) {
            UserBeanDB language = new UserBeanDB();
            language.setLanguage(LanguageUtils.language_chineseSim_logogram);
            UserDBUtils.upData(language);
        }
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.APP_GET_BASEINFO);
            }
        }, new JsonCallback<APPBaseBean>() {
            @Override
            public void onSuccess(Response<APPBaseBean> response) {
                // Saved before routing because route reads baseInfo and the stored bind type.
                saveBaseInfo(response.body().getRs());
                if (MyUtil.getBooleanPreferences(mContext, "notFirstLoginAnchor")) {
                    route();
                } else {
                    Intent intent = new Intent(mContext, ProtocolActivity.class);
                    // The agreement URL comes from this response, so the agreement screen opens
                    // only after the base info has loaded.
                    intent.putExtra(ProtocolActivity.LOAD_URL, response.body().getRs().app_service_agreement_url);
                    startActivityForResult(intent, REQUEST_PROTOCOL);
                }
            }
        });
    }

    private void saveBaseInfo(APPBaseBean.RsBean rs) {
        // In-memory copy read by route; the database copy keeps a listed subset of fields.
        AppBaseUtils.getInstance().baseInfo = rs;
        AppBaseBeanDB db = APPBaseDBUtils.getAPPBaseDB();
        db.setDay_yzm_limit(rs.getDay_yzm_limit());
        db.setSend_yzm_interval(rs.getSend_yzm_interval());
        db.setYzm_valid_time(rs.getYzm_valid_time());
        db.setRegister_protocol_url(rs.getRegister_protocol_url());
        db.setMaster_protocol_url(rs.getMaster_protocol_url());
        db.setSystem_bind_type(rs.getSystem_bind_type());
        db.setIs_allow_register(rs.getIs_allow_register());
        db.setIs_app_weixin_quick_login(rs.getIs_app_weixin_quick_login());
        db.setIs_slide_yzm(rs.getIs_slide_yzm());
        db.setLogo(rs.getLogo());
        db.setIndex_url(rs.getIndex_url());
        db.setWebsite_now_color(rs.getWebsite_now_color());
        db.setIs_safetychain(rs.getIs_safetychain());
        db.setSafetychain_url(rs.getSafetychain_url());
        APPBaseDBUtils.upData(db);
        // Protocol URLs go to the globals, and the two login logos go to preferences.
        MyGlobal.privacyProtocolUrl = rs.getPrivacy_protocol_url();
        MyGlobal.serviceProtocolUrl = rs.app_service_agreement_url;
        MyUtil.putStringPreferences(mContext, "member_login_logo", rs.getMember_login_logo());
        MyUtil.putStringPreferences(mContext, "user_login_logo", rs.getUser_login_logo());
    }

    private void route() {
        UserBeanDB user = UserDBUtils.getUserDB();
        Intent intent;
        // Checked in order, and the first match wins. Login type 2 with a stored user id opens
        // MainActivity, and types 11 or 12 open the audience web view at index_url. After that,
        // app_login 2 picks zLoginActivity, a bind type of "1" the phone login, and anything else
        // the account login. For example, type 12 with no user id still goes to the web view.
        if (user.getLoginType() == 2 && user.getUserIdx() != null) {
            intent = new Intent(mContext, MainActivity.class);
        } else if (user.getLoginType() == 11 || user.getLoginType() == 12) {
            intent = new Intent(mContext, AudienceWebviewActivity.class);
            intent.putExtra("url", AppBaseUtils.getInstance().baseInfo.getIndex_url());
        } else if (AppBaseUtils.getInstance().baseInfo.app_login == 2) {
            intent = new Intent(mContext, zLoginActivity.class);
        } else if ("1".equals(APPBaseDBUtils.getAPPBaseDB().getSystem_bind_type())) {
            intent = new Intent(mContext, AudiencePhoneLoginActivityV2.class);
            intent.putExtra("loginType", "TYPE_PHONE_ACCOUNT");
        } else {
            intent = new Intent(mContext, AudienceAccountLoginActivity.class);
        }
        startActivity(intent);
        // Finishes so the back key does not return to this screen.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the agreement continues; any other result closes this screen without
        // routing.
        if (requestCode == REQUEST_PROTOCOL) {
            if (resultCode == RESULT_OK) {
                route();
            } else {
                finish();
            }
        }
    }
}
