/*
 * Connects the views of a ResumeActivity layout to seven of the activity's fields and later
 * detaches them. The one-argument constructor searches the window's decor view, so the activity's
 * content view must already be set; the two-argument constructor looks each id up under the given
 * root instead. unbind sets every bound field back to null and works only once per binding.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.star.livecloud.R;
import com.zhy.autolayout.AutoLinearLayout;

public class ResumeActivity_ViewBinding implements Unbinder {
  private ResumeActivity target;

  @UiThread
  public ResumeActivity_ViewBinding(ResumeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResumeActivity_ViewBinding(ResumeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error that names the quoted field when the id is absent
    // under source or the view is not of the given class. Each of these views must therefore exist
    // in the layout.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", BGATitleBar.class);
    target.etIntroduction = Utils.findRequiredViewAsType(source, R.id.etIntroduction, "field 'etIntroduction'", EditText.class);
    target.zzc = Utils.findRequiredViewAsType(source, R.id.zzc, "field 'zzc'", ImageView.class);
    target.xxxxx = Utils.findRequiredViewAsType(source, R.id.xxxxx, "field 'xxxxx'", AutoLinearLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.llUploadPic = Utils.findRequiredViewAsType(source, R.id.llUploadPic, "field 'llUploadPic'", AutoLinearLayout.class);
    target.svMainIntroductionAvtivity = Utils.findRequiredViewAsType(source, R.id.sv_main_introduction_avtivity, "field 'svMainIntroductionAvtivity'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResumeActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.etIntroduction = null;
    target.zzc = null;
    target.xxxxx = null;
    target.rvList = null;
    target.llUploadPic = null;
    target.svMainIntroductionAvtivity = null;
  }
}
