package com.star.livecloud.utils;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The connect-mic request hint of the live screen, shown by ConnMicHintManagerNew: this binds it
 * to the screen that holds the given container and releases it with the screen.
 */
public class ConnMicHintManager extends ConnMicHintManagerNew {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void addGiftContainer(LinearLayout container) {
        if (context != null && container != null) {
            ConnMicHintManagerNew.init(context, container.getRootView());
        }
    }

    public static void release() {
        context = null;
        ConnMicHintManagerNew.release();
    }
}
