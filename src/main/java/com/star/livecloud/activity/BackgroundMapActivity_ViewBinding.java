/*
 * Looks up BackgroundMapActivity's title bar and picture grid under a root view and stores them in
 * the activity's fields; unbind clears them.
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

/**
 * Binds BackgroundMapActivity's title bar and picture grid; unbind releases them.
 */
public class BackgroundMapActivity_ViewBinding implements Unbinder {

  private BackgroundMapActivity target;

  @UiThread
  public BackgroundMapActivity_ViewBinding(BackgroundMapActivity target) {
    // The one-argument form uses the window's decor view as the root, so the activity's layout
    // must already be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BackgroundMapActivity_ViewBinding(BackgroundMapActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", BGATitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackgroundMapActivity target = this.target;
    // The first unbind nulls target, so a second call throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recyclerView = null;
  }
}
