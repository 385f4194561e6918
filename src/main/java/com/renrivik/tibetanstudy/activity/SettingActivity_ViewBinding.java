/*
 * Binds the toolbar and the two SettingView rows of a SettingActivity from its root view and nulls
 * them in unbind. Lookups throw when an id is absent.
 */
package com.renrivik.tibetanstudy.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dtr.settingview.lib.SettingView;

import com.renrivik.tibetanstudy.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Both rows must be SettingView instances in the layout; the cast is checked by the lookup.
    target.settingView1 = Utils.findRequiredViewAsType(source, R.id.settingView1, "field 'settingView1'", SettingView.class);
    target.settingView2 = Utils.findRequiredViewAsType(source, R.id.settingView2, "field 'settingView2'", SettingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.settingView1 = null;
    target.settingView2 = null;

    this.target = null;
  }
}
