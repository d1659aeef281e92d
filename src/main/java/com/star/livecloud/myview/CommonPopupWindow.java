/*
 * Wraps PopupWindow with a builder and background dimming. The builder collects the layout, size,
 * dim level and touch setting, and create() inflates, configures and hands the views to the
 * ViewInterface. Each show method dims the activity window to the stored level after showing, and
 * dismiss puts it back to full alpha. Dimming works only if an Activity is found in the builder's
 * context.
 */
package com.star.livecloud.myview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup built from a layout. The builder inflates the layout and hands its views to the
 * ViewInterface before create() returns, so callers can use what they set up there at once.
 * With a background level below 1 the activity behind is dimmed while the popup shows.
 */
public class CommonPopupWindow extends PopupWindow {

    /**
     * Called once from create() with the inflated root view, its layout id and the window, so
     * callers can find child views and wire clicks that dismiss the popup.
     */
    public interface ViewInterface {
        void getChildView(View view, int layoutResId, PopupWindow popupWindow);
    }

    private Activity activity;
    private float backGroundLevel = 1f;

    private CommonPopupWindow(View contentView, int width, int height) {
        // The last argument makes the popup focusable, so it gets key input, such as back, while
        // shown.
        super(contentView, width, height, true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(backGroundLevel);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        setWindowAlpha(backGroundLevel);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores full alpha after dismissal whatever the level was; setWindowAlpha skips this
        // when no dimming was applied.
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        // With no activity or a level of 1 or more the window is never touched, so dismiss has
        // nothing to undo.
        if (activity == null || backGroundLevel >= 1f) return;
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrappers until an Activity is found; an application context ends the loop
        // with null, which turns dimming off.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private float backGroundLevel = 1f;
        private boolean outsideTouchable = true;
        private ViewInterface listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** 0 = black, 1 = no dimming of the screen behind. */
        public Builder setBackGroundLevel(float level) {
            this.backGroundLevel = level;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            // With a null parent the layout's root layout params are dropped, and the window size
            // comes only from width and height. The layout id defaults to 0, so setView must be
            // called first.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            CommonPopupWindow window = new CommonPopupWindow(view, width, height);
            window.activity = findActivity(context);
            window.backGroundLevel = backGroundLevel;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOutsideTouchable(outsideTouchable);
            if (listener != null) {
                listener.getChildView(view, layoutResId, window);
            }
            return window;
        }
    }
}
