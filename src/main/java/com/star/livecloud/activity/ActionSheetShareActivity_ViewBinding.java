/*
 * Connects ActionSheetShareActivity's view fields to the views of its layout and sends clicks on
 * ten of them to onViewClicked. The constructor looks up each id under a root view, checks its
 * type and assigns it to the activity field. For each clickable view, it also keeps the view in a
 * private field and attaches a debouncing listener. unbind reverses this: it clears the activity
 * fields, detaches every listener through the kept views, and nulls target so a second call fails.
 * The activity's view fields stay null until the constructor has run.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.star.livecloud.R;

public class ActionSheetShareActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private ActionSheetShareActivity target;

  /**
   * Each of these holds one clickable view so unbind can remove its listener even after the
   * activity's own field has been cleared.
   */
  private View view2131297216;

  private View view2131297215;

  private View view2131297214;

  private View view2131297193;

  private View view2131297171;

  private View view2131297164;

  private View view2131297163;

  private View view2131297119;

  private View view2131297104;

  private View view2131297633;

  @UiThread
  public ActionSheetShareActivity_ViewBinding(ActionSheetShareActivity target) {
    // Uses the activity window's decor view as the search root, so any id inside the window's
    // content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActionSheetShareActivity_ViewBinding(final ActionSheetShareActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails with an exception naming the field and method if the id is absent under
    // source, instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.secMain, "field 'secMain' and method 'onViewClicked'");
    // Checks that the found view is a LinearLayout before assigning it, so a layout that changes
    // this view's type fails here rather than later at use.
    target.secMain = Utils.castView(view, R.id.secMain, "field 'secMain'", LinearLayout.class);
    view2131297633 = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending,
    // so a fast double tap reaches onViewClicked once rather than starting two closing animations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llWechatMoment, "field 'llWechatMoment' and method 'onViewClicked'");
    target.llWechatMoment = Utils.castView(view, R.id.llWechatMoment, "field 'llWechatMoment'", LinearLayout.class);
    view2131297216 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llWechatMiniProgram, "field 'llWechatMiniProgram' and method 'onViewClicked'");
    target.llWechatMiniProgram = Utils.castView(view, R.id.llWechatMiniProgram, "field 'llWechatMiniProgram'", LinearLayout.class);
    view2131297215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llQQ, "field 'llQQ' and method 'onViewClicked'");
    target.llQQ = Utils.castView(view, R.id.llQQ, "field 'llQQ'", LinearLayout.class);
    view2131297163 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llQQZone, "field 'llQQZone' and method 'onViewClicked'");
    target.llQQZone = Utils.castView(view, R.id.llQQZone, "field 'llQQZone'", LinearLayout.class);
    view2131297164 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llWechat, "field 'llWechat' and method 'onViewClicked'");
    target.llWechat = Utils.castView(view, R.id.llWechat, "field 'llWechat'", LinearLayout.class);
    view2131297214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llBrowser, "field 'llBrowser' and method 'onViewClicked'");
    target.llBrowser = Utils.castView(view, R.id.llBrowser, "field 'llBrowser'", LinearLayout.class);
    view2131297104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCopyLink, "field 'llCopyLink' and method 'onViewClicked'");
    target.llCopyLink = Utils.castView(view, R.id.llCopyLink, "field 'llCopyLink'", LinearLayout.class);
    view2131297119 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llRefresh, "field 'llRefresh' and method 'onViewClicked'");
    target.llRefresh = Utils.castView(view, R.id.llRefresh, "field 'llRefresh'", LinearLayout.class);
    view2131297171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llShareBlank, "field 'llShareBlank' and method 'onViewClicked'");
    // llShareBlank is declared as a plain View, so it is assigned without a cast.
    target.llShareBlank = view;
    view2131297193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three have no click handler, so they are only looked up and typed, and no view is kept
    // for unbind.
    target.other = Utils.findRequiredViewAsType(source, R.id.other, "field 'other'", LinearLayout.class);
    target.other2 = Utils.findRequiredViewAsType(source, R.id.other2, "field 'other2'", LinearLayout.class);
    target.pushLayout = Utils.findRequiredViewAsType(source, R.id.pushLayout, "field 'pushLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionSheetShareActivity target = this.target;
    // Guard against a second call; target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views; after this, reading any of these fields gives
    // null.
    target.secMain = null;
    target.llWechatMoment = null;
    target.llWechatMiniProgram = null;
    target.llQQ = null;
    target.llQQZone = null;
    target.llWechat = null;
    target.llBrowser = null;
    target.llCopyLink = null;
    target.llRefresh = null;
    target.llShareBlank = null;
    target.other = null;
    target.other2 = null;
    target.pushLayout = null;

    // Each listener is removed before its kept view field is nulled, because the field is the only
    // route to the view here; removing it drops the listener's reference to target.
    view2131297216.setOnClickListener(null);
    view2131297216 = null;
    view2131297215.setOnClickListener(null);
    view2131297215 = null;
    view2131297214.setOnClickListener(null);
    view2131297214 = null;
    view2131297193.setOnClickListener(null);
    view2131297193 = null;
    view2131297171.setOnClickListener(null);
    view2131297171 = null;
    view2131297164.setOnClickListener(null);
    view2131297164 = null;
    view2131297163.setOnClickListener(null);
    view2131297163 = null;
    view2131297119.setOnClickListener(null);
    view2131297119 = null;
    view2131297104.setOnClickListener(null);
    view2131297104 = null;
    view2131297633.setOnClickListener(null);
    view2131297633 = null;
  }
}
