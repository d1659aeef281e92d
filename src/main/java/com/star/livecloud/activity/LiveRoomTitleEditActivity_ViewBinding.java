/*
 * Binds the title bar and the MaterialEditText of the title-edit screen into the activity's
 * fields. unbind clears both fields and may be called only once.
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

public class LiveRoomTitleEditActivity_ViewBinding implements Unbinder {
  private LiveRoomTitleEditActivity target;

  @UiThread
  public LiveRoomTitleEditActivity_ViewBinding(LiveRoomTitleEditActivity target) {
    // This constructor searches the window's decor view, so the layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveRoomTitleEditActivity_ViewBinding(LiveRoomTitleEditActivity target, View source) {
    this.target = target;

    // Both lookups are required, so a layout missing either id makes binding throw rather than
    // leave a field null.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", BGATitleBar.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", MaterialEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveRoomTitleEditActivity target = this.target;
    // A second unbind throws because target was already cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.etContent = null;
  }
}
