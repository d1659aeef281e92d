package com.star.livecloud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens (MyBaseActivity adds and removes itself) so the app can close them all,
 * as on exit and logout.
 */
public class ActivityManager {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open screen. */
    public static void finishAll() {
        finishAll2(null);
    }

    /** Finishes every open screen except those of the class keep. */
    public static void finishAll2(Class<?> keep) {
        List<Activity> list;
        synchronized (ActivityManager.class) {
            list = new ArrayList<>(activities);
        }
        for (Activity activity : list) {
            if (keep != null && activity.getClass() == keep) continue;
            if (!activity.isFinishing()) activity.finish();
        }
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
