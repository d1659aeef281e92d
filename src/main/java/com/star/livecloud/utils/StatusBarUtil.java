package com.star.livecloud.utils;

import android.content.Context;

public class StatusBarUtil {

    /** The screen height in pixels. */
    public static int getScreenHeightPx(Context context) {
        return ScreenUtils.metrics(context).heightPixels;
    }
}
