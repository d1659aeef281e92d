/*
 * Connects WatermarkSettingActivity's annotated fields to the views with matching ids and routes
 * clicks on bt_watermark and bt_watermark_switch to its onClick. The constructor does every lookup
 * at once and fails if a required view is missing or has the wrong type. unbind then clears the
 * fields and listeners, and it may be called only once.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.star.livecloud.R;
import com.zhy.autolayout.AutoLinearLayout;

public class WatermarkSettingActivity_ViewBinding implements Unbinder {
  private WatermarkSettingActivity target;

  private View btWatermarkView;

  private View btWatermarkSwitchView;

  @UiThread
  public WatermarkSettingActivity_ViewBinding(WatermarkSettingActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WatermarkSettingActivity_ViewBinding(final WatermarkSettingActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", BGATitleBar.class);
    target.icWatermark = Utils.findRequiredViewAsType(source, R.id.ic_watermark, "field 'icWatermark'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bt_watermark, "field 'btWatermark' and method 'onClick'");
    target.btWatermark = Utils.castView(view, R.id.bt_watermark, "field 'btWatermark'", LinearLayout.class);
    btWatermarkView = view;
    // The listener is debounced, so a quick burst of taps reaches onClick once rather than opening
    // the action sheet or toggling the switch repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", AutoLinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_watermark_switch, "field 'btWatermarkSwitch' and method 'onClick'");
    target.btWatermarkSwitch = Utils.castView(view, R.id.bt_watermark_switch, "field 'btWatermarkSwitch'", ImageView.class);
    btWatermarkSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WatermarkSettingActivity target = this.target;
    // Nulling target first makes a second unbind fail here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.icWatermark = null;
    target.btWatermark = null;
    target.recyclerView = null;
    target.ll = null;
    target.btWatermarkSwitch = null;

    // Removing the listeners drops their references to the activity.
    btWatermarkView.setOnClickListener(null);
    btWatermarkView = null;
    btWatermarkSwitchView.setOnClickListener(null);
    btWatermarkSwitchView = null;
  }
}
