/*
 * Fills the four view fields of SelectServerActivity.ViewHolder from a row view and clears them
 * again on unbind. The constructor looks up each view by id and expected type. unbind nulls both
 * its target and the fields.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.star.livecloud.R;

public class SelectServerActivity$ViewHolder_ViewBinding implements Unbinder {
  private SelectServerActivity.ViewHolder target;

  @UiThread
  public SelectServerActivity$ViewHolder_ViewBinding(SelectServerActivity.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field description when the id is absent from the row or
    // the view has another type.
    target.ivUserImg = Utils.findRequiredViewAsType(source, R.id.ivUserImg, "field 'ivUserImg'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvServerName = Utils.findRequiredViewAsType(source, R.id.tvServerName, "field 'tvServerName'", TextView.class);
    target.llitem = Utils.findRequiredViewAsType(source, R.id.llItem, "field 'llitem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectServerActivity.ViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserImg = null;
    target.tvUserName = null;
    target.tvServerName = null;
    target.llitem = null;
  }
}
