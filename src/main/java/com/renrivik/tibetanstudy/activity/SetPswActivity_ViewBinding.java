/*
 * Fills the six view fields of a SetPswActivity, or a subclass, from a source view by resource id,
 * and clears them again on unbind.
 */
package com.renrivik.tibetanstudy.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrivik.tibetanstudy.R;

public class SetPswActivity_ViewBinding<T extends SetPswActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SetPswActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent from the layout or the view has another
    // type, so a layout lacking any of these views fails at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llOldPsw = Utils.findRequiredViewAsType(source, R.id.llOldPsw, "field 'llOldPsw'", LinearLayout.class);
    target.editOldPsw = Utils.findRequiredViewAsType(source, R.id.editOldPsw, "field 'editOldPsw'", EditText.class);
    target.editNewPsw = Utils.findRequiredViewAsType(source, R.id.editNewPsw, "field 'editNewPsw'", EditText.class);
    target.editNewPsw2 = Utils.findRequiredViewAsType(source, R.id.editNewPsw2, "field 'editNewPsw2'", EditText.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding works once: the target is nulled at the end, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.llOldPsw = null;
    target.editOldPsw = null;
    target.editNewPsw = null;
    target.editNewPsw2 = null;
    target.btnDone = null;

    this.target = null;
  }
}
