/*
 * Binds LiveRadioActivity's view fields to views found by id under a root view, and unbind clears
 * them again. The one-argument constructor uses the activity window's decor view as that root, so
 * it only works after the activity's content view is set. Every lookup is required, so a missing
 * view or one of the wrong type fails the binding.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.star.livecloud.R;

public class LiveRadioActivity_ViewBinding implements Unbinder {
  private LiveRadioActivity target;

  @UiThread
  public LiveRadioActivity_ViewBinding(LiveRadioActivity target) {
    // The decor view is the window's top-level view, so every id in the content layout is found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveRadioActivity_ViewBinding(LiveRadioActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name labels that error.
    target.llShowVisterDialog = Utils.findRequiredViewAsType(source, R.id.llShowVisterDialog, "field 'llShowVisterDialog'", LinearLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.fl_main_liveradio_activity, "field 'rootView'", FrameLayout.class);
    target.ShowNewLL = Utils.findRequiredViewAsType(source, R.id.ShowNewLL, "field 'ShowNewLL'", LinearLayout.class);
    target.ShowNewTV = Utils.findRequiredViewAsType(source, R.id.ShowNewTV, "field 'ShowNewTV'", TextView.class);
    target.llGongGao = Utils.findRequiredViewAsType(source, R.id.llGongGao, "field 'llGongGao'", LinearLayout.class);
    target.btStart = Utils.findRequiredViewAsType(source, R.id.bt_start, "field 'btStart'", TextView.class);
    target.llAllBan = Utils.findRequiredViewAsType(source, R.id.llAllBan, "field 'llAllBan'", LinearLayout.class);
    target.banSayImage = Utils.findRequiredViewAsType(source, R.id.banSayImage, "field 'banSayImage'", ImageView.class);
    target.banSayText = Utils.findRequiredViewAsType(source, R.id.banSayText, "field 'banSayText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveRadioActivity target = this.target;
    // The first unbind sets target to null, so any second call fails here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llShowVisterDialog = null;
    target.rootView = null;
    target.ShowNewLL = null;
    target.ShowNewTV = null;
    target.llGongGao = null;
    target.btStart = null;
    target.llAllBan = null;
    target.banSayImage = null;
    target.banSayText = null;
  }
}
