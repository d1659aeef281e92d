package com.star.livecloud.myview;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps (in px) between the cells of a grid and around its edge.
 */
public class MyDividerItem extends RecyclerView.ItemDecoration {

    private final int hSpace;
    private final int vSpace;

    public MyDividerItem(int hSpace, int vSpace) {
        this.hSpace = hSpace;
        this.vSpace = vSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Each cell gives up the same width, so the columns stay equal.
        outRect.left = hSpace - column * hSpace / spanCount;
        outRect.right = (column + 1) * hSpace / spanCount;
        outRect.top = position < spanCount ? vSpace : 0;
        outRect.bottom = vSpace;
    }
}
