/*
 * Assigns the list view and refresh layout of a CurriculumFragment from the inflated layout,
 * failing at once if either id is missing or has the wrong type. unbind nulls both fields and the
 * stored target; it works once only and throws IllegalStateException on any later call.
 */
package com.star.livecloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.star.livecloud.R;
import com.star.livecloud.myview.BaseRefreshLayout;

public class CurriculumFragment_ViewBinding implements Unbinder {
  private CurriculumFragment target;

  @UiThread
  public CurriculumFragment_ViewBinding(CurriculumFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.ivRefreash = Utils.findRequiredViewAsType(source, R.id.ivRefreash, "field 'ivRefreash'", BaseRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurriculumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.ivRefreash = null;
  }
}
