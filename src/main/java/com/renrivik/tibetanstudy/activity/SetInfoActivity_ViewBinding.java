/*
 * Fills the toolbar, avatar image, name field and done button of a SetInfoActivity from its root
 * view, and clears them in unbind. The binding holds the target until unbind, which subclasses
 * overriding it must still call through super.
 */
package com.renrivik.tibetanstudy.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import com.renrivik.tibetanstudy.R;

public class SetInfoActivity_ViewBinding<T extends SetInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SetInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The avatar view in the layout must be a RoundedImageView, or the typed lookup throws.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", RoundedImageView.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.editName, "field 'editName'", EditText.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice; the second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.imgAvatar = null;
    target.editName = null;
    target.btnDone = null;

    this.target = null;
  }
}
