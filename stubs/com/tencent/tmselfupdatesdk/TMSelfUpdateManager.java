/* Stand-in for Tencent's YingYongBao self-update SDK (not served here): no store is reachable, so
   every check answers that the installed version is the newest. */
package com.tencent.tmselfupdatesdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public class TMSelfUpdateManager {

    private static final TMSelfUpdateManager instance = new TMSelfUpdateManager();

    private Context context;
    private ITMSelfUpdateListener listener;

    public static TMSelfUpdateManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, ITMSelfUpdateListener listener,
                     YYBDownloadListener yybListener, Bundle extra) {
        // Nothing is ever downloaded, so the store download listener is never called.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** Reports the installed version back as the latest one, on the main thread. */
    public void checkSelfUpdate() {
        final ITMSelfUpdateListener l = listener;
        if (context == null || l == null) {
            return;
        }
        final TMSelfUpdateUpdateInfo info = new TMSelfUpdateUpdateInfo();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.versioncode = pi.versionCode;
            info.versionname = pi.versionName;
        } catch (Exception e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onUpdateInfoReceived(info);
            }
        });
    }

    /** There is never a newer package, so nothing is downloaded. */
    public void startSelfUpdate(boolean force) {
    }

    public void destroy() {
        context = null;
        listener = null;
    }
}
