/* Stand-in for the AutoLayout library (not served here). The layouts give their sizes in dp, which the
   framework already fits to the screen, so a row needs no further scaling. */
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    private AutoUtils() {
    }

    /** Fits a row inflated outside an Auto layout; with dp sizes it is already fitted. */
    public static void autoSize(View view) {
    }
}
