/*
 * Binds the crop view, the done button and the toolbar of a CropActivity from the given root view,
 * and sets them to null on unbind. A second unbind throws IllegalStateException.
 */
package com.renrivik.tibetanstudy.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.isseiaoki.simplecropview.CropImageView;

import com.renrivik.tibetanstudy.R;

public class CropActivity_ViewBinding<T extends CropActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CropActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The layout id is cropImageView but the field is mCropView. If the view is missing or of the
    // wrong type, the error names the field, not the id.
    target.mCropView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropView'", CropImageView.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCropView = null;
    target.btnDone = null;
    target.toolbar = null;

    // A null target is how a repeated unbind is detected.
    this.target = null;
  }
}
