/*
 * Wires ImageCropActivity's title bar and CropImageView by their layout ids and clears them on
 * unbind. findRequiredViewAsType fails if a view is absent or of the wrong type. The one-argument
 * constructor searches the activity window's decor view.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.isseiaoki.simplecropview.CropImageView;
import com.star.livecloud.R;

public class ImageCropActivity_ViewBinding implements Unbinder {
  private ImageCropActivity target;

  @UiThread
  public ImageCropActivity_ViewBinding(ImageCropActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageCropActivity_ViewBinding(ImageCropActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", BGATitleBar.class);
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageCropActivity target = this.target;
    // Nulling target makes a second unbind throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.cropImageView = null;
  }
}
