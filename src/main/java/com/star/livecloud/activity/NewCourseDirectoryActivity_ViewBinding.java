/*
 * Binds the views of a NewCourseDirectoryActivity layout onto the activity's fields and sends
 * clicks on four of them to the activity's single onClick method. The constructor looks up each id
 * under a source view and fails at once if a required view is missing or has the wrong type. It
 * keeps the four clickable views in its own fields so that unbind can detach their listeners after
 * it has nulled the activity's fields. A binding is used once: construct it, then call unbind at
 * most one time.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.star.livecloud.R;
import com.zhy.autolayout.AutoLinearLayout;

public class NewCourseDirectoryActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind runs; null means the bindings are already cleared.
   */
  private NewCourseDirectoryActivity target;

  /**
   * These click views are kept apart from the target's fields because unbind nulls those fields
   * first and still needs the views to remove their listeners.
   */
  private View ivBackClickView;
  private View ivMenuClickView;
  private View btEditClickView;
  private View btNewCurriculumClickView;

  @UiThread
  public NewCourseDirectoryActivity_ViewBinding(NewCourseDirectoryActivity target) {
    // Searches the activity's whole window decor view, so any id inside the content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewCourseDirectoryActivity_ViewBinding(final NewCourseDirectoryActivity target,
      View source) {
    this.target = target;

    // Each clickable view is looked up once and then cast to its field type, so the field and the
    // listener share the same instance.
    View view;
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClickView = view;
    // The debouncing listener filters rapid repeat clicks before forwarding them. All four buttons
    // go to the same target.onClick, which must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbarUsername = Utils.findRequiredViewAsType(source, R.id.toolbar_username, "field 'toolbarUsername'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'ivMenu' and method 'onClick'");
    target.ivMenu = Utils.castView(view, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    ivMenuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.bt_edit, "field 'btEdit' and method 'onClick'");
    target.btEdit = Utils.castView(view, R.id.bt_edit, "field 'btEdit'", AutoLinearLayout.class);
    btEditClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_new_curriculum, "field 'btNewCurriculum' and method 'onClick'");
    target.btNewCurriculum = Utils.castView(view, R.id.bt_new_curriculum, "field 'btNewCurriculum'", AutoLinearLayout.class);
    btNewCurriculumClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llBt = Utils.findRequiredViewAsType(source, R.id.ll_bt, "field 'llBt'", AutoLinearLayout.class);
    target.backdrop = Utils.findRequiredViewAsType(source, R.id.backdrop, "field 'backdrop'", AutoLinearLayout.class);
    target.cdLl = Utils.findRequiredViewAsType(source, R.id.cd_ll, "field 'cdLl'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCourseDirectoryActivity target = this.target;
    // A second unbind call finds target null and throws, because the first call cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeader = null;
    target.ivBack = null;
    target.toolbarUsername = null;
    target.ivMenu = null;
    target.toolbar = null;
    target.tab = null;
    target.viewPager = null;
    target.btEdit = null;
    target.btNewCurriculum = null;
    target.llBt = null;
    target.backdrop = null;
    target.cdLl = null;

    // Removing the listeners stops these views from keeping the anonymous listeners alive, since
    // each listener holds the activity.
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
    ivMenuClickView.setOnClickListener(null);
    ivMenuClickView = null;
    btEditClickView.setOnClickListener(null);
    btEditClickView = null;
    btNewCurriculumClickView.setOnClickListener(null);
    btNewCurriculumClickView = null;
  }
}
