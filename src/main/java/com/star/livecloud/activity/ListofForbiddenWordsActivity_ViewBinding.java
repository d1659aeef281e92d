/*
 * Fills ListofForbiddenWordsActivity's three view fields from the layout and clears them again on
 * unbind, in ButterKnife's binding style. findRequiredViewAsType throws if an id is missing or has
 * the wrong view type, so the layout must contain all three.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.star.livecloud.R;
import com.star.livecloud.myview.BaseRefreshLayout;

public class ListofForbiddenWordsActivity_ViewBinding implements Unbinder {
    private ListofForbiddenWordsActivity target;

    @UiThread
    public ListofForbiddenWordsActivity_ViewBinding(ListofForbiddenWordsActivity target) {
        // The decor view holds the content set by setContentView, so this binding has to be
        // created after the layout is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ListofForbiddenWordsActivity_ViewBinding(ListofForbiddenWordsActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", BGATitleBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.ivRefreash = Utils.findRequiredViewAsType(source, R.id.ivRefreash, "field 'ivRefreash'", BaseRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ListofForbiddenWordsActivity target = this.target;
        // A second unbind throws, because the target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.recyclerView = null;
        target.ivRefreash = null;
    }
}
