/*
 * Finds the seven views that a CourseActivity uses in the given root view and stores them in the
 * activity's fields; unbind sets those fields to null again. The constructor has to run before the
 * activity reads any of the fields. unbind works only once: a second call finds target null and
 * throws IllegalStateException.
 */
package com.renrivik.tibetanstudy.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrivik.tibetanstudy.R;

public class CourseActivity_ViewBinding<T extends CourseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CourseActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception if the id is missing or the view has another type. The
    // exception message carries the quoted field description, so a layout missing one of these ids
    // fails here instead of leaving a null field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.textSubtitle = Utils.findRequiredViewAsType(source, R.id.textSubtitle, "field 'textSubtitle'", TextView.class);
    target.textBottomLeft = Utils.findRequiredViewAsType(source, R.id.textBottomLeft, "field 'textBottomLeft'", TextView.class);
    target.textBottomRight = Utils.findRequiredViewAsType(source, R.id.textBottomRight, "field 'textBottomRight'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the field into a local lets the null check and the clearing work on one reference
    // before the field itself is cleared.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.imgCover = null;
    target.textTitle = null;
    target.textSubtitle = null;
    target.textBottomLeft = null;
    target.textBottomRight = null;
    target.recyclerView = null;

    // Clearing target last marks the binding as used up, which is what the null check at the top
    // of unbind tests.
    this.target = null;
  }
}
