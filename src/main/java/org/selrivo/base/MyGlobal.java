package org.selrivo.base;

import android.app.Application;
import android.content.Context;

import com.hss01248.dialog.StyledDialog;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;
import com.star.livecloud.service.GetuiPushIntentService;

import org.litepal.LitePal;

import skin.support.SkinCompatManager;

/**
 * The application: holds app-wide state and sets up the libraries the app relies on.
 */
public class MyGlobal extends Application {

    private static MyGlobal instance;

    /** Root folder of the app's files (database, apk, pic); set by MyUtil.setCachePath. */
    public static String cache_path = "";
    /** The protocol pages of the login screens, from the app's base info. */
    public static String privacyProtocolUrl = "";
    public static String serviceProtocolUrl = "";

    /** Code and message of the last server reply read by RetrofitUtils. */
    public String retState = "";
    public String retMsg = "";
    public int loginType;
    /** Screen short side, long side and density, set by MyUtil.setDisPlayMetrics. */
    public int SCR_WIDTH;
    public int SCR_HEIGHT;
    public float SCR_DENSITY;

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MyUtil.setCachePath(this);
        LitePal.initialize(this);
        OkGo.getInstance().init(this);
        SkinCompatManager.withoutActivity(this);
        StyledDialog.init(this);
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, GetuiPushIntentService.class);
    }
}
