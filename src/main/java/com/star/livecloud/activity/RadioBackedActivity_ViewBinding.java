/*
 * Binds RadioBackedActivity's rootView and llShowVisterDialog fields to views looked up by id in a
 * source view, and clears them again in unbind. The one-argument constructor uses the activity's
 * window decor view as the source. Unbind nulls target first, so only one call succeeds and any
 * later call throws.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.star.livecloud.R;

public class RadioBackedActivity_ViewBinding implements Unbinder {
  private RadioBackedActivity target;

  @UiThread
  public RadioBackedActivity_ViewBinding(RadioBackedActivity target) {
    // Binding from the decor view means the activity's content view must already be set, or the
    // required lookups will not find their ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RadioBackedActivity_ViewBinding(RadioBackedActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.fl_main_liveradio_activity, "field 'rootView'", FrameLayout.class);
    target.llShowVisterDialog = Utils.findRequiredViewAsType(source, R.id.llShowVisterDialog, "field 'llShowVisterDialog'", LinearLayout.class);


  }

  @CallSuper
  @Override public void unbind() {
    RadioBackedActivity target = this.target;
    // A null target means unbind already ran; throwing here stops the field clearing from running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.llShowVisterDialog = null;
  }

}
