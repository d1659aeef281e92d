/* Stand-in for the Android-PullToRefresh library (not served here): a LinearLayout wrapping one scrolling
   view; a drag down at its top (or up at its end) past a threshold starts a refresh and calls the listener. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Pull states handed to onPullStateChanged. */
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PULLING = 1;
    protected static final int STATE_RELEASE_TO_REFRESH = 2;
    protected static final int STATE_REFRESHING = 3;

    private final T refreshableView;
    private final int touchSlop;
    private final float threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean scrollingWhileRefreshing;
    private boolean refreshing;
    private boolean refreshFromStart = true;
    private float downX;
    private float downY;
    private int pulling; // 1 from the start, -1 from the end, 0 none
    private int pullState = STATE_IDLE;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * context.getResources().getDisplayMetrics().density;
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Called when the pull state changes, so a subclass can show it. */
    protected void onPullStateChanged(int state, boolean fromStart) {
    }

    protected boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh the pull started. */
    public final void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            setPullState(STATE_IDLE);
        }
    }

    private void setPullState(int state) {
        if (state != pullState) {
            pullState = state;
            onPullStateChanged(state, refreshFromStart);
        }
    }

    private boolean startPull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (refreshing || Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - downX)) {
            return false;
        }
        if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
            pulling = 1;
        } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            pulling = -1;
        }
        if (pulling != 0) {
            refreshFromStart = pulling > 0;
            downY = ev.getY();
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing && !scrollingWhileRefreshing) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return pulling != 0 || startPull(ev);
            default:
                return pulling != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing && !scrollingWhileRefreshing) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = 0;
                return mode.permitsPullFromStart() || mode.permitsPullFromEnd();
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0 && !startPull(ev)) {
                    return false;
                }
                float distance = (ev.getY() - downY) / 2;
                distance = pulling > 0 ? Math.max(0, distance) : Math.min(0, distance);
                // Only the inner list is shifted, by translation, whereas the library scrolls the
                // whole layout to bring its loading header into view.
                refreshableView.setTranslationY(distance);
                setPullState(Math.abs(distance) >= threshold ? STATE_RELEASE_TO_REFRESH : STATE_PULLING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling == 0) {
                    return false;
                }
                pulling = 0;
                // The list springs back as soon as the finger lifts, even when a refresh starts;
                // the library instead keeps its header open while refreshing and only scrolls it
                // away after onRefreshComplete.
                refreshableView.setTranslationY(0);
                if (pullState == STATE_RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    setPullState(STATE_REFRESHING);
                    callRefreshListener();
                } else {
                    setPullState(STATE_IDLE);
                }
                return true;
            default:
                return pulling != 0;
        }
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (refreshFromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
