/*
 * Fills and clears the four view fields of CourseSortingActivity. The one-argument constructor
 * looks the views up under the activity window's decor view. Each field is resolved by id and
 * expected type, with the field name passed for the error message. unbind nulls the fields and
 * drops the target, so a second call throws IllegalStateException.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.star.livecloud.R;
import com.star.livecloud.myview.BaseRefreshLayout;

public class CourseSortingActivity_ViewBinding implements Unbinder {
  private CourseSortingActivity target;

  @UiThread
  public CourseSortingActivity_ViewBinding(CourseSortingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseSortingActivity_ViewBinding(CourseSortingActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", BGATitleBar.class);
    target.llTopSortActivity = Utils.findRequiredViewAsType(source, R.id.ll_top_sort_activity, "field 'llTopSortActivity'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", BaseRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSortingActivity target = this.target;
    // The target is cleared before the fields, so this check alone stops repeated unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.llTopSortActivity = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
