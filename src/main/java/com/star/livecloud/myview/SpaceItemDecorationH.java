package com.star.livecloud.myview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of the given px between the items of a horizontal list and at both ends.
 */
public class SpaceItemDecorationH extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecorationH(Context context, int spacePx) {
        space = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? space : 0;
        outRect.right = space;
    }
}
