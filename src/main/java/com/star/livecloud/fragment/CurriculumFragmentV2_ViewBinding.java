/*
 * Binds the fragment's recyclerView and ivRefreash fields to views found by id in the inflated
 * layout, and clears them again on unbind. The constructor fails if either view is missing or has
 * the wrong type. unbind may run once: a second call throws IllegalStateException because the
 * target reference was already cleared.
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

public class CurriculumFragmentV2_ViewBinding implements Unbinder {
  private CurriculumFragmentV2 target;

  @UiThread
  public CurriculumFragmentV2_ViewBinding(CurriculumFragmentV2 target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.ivRefreash = Utils.findRequiredViewAsType(source, R.id.ivRefreash, "field 'ivRefreash'", BaseRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurriculumFragmentV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.ivRefreash = null;
  }
}
