/* Stand-in for Baidu mobile statistics (not served here): records the page calls instead of sending them. */
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatService {

    private static final List<String> calls = new ArrayList<>();

    public static synchronized void onResume(Context context) {
        calls.add("onResume " + context.getClass().getName());
    }

    public static synchronized void onPause(Context context) {
        calls.add("onPause " + context.getClass().getName());
    }

    /** The calls so far, oldest first, e.g. "onResume com.star.livecloud.activity.MainActivity". */
    public static synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }
}
