/* Stand-in for the Alibaba live push SDK (not served here): its error log call. */
package com.alivc.live.pusher;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
