/*
 * Connects ScreenCoverActivity's annotated fields to the views in its layout and sends taps on the
 * three buttons to its onClick, each through a DebouncingOnClickListener. The clickable views are
 * kept in view2131296457, view2131296461 and view2131296467 so unbind can detach their listeners
 * and clear every reference. unbind may run only once.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.star.livecloud.R;
import com.zhy.autolayout.AutoLinearLayout;

public class ScreenCoverActivity_ViewBinding implements Unbinder {
    private ScreenCoverActivity target;

    private View view2131296457;
    private View view2131296461;
    private View view2131296467;


    @UiThread
    public ScreenCoverActivity_ViewBinding(ScreenCoverActivity target) {
        // With no root given, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScreenCoverActivity_ViewBinding(final ScreenCoverActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", BGATitleBar.class);
        target.bgMap = Utils.findRequiredViewAsType(source, R.id.bg_map, "field 'bgMap'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.bt_map, "field 'btMap' and method 'onClick'");
        target.btMap = Utils.castView(view, R.id.bt_map, "field 'btMap'", AutoLinearLayout.class);
        view2131296457 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_picture, "field 'btPicture' and method 'onClick'");
        target.btPicture = Utils.castView(view, R.id.bt_picture, "field 'btPicture'", AutoLinearLayout.class);
        view2131296461 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_take, "field 'btTake' and method 'onClick'");
        target.btTake = Utils.castView(view, R.id.bt_take, "field 'btTake'", AutoLinearLayout.class);
        view2131296467 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScreenCoverActivity target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.bgMap = null;
        target.btMap = null;
        target.btPicture = null;
        target.btTake = null;

        view2131296457.setOnClickListener(null);
        view2131296457 = null;
        view2131296461.setOnClickListener(null);
        view2131296461 = null;
        view2131296467.setOnClickListener(null);
        view2131296467 = null;
    }
}
