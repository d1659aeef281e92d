/*
 * Connects the activity's title bar and edit field to their layout views, and clears them again
 * when unbound. The one-argument constructor searches the window's decor view. unbind nulls both
 * fields and may run only once.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.star.livecloud.R;

public class DynamicEditingActivity_ViewBinding implements Unbinder {
  private DynamicEditingActivity target;

  @UiThread
  public DynamicEditingActivity_ViewBinding(DynamicEditingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DynamicEditingActivity_ViewBinding(DynamicEditingActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", BGATitleBar.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", MaterialEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicEditingActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.etContent = null;
  }
}
