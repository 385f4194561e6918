/*
 * Puts the two language buttons of a WelcomeActivity into its fields and clears them in unbind,
 * which throws if called a second time.
 */
package com.renrivik.tibetanstudy.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrivik.tibetanstudy.R;

public class WelcomeActivity_ViewBinding<T extends WelcomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WelcomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnZh = Utils.findRequiredViewAsType(source, R.id.btnZh, "field 'btnZh'", Button.class);
    target.btnBo = Utils.findRequiredViewAsType(source, R.id.btnBo, "field 'btnBo'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws once bindings have been cleared, so unbind pairs one to one with construction.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnZh = null;
    target.btnBo = null;

    this.target = null;
  }
}
