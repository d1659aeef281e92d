/*
 * Binds SimpleWebviewActivity's annotated fields to views found under a source view, connects the
 * back button to onViewClicked, and undoes all of it in unbind.
 */
package com.star.livecloud.demo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.star.livecloud.R;

import org.selrivo.widget.X5WebView;

public class SimpleWebviewActivity_ViewBinding implements Unbinder {
  private SimpleWebviewActivity target;

  /**
   * Kept so that unbind can detach the click listener from the back view.
   */
  private View view2131296475;

  @UiThread
  public SimpleWebviewActivity_ViewBinding(SimpleWebviewActivity target) {
    // With no explicit source, the window's decor view is searched, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimpleWebviewActivity_ViewBinding(final SimpleWebviewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", LinearLayout.class);
    view2131296475 = view;
    // The debouncing listener drops a repeat click that arrives before the main thread has handled
    // the first one, so a quick double tap triggers one back step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.mainWebView = Utils.findRequiredViewAsType(source, R.id.activity_simple_mainwebview_vb, "field 'mainWebView'", X5WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleWebviewActivity target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.tvTitle = null;
    target.mainWebView = null;

    view2131296475.setOnClickListener(null);
    view2131296475 = null;
  }
}
