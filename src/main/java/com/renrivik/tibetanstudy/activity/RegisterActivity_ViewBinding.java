/*
 * Looks up seven views of the registration screen in a root view and stores them in the fields of
 * a RegisterActivity, then sets those fields back to null in unbind. The constructor must run on
 * the UI thread after the layout exists, and unbind may run only once per binding.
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

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view there is of another type, so
    // the layout must contain all seven ids.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llPsw = Utils.findRequiredViewAsType(source, R.id.llPsw, "field 'llPsw'", LinearLayout.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.editPhone, "field 'editPhone'", EditText.class);
    target.editPsw = Utils.findRequiredViewAsType(source, R.id.editPsw, "field 'editPsw'", EditText.class);
    target.editCode = Utils.findRequiredViewAsType(source, R.id.editCode, "field 'editCode'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", Button.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btnRegister, "field 'btnRegister'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.llPsw = null;
    target.editPhone = null;
    target.editPsw = null;
    target.editCode = null;
    target.btnSend = null;
    target.btnRegister = null;

    // Dropping the reference leaves the binding holding neither the activity nor its views.
    this.target = null;
  }
}
