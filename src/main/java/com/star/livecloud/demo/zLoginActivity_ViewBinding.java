/*
 * Wires the login screen's views to fields of zLoginActivity and routes taps on seven of them to
 * the activity's single onViewClicked method. The constructor looks up every view by resource id
 * under a source view and stores it in an activity field. For clickable views it also keeps the
 * view here, so the listener can be removed later. unbind reverses both steps and may run only
 * once. Because every lookup is required, the activity's content view must be set before this
 * class is constructed.
 */
package com.star.livecloud.demo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.star.livecloud.R;

public class zLoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private zLoginActivity target;

  /**
   * Each ...ClickTarget field holds a view that got a listener here and exists only so unbind can
   * clear that listener. The forgot-password view has no activity field, so its field here is the
   * only reference to it.
   */
  private View logoClickTarget;

  private View loOptionClickTarget;

  private View eyesClickTarget;

  private View languageClickTarget;

  private View loginClickTarget;

  private View clear1ClickTarget;

  private View clear2ClickTarget;

  private View forgetPasswordClickTarget;

  @UiThread
  public zLoginActivity_ViewBinding(zLoginActivity target) {
    // Uses the window's decor view as the search root, so every view in the activity's content
    // layout can be reached.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public zLoginActivity_ViewBinding(final zLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string is
    // what that error message names.
    view = Utils.findRequiredView(source, R.id.ivLogo, "field 'ivLogo' and method 'onViewClicked'");
    target.ivLogo = Utils.castView(view, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    logoClickTarget = view;
    // DebouncingOnClickListener drops taps that arrive before the previous tap has been handled,
    // so a fast double tap reaches onViewClicked once. Every listener here calls that same method,
    // so it must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views that need no click handler are found and cast in a single call.
    target.back = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'back'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.loOption, "field 'loOption' and method 'onViewClicked'");
    target.loOption = Utils.castView(view, R.id.loOption, "field 'loOption'", LinearLayout.class);
    loOptionClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.btnOption = Utils.findRequiredViewAsType(source, R.id.btnOption, "field 'btnOption'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivEyes, "field 'ivEyes' and method 'onViewClicked'");
    target.ivEyes = Utils.castView(view, R.id.ivEyes, "field 'ivEyes'", ImageView.class);
    eyesClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llLanguage, "field 'llLanguage' and method 'onViewClicked'");
    target.llLanguage = Utils.castView(view, R.id.llLanguage, "field 'llLanguage'", LinearLayout.class);
    languageClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    loginClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClear1, "field 'ivClear1' and method 'onViewClicked'");
    target.ivClear1 = Utils.castView(view, R.id.ivClear1, "field 'ivClear1'", ImageView.class);
    clear1ClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClear2, "field 'ivClear2' and method 'onViewClicked'");
    target.ivClear2 = Utils.castView(view, R.id.ivClear2, "field 'ivClear2'", ImageView.class);
    clear2ClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.etAccount, "field 'etAccount'", EditText.class);
    // The password field is bound to the etDynamicPassword id, not to an id matching the field
    // name.
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etDynamicPassword, "field 'etPassword'", EditText.class);
    target.llProtocol = Utils.findRequiredViewAsType(source, R.id.llProtocol, "field 'llProtocol'", LinearLayout.class);
    // This view is bound for clicks only; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.tvForgetPassword, "method 'onViewClicked'");
    forgetPasswordClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    zLoginActivity target = this.target;
    // The first call cleared target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to views of the layout being torn down.
    target.ivLogo = null;
    target.back = null;
    target.tvTitle = null;
    target.loOption = null;
    target.btnOption = null;
    target.ivEyes = null;
    target.llLanguage = null;
    target.btnLogin = null;
    target.ivClear1 = null;
    target.ivClear2 = null;
    target.etAccount = null;
    target.etPassword = null;
    target.llProtocol = null;

    // Each anonymous listener captured target, so removing the listeners cuts the link from the
    // views back to the activity.
    logoClickTarget.setOnClickListener(null);
    logoClickTarget = null;
    loOptionClickTarget.setOnClickListener(null);
    loOptionClickTarget = null;
    eyesClickTarget.setOnClickListener(null);
    eyesClickTarget = null;
    languageClickTarget.setOnClickListener(null);
    languageClickTarget = null;
    loginClickTarget.setOnClickListener(null);
    loginClickTarget = null;
    clear1ClickTarget.setOnClickListener(null);
    clear1ClickTarget = null;
    clear2ClickTarget.setOnClickListener(null);
    clear2ClickTarget = null;
    forgetPasswordClickTarget.setOnClickListener(null);
    forgetPasswordClickTarget = null;
  }
}
