package com.star.livecloud.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A holder for rows of type T; its layout is named by the RLayout annotation on the class.
 */
public class RViewHolder<T> extends RecyclerView.ViewHolder {

    public RViewHolder(View itemView) {
        super(itemView);
    }
}
