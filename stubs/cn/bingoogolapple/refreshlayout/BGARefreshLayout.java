/* Stand-in for the BGARefreshLayout library (not served here): wraps one scrolling child; a drag down at
   its top past a threshold begins a refresh, reaching its end begins loading more, and the delegate is
   told of both. */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Starts a refresh when the user drags down at the top of the single content child, and starts
 * loading more when the content can scroll no further down. The refreshing and loadingMore flags
 * let only one of the two run at a time, until endRefreshing or endLoadingMore clears it.
 * onInterceptTouchEvent and onTouchEvent share downX, downY and pulling, and startPull claims a
 * gesture only when it is mostly vertical and past the touch slop. The library's holder draws its
 * own header views, while this stub's header and footer are plain text labels.
 */
public class BGARefreshLayout extends LinearLayout {
    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** Returns false when there is nothing more to load. */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private final int touchSlop;
    private final float threshold;
    private BGARefreshLayoutDelegate delegate;
    private BGARefreshViewHolder viewHolder;
    private View content;
    private TextView header;
    private TextView footer;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean pulling;
    private float downX;
    private float downY;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * context.getResources().getDisplayMetrics().density;
        viewHolder = new BGANormalRefreshViewHolder(context, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 1) {
            throw new IllegalStateException("BGARefreshLayout holds exactly one child");
        }
        content = getChildAt(0);
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = 0;
        lp.weight = 1;
        header = newLabel();
        footer = newLabel();
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                            && recyclerView.canScrollVertically(-1)) {
                        beginLoadingMore();
                    }
                }
            });
        }
    }

    private TextView newLabel() {
        TextView label = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        label.setGravity(Gravity.CENTER | Gravity.BOTTOM);
        label.setVisibility(GONE);
        return label;
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRefreshViewHolder(BGARefreshViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void beginRefreshing() {
        if (refreshing || loadingMore || content == null) {
            return;
        }
        refreshing = true;
        showLabel(header, viewHolder.refreshingText, LayoutParams.WRAP_CONTENT);
        if (delegate != null) {
            delegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
    }

    public void beginLoadingMore() {
        if (delegate == null || refreshing || loadingMore || content == null || !viewHolder.loadingMoreEnabled) {
            return;
        }
        if (delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            loadingMore = true;
            showLabel(footer, viewHolder.loadingMoreText, LayoutParams.WRAP_CONTENT);
        }
    }

    public void endLoadingMore() {
        loadingMore = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    private static void showLabel(TextView label, String text, int height) {
        label.setText(text);
        label.getLayoutParams().height = height;
        label.setVisibility(VISIBLE);
        label.requestLayout();
    }

    private boolean startPull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (refreshing || loadingMore || Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - downX)) {
            return false;
        }
        if (dy < 0) {
            if (!content.canScrollVertically(1)) {
                beginLoadingMore();
            }
            return false;
        }
        if (!content.canScrollVertically(-1)) {
            pulling = true;
            downY = ev.getY();
        }
        return pulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return pulling || startPull(ev);
            default:
                return pulling;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && !startPull(ev)) {
                    return false;
                }
                // Only half the finger travel counts: with a density of 2 the threshold is 120 px,
                // so the user must drag 240 px below the start point to release into a refresh.
                float distance = Math.max(0, (ev.getY() - downY) / 2);
                boolean past = distance >= threshold;
                showLabel(header, past ? viewHolder.releaseRefreshText : viewHolder.pullDownRefreshText,
                        (int) distance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) {
                    return false;
                }
                pulling = false;
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (ev.getY() - downY) / 2 >= threshold;
                header.setVisibility(GONE);
                if (release) {
                    beginRefreshing();
                }
                return true;
            default:
                return pulling;
        }
    }
}
