/*
 * The two methods are independent: one tests a touch against an EditText's bounds, the other hides
 * the soft keyboard for a window token.
 */
package com.star.livecloud.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputUtils {

    /**
     * 是否隐藏软键盘：触摸点在输入框外面时返回true
     */
    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // A view that is null or not an EditText returns false, so the keyboard is kept.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Bounds come from the view's location in its window, so the event's coordinates must
            // be window-relative too; the comparisons are strict, so a touch exactly on an edge
            // counts as outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity, IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            if (manager != null)
                manager.hideSoftInputFromWindow(token,
                        InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }
}
