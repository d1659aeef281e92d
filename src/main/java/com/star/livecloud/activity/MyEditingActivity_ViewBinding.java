/*
 * Connects MyEditingActivity to its layout. The constructor looks up each view by id in the root
 * view and stores it in the activity's fields. It also gives the five row containers click
 * listeners that forward to the activity's onClick. unbind reverses this by clearing the fields
 * and listeners, and it may run only once. A missing or wrongly typed view makes the lookup
 * helpers throw, and the description strings name the field in the message.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.star.livecloud.R;

public class MyEditingActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the bindings as cleared.
   */
  private MyEditingActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View btPictureView;
  private View btNameView;
  private View btSexView;
  private View btBirthdayView;
  private View btIntroductionView;

  @UiThread
  public MyEditingActivity_ViewBinding(MyEditingActivity target) {
    // Uses the window's decor view as the root, so ids anywhere in the activity's content are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyEditingActivity_ViewBinding(final MyEditingActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", BGATitleBar.class);
    // The row is looked up as a plain View to attach the listener, then cast to LinearLayout for
    // the field. The description names both uses for error messages.
    view = Utils.findRequiredView(source, R.id.bt_picture, "field 'btPicture' and method 'onClick'");
    target.btPicture = Utils.castView(view, R.id.bt_picture, "field 'btPicture'", LinearLayout.class);
    btPictureView = view;
    // DebouncingOnClickListener filters rapid repeat taps before doClick passes the view to
    // onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_name, "field 'btName' and method 'onClick'");
    target.btName = Utils.castView(view, R.id.bt_name, "field 'btName'", LinearLayout.class);
    btNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_sex, "field 'btSex' and method 'onClick'");
    target.btSex = Utils.castView(view, R.id.bt_sex, "field 'btSex'", LinearLayout.class);
    btSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_birthday, "field 'btBirthday' and method 'onClick'");
    target.btBirthday = Utils.castView(view, R.id.bt_birthday, "field 'btBirthday'", LinearLayout.class);
    btBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvLive = Utils.findRequiredViewAsType(source, R.id.tv_live, "field 'tvLive'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_introduction, "field 'btIntroduction' and method 'onClick'");
    target.btIntroduction = Utils.castView(view, R.id.bt_introduction, "field 'btIntroduction'", LinearLayout.class);
    btIntroductionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivPicture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'ivPicture'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyEditingActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are nulled, any activity code that touches the bound fields finds null.
    target.title = null;
    target.btPicture = null;
    target.tvName = null;
    target.btName = null;
    target.tvSex = null;
    target.btSex = null;
    target.tvBirthday = null;
    target.btBirthday = null;
    target.tvLive = null;
    target.btIntroduction = null;
    target.ivPicture = null;

    // Listeners are removed so the views no longer hold the anonymous listeners that reference the
    // activity.
    btPictureView.setOnClickListener(null);
    btPictureView = null;
    btNameView.setOnClickListener(null);
    btNameView = null;
    btSexView.setOnClickListener(null);
    btSexView = null;
    btBirthdayView.setOnClickListener(null);
    btBirthdayView = null;
    btIntroductionView.setOnClickListener(null);
    btIntroductionView = null;
  }
}
