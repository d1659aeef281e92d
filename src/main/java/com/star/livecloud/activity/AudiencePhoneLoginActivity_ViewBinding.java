/*
 * Binds the widgets of the audience phone login screen to fields of its activity and sends clicks
 * on fifteen of them to the activity's single onViewClicked handler. The constructor finds each
 * widget by resource id under a root view, casts it to the field's type and stores it on the
 * target. Each clickable widget also gets a debouncing listener that passes the clicked view
 * along, so the handler must tell the widgets apart by the view it receives. A private copy of
 * each clickable view is kept so that unbind can still detach its listener after the target's
 * fields are cleared. A binding is made once per activity, and unbind can run only once, because a
 * second call throws.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.star.livecloud.R;
import com.star.livecloud.myview.MySeekBar;

public class AudiencePhoneLoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets this to null, which is how a repeated
   * unbind is detected.
   */
  private AudiencePhoneLoginActivity target;

  /**
   * The clickable views are held here as well as in the target's fields. unbind nulls the target's
   * fields first and then uses these copies to remove the listeners.
   */
  private View tvForgetPasswordView;

  private View llLanguageView;

  private View ivLogoView;

  private View llCountryInfoView;

  private View ivClear1View;

  private View btnLoginView;

  private View tvGetDynamicPasswordView;

  private View btnChangeLoginTypeView;

  private View tvAccountLoginView;

  private View ivClear2View;

  private View ivEyesView;

  private View tvRegisterView;

  private View wxLoginView;

  private View btnBackView;

  private View loOptionView;

  /**
   * Uses the window's decor view as the search root, so ids are looked up across the whole window.
   * The activity's content view must already be set, or the required lookups below fail.
   */
  @UiThread
  public AudiencePhoneLoginActivity_ViewBinding(AudiencePhoneLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every id is searched under source. Each lookup is required, so a layout that lacks one of
   * these ids, or holds a different widget class under it, makes construction throw instead of
   * leaving a field null. target is final because every click listener below captures it.
   */
  @UiThread
  public AudiencePhoneLoginActivity_ViewBinding(final AudiencePhoneLoginActivity target, View source) {
    this.target = target;

    // view is reused for each clickable widget. It is found untyped so that the same object can be
    // cast into the field, kept for unbind, and given a listener.
    View view;
    // Lookups run in this order, and the first id that is missing stops the constructor. Fields
    // earlier in the order are then set and later ones are not.
    target.tv_user_privacy_protocol = Utils.findRequiredViewAsType(source, R.id.tv_user_privacy_protocol, "field 'tv_user_privacy_protocol'", TextView.class);
    target.tv_service_protocol = Utils.findRequiredViewAsType(source, R.id.tv_service_protocol, "field 'tv_service_protocol'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvForgetPassword, "field 'tvForgetPassword' and method 'onViewClicked'");
    target.tvForgetPassword = Utils.castView(view, R.id.tvForgetPassword, "field 'tvForgetPassword'", TextView.class);
    tvForgetPasswordView = view;
    // Butter Knife's DebouncingOnClickListener drops further clicks until the previous one has
    // been handled, then calls doClick. Here doClick passes the clicked view to onViewClicked, the
    // same handler used by all fifteen widgets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llLanguage, "field 'llLanguage' and method 'onViewClicked'");
    target.llLanguage = Utils.castView(view, R.id.llLanguage, "field 'llLanguage'", LinearLayout.class);
    llLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLogo, "field 'ivLogo' and method 'onViewClicked'");
    target.ivLogo = Utils.castView(view, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    ivLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvCountryName and tvCountryCode get no listener. Taps on the country row reach the handler
    // only through llCountryInfo below.
    target.tvCountryName = Utils.findRequiredViewAsType(source, R.id.tvCountryName, "field 'tvCountryName'", TextView.class);
    target.tvCountryCode = Utils.findRequiredViewAsType(source, R.id.tvCountryCode, "field 'tvCountryCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llCountryInfo, "field 'llCountryInfo' and method 'onViewClicked'");
    target.llCountryInfo = Utils.castView(view, R.id.llCountryInfo, "field 'llCountryInfo'", LinearLayout.class);
    llCountryInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClear1, "field 'ivClear1' and method 'onViewClicked'");
    target.ivClear1 = Utils.castView(view, R.id.ivClear1, "field 'ivClear1'", ImageView.class);
    ivClear1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Input fields such as etPhoneNum, and the seek bar with its text, are plain lookups with no
    // click listener.
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.etPhoneNum, "field 'etPhoneNum'", EditText.class);
    // The seek bar and its text are found under ids activity_verificate_sb and
    // activity_verificatetext_tv, which differ from the field names. Renaming these fields does
    // not change the layout ids they need.
    target.verificateSeekBar = Utils.findRequiredViewAsType(source, R.id.activity_verificate_sb, "field 'verificateSeekBar'", MySeekBar.class);
    target.verificateTextView = Utils.findRequiredViewAsType(source, R.id.activity_verificatetext_tv, "field 'verificateTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvGetDynamicPassword, "field 'tvGetDynamicPassword' and method 'onViewClicked'");
    target.tvGetDynamicPassword = Utils.castView(view, R.id.tvGetDynamicPassword, "field 'tvGetDynamicPassword'", TextView.class);
    tvGetDynamicPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChangeLoginType, "field 'btnChangeLoginType' and method 'onViewClicked'");
    target.btnChangeLoginType = Utils.castView(view, R.id.btnChangeLoginType, "field 'btnChangeLoginType'", Button.class);
    btnChangeLoginTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etDynamicPassword = Utils.findRequiredViewAsType(source, R.id.etDynamicPassword, "field 'etDynamicPassword'", EditText.class);
    // The field tvAccountLogin is looked up under the id tvPhoneNumLogin. A click on it therefore
    // reaches onViewClicked with a view whose id is tvPhoneNumLogin, not tvAccountLogin.
    view = Utils.findRequiredView(source, R.id.tvPhoneNumLogin, "field 'tvAccountLogin' and method 'onViewClicked'");
    target.tvAccountLogin = Utils.castView(view, R.id.tvPhoneNumLogin, "field 'tvAccountLogin'", TextView.class);
    tvAccountLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClear2, "field 'ivClear2' and method 'onViewClicked'");
    target.ivClear2 = Utils.castView(view, R.id.ivClear2, "field 'ivClear2'", ImageView.class);
    ivClear2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEyes, "field 'ivEyes' and method 'onViewClicked'");
    target.ivEyes = Utils.castView(view, R.id.ivEyes, "field 'ivEyes'", ImageView.class);
    ivEyesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvRegister, "field 'tvRegister' and method 'onViewClicked'");
    target.tvRegister = Utils.castView(view, R.id.tvRegister, "field 'tvRegister'", TextView.class);
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id wx_login fills the field wxLoginImageView, and the kept copy of that view is
    // wxLoginView.
    view = Utils.findRequiredView(source, R.id.wx_login, "field 'wxLoginImageView' and method 'onViewClicked'");
    target.wxLoginImageView = Utils.castView(view, R.id.wx_login, "field 'wxLoginImageView'", ImageView.class);
    wxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", LinearLayout.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loOption, "field 'loOption' and method 'onViewClicked'");
    target.loOption = Utils.castView(view, R.id.loOption, "field 'loOption'", LinearLayout.class);
    loOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining widgets, from btnOption to llThirdLogin, are bound with no listener, so clicks
    // on them never reach onViewClicked through this binding.
    target.btnOption = Utils.findRequiredViewAsType(source, R.id.btnOption, "field 'btnOption'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llDynamicPassword = Utils.findRequiredViewAsType(source, R.id.llDynamicPassword, "field 'llDynamicPassword'", LinearLayout.class);
    target.rlVerificateSeekBar = Utils.findRequiredViewAsType(source, R.id.rlVerificateSeekBar, "field 'rlVerificateSeekBar'", RelativeLayout.class);
    target.llPassword = Utils.findRequiredViewAsType(source, R.id.llPassword, "field 'llPassword'", LinearLayout.class);
    target.llRegister = Utils.findRequiredViewAsType(source, R.id.llRegister, "field 'llRegister'", LinearLayout.class);
    target.llThirdLogin = Utils.findRequiredViewAsType(source, R.id.llThirdLogin, "field 'llThirdLogin'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudiencePhoneLoginActivity target = this.target;
    // A second unbind throws here, instead of failing later on a kept view that is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any fields, so that any later call is rejected by the check above.
    this.target = null;

    // Nulling the target's view fields means the activity no longer holds its widgets after
    // unbind. Activity code must not use these fields once this has run.
    target.tv_user_privacy_protocol = null;
    target.tv_service_protocol = null;
    target.tvForgetPassword = null;
    target.llLanguage = null;
    target.ivLogo = null;
    target.tvCountryName = null;
    target.tvCountryCode = null;
    target.llCountryInfo = null;
    target.ivClear1 = null;
    target.btnLogin = null;
    target.etPhoneNum = null;
    target.verificateSeekBar = null;
    target.verificateTextView = null;
    target.tvGetDynamicPassword = null;
    target.btnChangeLoginType = null;
    target.etDynamicPassword = null;
    target.tvAccountLogin = null;
    target.ivClear2 = null;
    target.ivEyes = null;
    target.etPassword = null;
    target.tvRegister = null;
    target.wxLoginImageView = null;
    target.btnBack = null;
    target.loOption = null;
    target.btnOption = null;
    target.tvTitle = null;
    target.llDynamicPassword = null;
    target.rlVerificateSeekBar = null;
    target.llPassword = null;
    target.llRegister = null;
    target.llThirdLogin = null;

    // Removing each listener drops that listener's captured reference to the activity. The kept
    // view is then released, for each of the fifteen widgets wired in the constructor.
    tvForgetPasswordView.setOnClickListener(null);
    tvForgetPasswordView = null;
    llLanguageView.setOnClickListener(null);
    llLanguageView = null;
    ivLogoView.setOnClickListener(null);
    ivLogoView = null;
    llCountryInfoView.setOnClickListener(null);
    llCountryInfoView = null;
    ivClear1View.setOnClickListener(null);
    ivClear1View = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvGetDynamicPasswordView.setOnClickListener(null);
    tvGetDynamicPasswordView = null;
    btnChangeLoginTypeView.setOnClickListener(null);
    btnChangeLoginTypeView = null;
    tvAccountLoginView.setOnClickListener(null);
    tvAccountLoginView = null;
    ivClear2View.setOnClickListener(null);
    ivClear2View = null;
    ivEyesView.setOnClickListener(null);
    ivEyesView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
    wxLoginView.setOnClickListener(null);
    wxLoginView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    loOptionView.setOnClickListener(null);
    loOptionView = null;
  }
}
