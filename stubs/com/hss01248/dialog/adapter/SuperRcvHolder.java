/* Stand-in for the hss01248 DialogUtil library (not served here): a RecyclerView holder that binds one item. */
package com.hss01248.dialog.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class SuperRcvHolder<T> extends RecyclerView.ViewHolder {

    public SuperRcvHolder(View itemView) {
        super(itemView);
    }

    public abstract void assignDatasAndEvents(Activity activity, T data);
}
