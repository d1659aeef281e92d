/*
 * Binds the web view screen's widgets to its activity's fields and sends clicks on the back
 * button, the right icon and the refresh area to the activity's onViewClicked. Each of those three
 * views is cast into its field, kept for unbind and given a debouncing listener. unbind clears all
 * ten fields, detaches the three listeners and throws if it is called a second time.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.star.livecloud.R;

import org.selrivo.widget.X5WebView;

public class AudienceWebviewActivity_ViewBinding implements Unbinder {
  private AudienceWebviewActivity target;

  private View btnBackView;

  private View ivIconRightView;

  private View llRefreshView;

  /**
   * Searches under the window's decor view, so the activity's content view must be set before this
   * runs, or the required lookups fail.
   */
  @UiThread
  public AudienceWebviewActivity_ViewBinding(AudienceWebviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudienceWebviewActivity_ViewBinding(final AudienceWebviewActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id, or a widget of another class under the id, makes the
    // constructor throw.
    target.llWebView = Utils.findRequiredViewAsType(source, R.id.llWebView, "field 'llWebView'", FrameLayout.class);
    target.myProgressBar = Utils.findRequiredViewAsType(source, R.id.myProgressBar, "field 'myProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", LinearLayout.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivIconRight, "field 'ivIconRight' and method 'onViewClicked'");
    target.ivIconRight = Utils.castView(view, R.id.ivIconRight, "field 'ivIconRight'", ImageView.class);
    ivIconRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.loOption = Utils.findRequiredViewAsType(source, R.id.loOption, "field 'loOption'", LinearLayout.class);
    // The view under id webView is cast to X5WebView, so a plain view under that id would make the
    // cast fail.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", X5WebView.class);
    view = Utils.findRequiredView(source, R.id.llRefresh, "field 'llRefresh' and method 'onViewClicked'");
    target.llRefresh = Utils.castView(view, R.id.llRefresh, "field 'llRefresh'", LinearLayout.class);
    llRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llWebviewError = Utils.findRequiredViewAsType(source, R.id.llWebviewError, "field 'llWebviewError'", LinearLayout.class);
    // The field toUserIV comes from id iv_touser_home_fragment and has no listener.
    target.toUserIV = Utils.findRequiredViewAsType(source, R.id.iv_touser_home_fragment, "field 'toUserIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudienceWebviewActivity target = this.target;
    // A repeated unbind is rejected here, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llWebView = null;
    target.myProgressBar = null;
    target.btnBack = null;
    target.tvTitle = null;
    target.ivIconRight = null;
    target.loOption = null;
    target.mWebView = null;
    target.llRefresh = null;
    target.llWebviewError = null;
    target.toUserIV = null;

    // Removing the listeners drops each anonymous listener's reference to the activity before the
    // kept views are released.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    ivIconRightView.setOnClickListener(null);
    ivIconRightView = null;
    llRefreshView.setOnClickListener(null);
    llRefreshView = null;
  }
}
