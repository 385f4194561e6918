/*
 * Finds the toolbar, the phone and password fields and the three buttons of a LoginActivity in the
 * given root view, and sets them to null on unbind. LoginActivity sets its own listeners on these
 * buttons, so this binding holds no listeners of its own.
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

import com.renrivik.tibetanstudy.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another type throws an exception whose message carries the quoted
    // field description, so a broken layout stops here.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.editPhone, "field 'editPhone'", EditText.class);
    target.editPsw = Utils.findRequiredViewAsType(source, R.id.editPsw, "field 'editPsw'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btnLogin'", Button.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btnRegister, "field 'btnRegister'", Button.class);
    target.btnForget = Utils.findRequiredViewAsType(source, R.id.btnForget, "field 'btnForget'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // If target is already null, unbind was called before and throws instead of clearing again.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.editPhone = null;
    target.editPsw = null;
    target.btnLogin = null;
    target.btnRegister = null;
    target.btnForget = null;

    // Clearing target last is what makes a second unbind fail at the null check.
    this.target = null;
  }
}
