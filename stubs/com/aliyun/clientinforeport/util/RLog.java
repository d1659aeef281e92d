/* Stand-in for the Aliyun client-info report library (not served here): its switchable log. */
package com.aliyun.clientinforeport.util;

import android.util.Log;

public class RLog {
    private static volatile boolean open;

    public static void setOpen(boolean on) {
        open = on;
    }

    public static void d(String tag, String msg) {
        if (open) {
            Log.d(tag, msg);
        }
    }
}
