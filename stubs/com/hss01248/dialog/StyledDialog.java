/* Stand-in for the hss01248 DialogUtil library (not served here): AlertDialog-based dialogs on the current activity. */
package com.hss01248.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyDialogListener;

import java.lang.ref.WeakReference;

public class StyledDialog {

    private static Context appContext;
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    /** Keeps the application context and follows the activity in front, which the dialogs are shown on. */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (context instanceof Activity) {
            topActivity = new WeakReference<>((Activity) context);
        }
        if (!(appContext instanceof Application)) {
            return;
        }
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /** The activity in front, or the application context when there is none. */
    public static Context getContext() {
        Activity activity = topActivity.get();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return appContext;
    }

    /**
     * ConfigBean.show later turns this into a standard AlertDialog, not the library's own
     * iOS-style dialog layout.
     */
    public static ConfigBean buildIosAlert(CharSequence title, CharSequence msg, MyDialogListener listener) {
        ConfigBean bean = new ConfigBean(ConfigBean.TYPE_IOS_ALERT);
        bean.title = title;
        bean.msg = msg;
        bean.listener = listener;
        return bean;
    }

    public static ConfigBean buildCustomBottomSheet(View customView) {
        ConfigBean bean = new ConfigBean(ConfigBean.TYPE_BOTTOM_SHEET);
        bean.customView = customView;
        return bean;
    }
}
