/*
 * Binds the views of AudiencePhoneLoginActivityV2 into its fields and routes clicks on six views
 * to its onViewClicked, using ButterKnife's Utils and DebouncingOnClickListener. The constructor
 * must run after the layout is set, since each lookup requires the view to exist. unbind reverses
 * every field assignment and listener and may be called only once.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.star.livecloud.R;

public class AudiencePhoneLoginActivityV2_ViewBinding implements Unbinder {
    /**
     * Activity being bound; set to null by unbind, which then refuses a second call.
     */
    private AudiencePhoneLoginActivityV2 target;

    /**
     * These view fields keep the clickable views so unbind can remove their listeners; btnBack's
     * view is held only here, since the activity has no field for it.
     */
    private View view2131296475;
    private View view2131298257;
    private View view2131296859;
    private View view2131297137;
    private View view2131297955;
    private View view2131296480;

    @UiThread
    public AudiencePhoneLoginActivityV2_ViewBinding(AudiencePhoneLoginActivityV2 target) {
        // Uses the window's decor view as the root in which all ids are searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AudiencePhoneLoginActivityV2_ViewBinding(final AudiencePhoneLoginActivityV2 target, View source) {
        this.target = target;

        View view;
        // Required lookups throw if the id is missing or the view is not of the given type, naming
        // the field in the message.
        target.tv_user_privacy_protocol = Utils.findRequiredViewAsType(source, R.id.tv_user_privacy_protocol, "field 'tv_user_privacy_protocol'", TextView.class);
        target.tv_service_protocol = Utils.findRequiredViewAsType(source, R.id.tv_service_protocol, "field 'tv_service_protocol'", TextView.class);
        target.cb_protocol = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'cb_protocol'", CheckBox.class);
        // For views that are both a field and a click target, the view is found once, cast into
        // the field, kept for unbind and given a debounced listener that forwards the clicked view
        // to onViewClicked, so the activity tells them apart by id.
        view = Utils.findRequiredView(source, R.id.llLanguage, "field 'llLanguage' and method 'onViewClicked'");
        target.llLanguage = Utils.castView(view, R.id.llLanguage, "field 'llLanguage'", LinearLayout.class);
        view2131297137 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivLogo, "field 'ivLogo' and method 'onViewClicked'");
        target.ivLogo = Utils.castView(view, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
        view2131296859 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onViewClicked'");
        target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
        view2131296480 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvRegister, "field 'tvRegister' and method 'onViewClicked'");
        target.tvRegister = Utils.castView(view, R.id.tvRegister, "field 'tvRegister'", TextView.class);
        view2131297955 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.wx_login, "field 'wxLoginImageView' and method 'onViewClicked'");
        target.wxLoginImageView = Utils.castView(view, R.id.wx_login, "field 'wxLoginImageView'", ImageView.class);
        view2131298257 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llRegister = Utils.findRequiredViewAsType(source, R.id.llRegister, "field 'llRegister'", LinearLayout.class);
        target.llThirdLogin = Utils.findRequiredViewAsType(source, R.id.llThirdLogin, "field 'llThirdLogin'", LinearLayout.class);
        // btnBack is only a click target, so it is found but not cast or assigned to the activity.
        view = Utils.findRequiredView(source, R.id.btnBack, "method 'onViewClicked'");
        view2131296475 = view;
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
        AudiencePhoneLoginActivityV2 target = this.target;
        // A second unbind fails here instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled so the activity stops referring to views after unbinding.
        target.tv_user_privacy_protocol = null;
        target.tv_service_protocol = null;
        target.cb_protocol = null;
        target.llLanguage = null;
        target.ivLogo = null;
        target.btnLogin = null;
        target.tvRegister = null;
        target.wxLoginImageView = null;
        target.llRegister = null;
        target.llThirdLogin = null;

        // Each listener is removed before its view reference is dropped, so the views no longer
        // hold listeners that point back to the activity.
        view2131297137.setOnClickListener(null);
        view2131297137 = null;
        view2131296859.setOnClickListener(null);
        view2131296859 = null;
        view2131296480.setOnClickListener(null);
        view2131296480 = null;
        view2131297955.setOnClickListener(null);
        view2131297955 = null;
        view2131298257.setOnClickListener(null);
        view2131298257 = null;
        view2131296475.setOnClickListener(null);
        view2131296475 = null;
    }
}
