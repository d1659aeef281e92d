/* Stand-in for the Android-PullToRefresh library (not served here): the pull wrapper around a ListView,
   which holds a status row as its first header and another as its last footer. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public abstract class PullToRefreshAdapterViewBase<T extends ListView> extends PullToRefreshBase<T> {
    private final TextView headerLabel;
    private final TextView footerLabel;

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        T list = getRefreshableView();
        list.setId(android.R.id.list);
        headerLabel = newLabel(context);
        footerLabel = newLabel(context);
        // The pull state shows here only as a line of fixed text in a plain list header or footer
        // row, while the library draws its own loading layout with an image and a progress
        // indicator.
        list.addHeaderView(wrap(headerLabel), null, false);
        list.addFooterView(wrap(footerLabel), null, false);
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(View.GONE);
        return label;
    }

    private static View wrap(TextView label) {
        FrameLayout row = new FrameLayout(label.getContext());
        row.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    protected void onPullStateChanged(int state, boolean fromStart) {
        TextView label = fromStart ? headerLabel : footerLabel;
        if (state == STATE_IDLE) {
            label.setVisibility(View.GONE);
            return;
        }
        if (state == STATE_PULLING) {
            label.setText(fromStart ? "下拉刷新" : "上拉加载更多");
        } else if (state == STATE_RELEASE_TO_REFRESH) {
            label.setText("松开立即刷新");
        } else {
            label.setText(fromStart ? "正在刷新…" : "正在加载…");
        }
        label.setVisibility(View.VISIBLE);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /** Positions count the status header row, so the first item is position 1. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }
}
