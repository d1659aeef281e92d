/*
 * Binds the live-room settings screen's views into fields of LiveRoomSettingActivity and sends
 * clicks on five of them to the activity's single onClick method. The second constructor looks up
 * each view by id in the source tree and casts it to the field's type. For every clickable view it
 * also keeps its own reference, so that unbind can remove the listeners later. The bindings must
 * be made after the activity's content view exists, and unbind may run only once; it nulls the
 * activity's fields first and then detaches the listeners.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.star.livecloud.R;

public class LiveRoomSettingActivity_ViewBinding implements Unbinder {
  private LiveRoomSettingActivity target;

  /**
   * These private copies of the clickable views are separate from the target's fields, so unbind
   * can still reach them to clear listeners after the target's fields are nulled.
   */
  private View btScreenView;
  private View btForbiddenView;
  private View ivIntroductionPageSwitchView;
  private View btWatermarkSettingView;
  private View showFlowDialogView;

  @UiThread
  public LiveRoomSettingActivity_ViewBinding(LiveRoomSettingActivity target) {
    // This constructor searches the whole window through the decor view, so setContentView must
    // have run before it is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveRoomSettingActivity_ViewBinding(final LiveRoomSettingActivity target, View source) {
    this.target = target;

    // This is a scratch variable reused for each clickable view, holding the raw view between the
    // required lookup and the typed cast.
    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", BGATitleBar.class);
    // A required lookup fails with an exception naming this description string when the id is
    // missing from the layout. It never yields null.
    view = Utils.findRequiredView(source, R.id.bt_screen, "field 'btScreen' and method 'onClick'");
    target.btScreen = Utils.castView(view, R.id.bt_screen, "field 'btScreen'", LinearLayout.class);
    btScreenView = view;
    // All five listeners forward to the same target.onClick. That method must therefore tell the
    // views apart by the view it receives, such as by its id. The debouncing base class drops a
    // repeat click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_forbidden, "field 'btForbidden' and method 'onClick'");
    target.btForbidden = Utils.castView(view, R.id.bt_forbidden, "field 'btForbidden'", LinearLayout.class);
    btForbiddenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivIntroductionPageSwitch, "field 'ivIntroductionPageSwitch' and method 'onClick'");
    target.ivIntroductionPageSwitch = Utils.castView(view, R.id.ivIntroductionPageSwitch, "field 'ivIntroductionPageSwitch'", ImageView.class);
    ivIntroductionPageSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_watermark_setting, "field 'btWatermarkSetting' and method 'onClick'");
    target.btWatermarkSetting = Utils.castView(view, R.id.bt_watermark_setting, "field 'btWatermarkSetting'", LinearLayout.class);
    btWatermarkSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_showFlowDialog, "field 'showFlowDialog' and method 'onClick'");
    target.showFlowDialog = Utils.castView(view, R.id.iv_showFlowDialog, "field 'showFlowDialog'", ImageView.class);
    showFlowDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'llTitle'", LinearLayout.class);
    target.llVerticalCover = Utils.findRequiredViewAsType(source, R.id.llVerticalCover, "field 'llVerticalCover'", LinearLayout.class);
    target.llHorizontalCover = Utils.findRequiredViewAsType(source, R.id.llHorizontalCover, "field 'llHorizontalCover'", LinearLayout.class);
    target.llType = Utils.findRequiredViewAsType(source, R.id.llType, "field 'llType'", LinearLayout.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    target.ivVerticalCover = Utils.findRequiredViewAsType(source, R.id.ivVerticalCover, "field 'ivVerticalCover'", ImageView.class);
    target.ivHorizontalCover = Utils.findRequiredViewAsType(source, R.id.ivHorizontalCover, "field 'ivHorizontalCover'", ImageView.class);
    // rootView is bound without a cast, so the field keeps the plain View type.
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.bg_map = Utils.findRequiredViewAsType(source, R.id.bg_map, "field 'bg_map'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveRoomSettingActivity target = this.target;
    // A second unbind fails loudly here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before any other work, so every later call hits the check above.
    this.target = null;

    target.title = null;
    target.btScreen = null;
    target.btForbidden = null;
    target.ivIntroductionPageSwitch = null;
    target.btWatermarkSetting = null;
    target.showFlowDialog = null;
    target.tvTitle = null;
    target.llTitle = null;
    target.llVerticalCover = null;
    target.llHorizontalCover = null;
    target.llType = null;
    target.tvType = null;
    target.ivVerticalCover = null;
    target.ivHorizontalCover = null;
    target.rootView = null;
    target.bg_map = null;

    // Removing the listeners stops the views from holding anonymous objects that still refer to
    // the old target activity.
    btScreenView.setOnClickListener(null);
    btScreenView = null;
    btForbiddenView.setOnClickListener(null);
    btForbiddenView = null;
    ivIntroductionPageSwitchView.setOnClickListener(null);
    ivIntroductionPageSwitchView = null;
    btWatermarkSettingView.setOnClickListener(null);
    btWatermarkSettingView = null;
    showFlowDialogView.setOnClickListener(null);
    showFlowDialogView = null;
  }
}
