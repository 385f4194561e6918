/*
 * Finds the toolbar, the home content, the banner and section rows and the two lists of a
 * MainActivity in the given root view, and sets them to null on unbind. A second unbind throws
 * IllegalStateException.
 */
package com.renrivik.tibetanstudy.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrivik.tibetanstudy.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another type throws an exception carrying the quoted field
    // description.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // homeContent is typed as plain View, since MainActivity only toggles its visibility.
    target.homeContent = Utils.findRequiredViewAsType(source, R.id.homeContent, "field 'homeContent'", View.class);
    target.llBanner = Utils.findRequiredViewAsType(source, R.id.llBanner, "field 'llBanner'", LinearLayout.class);
    target.llSection = Utils.findRequiredViewAsType(source, R.id.llSection, "field 'llSection'", LinearLayout.class);
    target.rvLesson = Utils.findRequiredViewAsType(source, R.id.rvLesson, "field 'rvLesson'", RecyclerView.class);
    target.rvCourse = Utils.findRequiredViewAsType(source, R.id.rvCourse, "field 'rvCourse'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.homeContent = null;
    target.llBanner = null;
    target.llSection = null;
    target.rvLesson = null;
    target.rvCourse = null;

    // Clearing target last makes a repeated unbind fail at the null check above.
    this.target = null;
  }
}
