/*
 * Connects a CourseSelectTypeActivity to its layout. The constructor looks up each bound view by
 * id under a root view and assigns it to the activity's field. The three option rows llPay,
 * llPublic and llStudent also get click listeners that call the activity's onClick with the
 * clicked view. Those rows are kept in fields so unbind can remove their listeners; unbind then
 * nulls every field and refuses to run twice.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.star.livecloud.R;

public class CourseSelectTypeActivity_ViewBinding implements Unbinder {
    private CourseSelectTypeActivity target;

    /**
     * Option rows that received a listener, kept only so unbind can detach it.
     */
    private View view2131297156;
    private View view2131297162;
    private View view2131297198;

    @UiThread
    public CourseSelectTypeActivity_ViewBinding(CourseSelectTypeActivity target) {
        // Lookups run from the window's decor view, so setContentView must already have run, as it
        // does in onCreate before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CourseSelectTypeActivity_ViewBinding(final CourseSelectTypeActivity target, View source) {
        this.target = target;

        View view;
        // A required view that is absent or of the wrong type fails binding with an exception
        // naming the field.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", BGATitleBar.class);
        target.ivPay = Utils.findRequiredViewAsType(source, R.id.ivPay, "field 'ivPay'", ImageView.class);
        target.rbFixed = Utils.findRequiredViewAsType(source, R.id.rb_fixed, "field 'rbFixed'", RadioButton.class);
        target.rbPer = Utils.findRequiredViewAsType(source, R.id.rb_per, "field 'rbPer'", RadioButton.class);
        target.rgPay = Utils.findRequiredViewAsType(source, R.id.rg_Pay, "field 'rgPay'", RadioGroup.class);
        target.recyclerPay = Utils.findRequiredViewAsType(source, R.id.recycler_pay, "field 'recyclerPay'", RecyclerView.class);
        target.etPaymoneySeletetypeActivity = Utils.findRequiredViewAsType(source, R.id.et_paymoney_seletetype_activity, "field 'etPaymoneySeletetypeActivity'", EditText.class);
        target.llFixed = Utils.findRequiredViewAsType(source, R.id.ll_fixed, "field 'llFixed'", LinearLayout.class);
        target.llSetPay = Utils.findRequiredViewAsType(source, R.id.llSetPay, "field 'llSetPay'", LinearLayout.class);
        // Each option row is found, cast, remembered and given a debouncing listener that
        // suppresses rapid repeat clicks; all three reach the same onClick, which branches on the
        // view id.
        view = Utils.findRequiredView(source, R.id.llPay, "field 'llPay' and method 'onClick'");
        target.llPay = Utils.castView(view, R.id.llPay, "field 'llPay'", LinearLayout.class);
        view2131297156 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivPublic = Utils.findRequiredViewAsType(source, R.id.ivPublic, "field 'ivPublic'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.llPublic, "field 'llPublic' and method 'onClick'");
        target.llPublic = Utils.castView(view, R.id.llPublic, "field 'llPublic'", LinearLayout.class);
        view2131297162 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivStudent = Utils.findRequiredViewAsType(source, R.id.ivStudent, "field 'ivStudent'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.llStudent, "field 'llStudent' and method 'onClick'");
        target.llStudent = Utils.castView(view, R.id.llStudent, "field 'llStudent'", LinearLayout.class);
        view2131297198 = view;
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
        CourseSelectTypeActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.ivPay = null;
        target.rbFixed = null;
        target.rbPer = null;
        target.rgPay = null;
        target.recyclerPay = null;
        target.etPaymoneySeletetypeActivity = null;
        target.llFixed = null;
        target.llSetPay = null;
        target.llPay = null;
        target.ivPublic = null;
        target.llPublic = null;
        target.ivStudent = null;
        target.llStudent = null;

        // With the listeners detached, clicks after unbind no longer reach onClick, whose fields
        // are now null.
        view2131297156.setOnClickListener(null);
        view2131297156 = null;
        view2131297162.setOnClickListener(null);
        view2131297162 = null;
        view2131297198.setOnClickListener(null);
        view2131297198 = null;
    }
}
