/* Stand-in for the SwipeBackLayout library (not served here): keeps the gesture flag and edge mode; no drag. */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_BOTTOM = 8;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT | EDGE_BOTTOM;

    private boolean enableGesture = true;
    private int edgeFlags = EDGE_LEFT;
    private Activity activity;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public boolean isEnableGesture() {
        return enableGesture;
    }

    /** Which edges start the swipe: EDGE_LEFT, EDGE_RIGHT, EDGE_BOTTOM or a mix. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public int getEdgeTrackingEnabled() {
        return edgeFlags;
    }

    /** Closes the activity, as a finished swipe does. */
    public void scrollToFinishActivity() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
