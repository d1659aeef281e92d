/*
 * Connects CreateCourseActivity's @BindView fields and @OnClick method to its layout. The
 * constructor looks up each view by id, checks its type and stores it in the activity, and for the
 * five clickable views it also keeps the view and installs a listener that forwards to the
 * activity's onClick. unbind nulls those fields, removes the listeners and throws if it is called
 * a second time.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.star.livecloud.R;

public class CreateCourseActivity_ViewBinding implements Unbinder {
  private CreateCourseActivity target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners after the
   * activity's own fields have been nulled.
   */
  private View ivCoverView;
  private View llClassifyView;
  private View btIntroductionView;
  private View llTypeView;
  private View btnCreateView;

  @UiThread
  public CreateCourseActivity_ViewBinding(CreateCourseActivity target) {
    // Binds against the window's decor view, so every id in the activity's content is found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateCourseActivity_ViewBinding(final CreateCourseActivity target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws if the id is missing or the view has a different type;
    // the description string names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", BGATitleBar.class);
    // Clickable views are looked up once, cast into the activity field, remembered for unbind, and
    // given a listener that calls target.onClick, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.ivCover, "field 'ivCover' and method 'onClick'");
    target.ivCover = Utils.castView(view, R.id.ivCover, "field 'ivCover'", ImageView.class);
    ivCoverView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap does not launch a screen or a save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.flCover = Utils.findRequiredViewAsType(source, R.id.flCover, "field 'flCover'", FrameLayout.class);
    target.etTitleBasesettingFragment = Utils.findRequiredViewAsType(source, R.id.et_title_basesetting_fragment, "field 'etTitleBasesettingFragment'", EditText.class);
    target.tvFenlei = Utils.findRequiredViewAsType(source, R.id.tvFenlei, "field 'tvFenlei'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llClassify, "field 'llClassify' and method 'onClick'");
    target.llClassify = Utils.castView(view, R.id.llClassify, "field 'llClassify'", LinearLayout.class);
    llClassifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_introduction, "field 'tvIntroduction'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_introduction, "field 'btIntroduction' and method 'onClick'");
    target.btIntroduction = Utils.castView(view, R.id.bt_introduction, "field 'btIntroduction'", LinearLayout.class);
    btIntroductionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llType, "field 'llType' and method 'onClick'");
    target.llType = Utils.castView(view, R.id.llType, "field 'llType'", LinearLayout.class);
    llTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCreate, "field 'btnCreate' and method 'onClick'");
    target.btnCreate = Utils.castView(view, R.id.btnCreate, "field 'btnCreate'", Button.class);
    btnCreateView = view;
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
    CreateCourseActivity target = this.target;
    // target doubles as the "still bound" flag; clearing it first makes a second unbind throw
    // instead of touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbinding.
    target.title = null;
    target.ivCover = null;
    target.flCover = null;
    target.etTitleBasesettingFragment = null;
    target.tvFenlei = null;
    target.llClassify = null;
    target.tvIntroduction = null;
    target.btIntroduction = null;
    target.tvType = null;
    target.llType = null;
    target.btnCreate = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which capture
    // the activity.
    ivCoverView.setOnClickListener(null);
    ivCoverView = null;
    llClassifyView.setOnClickListener(null);
    llClassifyView = null;
    btIntroductionView.setOnClickListener(null);
    btIntroductionView = null;
    llTypeView.setOnClickListener(null);
    llTypeView = null;
    btnCreateView.setOnClickListener(null);
    btnCreateView = null;
  }
}
