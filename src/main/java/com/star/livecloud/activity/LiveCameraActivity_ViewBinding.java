/*
 * Fills twelve view fields of LiveCameraActivity from the layout and clears them on unbind,
 * following ButterKnife's generated binding pattern. Each lookup uses findRequiredViewAsType,
 * which throws if the id is absent or the view has another type, so every listed id must exist in
 * the inflated layout. The single-argument constructor searches the window's decor view, which
 * only contains these views after setContentView. unbind nulls the target first and then each
 * field, so any later access to these fields from the activity sees null. Calling unbind a second
 * time throws.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.star.livecloud.R;
import com.star.livecloud.myview.FocusView;

public class LiveCameraActivity_ViewBinding implements Unbinder {
    private LiveCameraActivity target;

    @UiThread
    public LiveCameraActivity_ViewBinding(LiveCameraActivity target) {
        // The decor view is the search root, so this must run after the activity's layout is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LiveCameraActivity_ViewBinding(LiveCameraActivity target, View source) {
        this.target = target;

        target.llShowVisterDialog = Utils.findRequiredViewAsType(source, R.id.llShowVisterDialog, "field 'llShowVisterDialog'", LinearLayout.class);
        // The field name differs from its id: rootView is bound from fl_main_liveradio_activity.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.fl_main_liveradio_activity, "field 'rootView'", FrameLayout.class);
        target.ShowNewLL = Utils.findRequiredViewAsType(source, R.id.ShowNewLL, "field 'ShowNewLL'", LinearLayout.class);
        target.ShowNewTV = Utils.findRequiredViewAsType(source, R.id.ShowNewTV, "field 'ShowNewTV'", TextView.class);
        target.llGongGao = Utils.findRequiredViewAsType(source, R.id.llGongGao, "field 'llGongGao'", LinearLayout.class);
        // myFocusView is bound from the id focusing, while ivFocusing and tvFocusing below use
        // separate ids.
        target.myFocusView = Utils.findRequiredViewAsType(source, R.id.focusing, "field 'myFocusView'", FocusView.class);
        // btStart is bound as a TextView, so the layout view with this id must be a TextView or a
        // subclass.
        target.btStart = Utils.findRequiredViewAsType(source, R.id.bt_start, "field 'btStart'", TextView.class);
        target.llAllBan = Utils.findRequiredViewAsType(source, R.id.llAllBan, "field 'llAllBan'", LinearLayout.class);
        target.banSayImage = Utils.findRequiredViewAsType(source, R.id.banSayImage, "field 'banSayImage'", ImageView.class);
        target.banSayText = Utils.findRequiredViewAsType(source, R.id.banSayText, "field 'banSayText'", TextView.class);
        target.ivFocusing = Utils.findRequiredViewAsType(source, R.id.iv_focusing, "field 'ivFocusing'", ImageView.class);
        target.tvFocusing = Utils.findRequiredViewAsType(source, R.id.tv_focusing, "field 'tvFocusing'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveCameraActivity target = this.target;
        // Guards against a second unbind, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields releases the activity's references to these views after unbinding.
        target.llShowVisterDialog = null;
        target.rootView = null;
        target.ShowNewLL = null;
        target.ShowNewTV = null;
        target.llGongGao = null;
        target.myFocusView = null;
        target.btStart = null;
        target.llAllBan = null;
        target.banSayImage = null;
        target.banSayText = null;
        target.ivFocusing = null;
        target.tvFocusing = null;
    }
}
