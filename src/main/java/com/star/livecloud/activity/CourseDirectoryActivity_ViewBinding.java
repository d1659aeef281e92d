/*
 * Connects a CourseDirectoryActivity to its layout. Each view the activity uses is looked up by id
 * under a root view and stored in the activity's matching field. Four of them (back, menu, edit
 * and new-curriculum) also get click listeners that forward to the activity's single onClick.
 * Those four views are also kept here so that unbind can detach their listeners and drop every
 * field reference, after which a second unbind is refused.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ButtonBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.star.livecloud.R;
import com.star.livecloud.myview.JudgeNestedScrollView;
import com.zhy.autolayout.AutoLinearLayout;

public class CourseDirectoryActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in; unbind sets it to null, and that is how a repeated
     * unbind is detected.
     */
    private CourseDirectoryActivity target;

    /**
     * Views that received a click listener, kept only so unbind can remove that listener again.
     */
    private View view2131296454;
    private View view2131296923;
    private View view2131296976;
    private View view2131296459;

    @UiThread
    public CourseDirectoryActivity_ViewBinding(CourseDirectoryActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CourseDirectoryActivity_ViewBinding(final CourseDirectoryActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws an exception quoting the field description if the id is absent
        // or the view has another type, so a layout that drops one of these views breaks binding
        // straight away.
        target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
        target.collapse = Utils.findRequiredViewAsType(source, R.id.collapse, "field 'collapse'", CollapsingToolbarLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", JudgeNestedScrollView.class);
        // Clickable views are found as a plain View first and cast afterwards, because the same
        // object is both stored in the field and given a listener.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view2131296923 = view;
        // The debouncing listener suppresses rapid repeat clicks and passes the clicked view on,
        // so onClick must branch on its id to tell the four views apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.toolbarUsername = Utils.findRequiredViewAsType(source, R.id.toolbar_username, "field 'toolbarUsername'", TextView.class);
        target.buttonBarLayout = Utils.findRequiredViewAsType(source, R.id.buttonBarLayout, "field 'buttonBarLayout'", ButtonBarLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_menu, "field 'ivMenu' and method 'onClick'");
        target.ivMenu = Utils.castView(view, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
        view2131296976 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.flActivity = Utils.findRequiredViewAsType(source, R.id.fl_activity, "field 'flActivity'", FrameLayout.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", SlidingTabLayout.class);
        view = Utils.findRequiredView(source, R.id.bt_edit, "field 'btEdit' and method 'onClick'");
        target.btEdit = Utils.castView(view, R.id.bt_edit, "field 'btEdit'", LinearLayout.class);
        view2131296454 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_new_curriculum, "field 'btNewCurriculum' and method 'onClick'");
        target.btNewCurriculum = Utils.castView(view, R.id.bt_new_curriculum, "field 'btNewCurriculum'", LinearLayout.class);
        view2131296459 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.llBt = Utils.findRequiredViewAsType(source, R.id.ll_bt, "field 'llBt'", LinearLayout.class);
        target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", SlidingTabLayout.class);
        target.auto = Utils.findRequiredViewAsType(source, R.id.auto, "field 'auto'", AutoLinearLayout.class);
        target.llTabs = Utils.findRequiredViewAsType(source, R.id.ll_tabs, "field 'llTabs'", AutoLinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseDirectoryActivity target = this.target;
        // A binding can be cleared only once; the second call finds target already null and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so the guard above trips on any later call even if
        // a step below throws.
        this.target = null;

        // After this the activity no longer holds any of the bound views.
        target.ivHeader = null;
        target.collapse = null;
        target.viewPager = null;
        target.scrollView = null;
        target.ivBack = null;
        target.toolbarUsername = null;
        target.buttonBarLayout = null;
        target.ivMenu = null;
        target.toolbar = null;
        target.flActivity = null;
        target.tabs = null;
        target.btEdit = null;
        target.btNewCurriculum = null;
        target.llBt = null;
        target.tab = null;
        target.auto = null;
        target.llTabs = null;

        // Listener removal and release of the stored view go in pairs, so none of the four views
        // keeps a listener that calls back into the activity.
        view2131296923.setOnClickListener(null);
        view2131296923 = null;
        view2131296976.setOnClickListener(null);
        view2131296976 = null;
        view2131296454.setOnClickListener(null);
        view2131296454 = null;
        view2131296459.setOnClickListener(null);
        view2131296459 = null;
    }
}
