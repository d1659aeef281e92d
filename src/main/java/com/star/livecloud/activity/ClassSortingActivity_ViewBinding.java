/*
 * Binds the four view fields of ClassSortingActivity by resource id, searching the window's decor
 * view unless another root view is passed. A missing view or one of the wrong type fails through
 * Utils.findRequiredViewAsType, with the field name in its message. unbind clears those fields and
 * the stored target, so a second call throws IllegalStateException.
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

public class ClassSortingActivity_ViewBinding implements Unbinder {
  private ClassSortingActivity target;

  @UiThread
  public ClassSortingActivity_ViewBinding(ClassSortingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassSortingActivity_ViewBinding(ClassSortingActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", BGATitleBar.class);
    target.llTopSortActivity = Utils.findRequiredViewAsType(source, R.id.ll_top_sort_activity, "field 'llTopSortActivity'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", BaseRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassSortingActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.llTopSortActivity = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
