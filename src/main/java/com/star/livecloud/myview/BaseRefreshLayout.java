package com.star.livecloud.myview;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * A pull-to-refresh layout with load-more that sets up its own normal refresh header, so screens
 * only need to give it a delegate.
 */
public class BaseRefreshLayout extends BGARefreshLayout {

    public BaseRefreshLayout(Context context) {
        this(context, null);
    }

    public BaseRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));
    }
}
