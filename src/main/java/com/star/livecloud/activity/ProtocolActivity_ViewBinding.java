/*
 * Connects ProtocolActivity's fields and its onViewClicked handler to views under a root view, and
 * undoes this on unbind. The back, enter and cancel views each get a DebouncingOnClickListener
 * that forwards to onViewClicked. Those three views are also kept in fields, so unbind can detach
 * their listeners after clearing the activity's fields.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.star.livecloud.R;

import org.selrivo.widget.X5WebView;

public class ProtocolActivity_ViewBinding implements Unbinder {
  private ProtocolActivity target;

  /**
   * Holds the btnBack view so unbind can remove its click listener.
   */
  private View view7f0900db;

  private View view7f090197;

  private View view7f090132;

  @UiThread
  public ProtocolActivity_ViewBinding(ProtocolActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProtocolActivity_ViewBinding(final ProtocolActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", LinearLayout.class);
    view7f0900db = view;
    // ButterKnife's DebouncingOnClickListener drops a repeat click that arrives before the
    // previous click's reset has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.mainWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mainWebView'", X5WebView.class);
    view = Utils.findRequiredView(source, R.id.enterBtn, "field 'enterBtn' and method 'onViewClicked'");
    target.enterBtn = Utils.castView(view, R.id.enterBtn, "field 'enterBtn'", Button.class);
    view7f090197 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // cancelBtn is bound only to the click method and is stored in no activity field.
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onViewClicked'");
    view7f090132 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProtocolActivity target = this.target;
    // target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.tvTitle = null;
    target.mainWebView = null;
    target.enterBtn = null;

    // Removing the listeners stops later clicks from reaching the unbound activity.
    view7f0900db.setOnClickListener(null);
    view7f0900db = null;
    view7f090197.setOnClickListener(null);
    view7f090197 = null;
    view7f090132.setOnClickListener(null);
    view7f090132 = null;
  }
}
