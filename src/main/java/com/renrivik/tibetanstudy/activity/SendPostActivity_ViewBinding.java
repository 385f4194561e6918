/*
 * Binds the eleven views of SendPostActivity to its annotated fields when the activity calls
 * ButterKnife.bind, and clears them again in unbind. The constructor looks up each id in the
 * source view and assigns it with its declared type. unbind nulls every field and then the target,
 * so a second call fails.
 */
package com.renrivik.tibetanstudy.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrivik.tibetanstudy.R;

// Generated code from Butter Knife. Do not modify!
public class SendPostActivity_ViewBinding<T extends SendPostActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SendPostActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, and the quoted field name is used in the error message when the
    // view is absent or of another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.editContent, "field 'editContent'", EditText.class);
    target.rlCover1 = Utils.findRequiredViewAsType(source, R.id.rlCover1, "field 'rlCover1'", FrameLayout.class);
    target.rlCover2 = Utils.findRequiredViewAsType(source, R.id.rlCover2, "field 'rlCover2'", FrameLayout.class);
    target.rlCover3 = Utils.findRequiredViewAsType(source, R.id.rlCover3, "field 'rlCover3'", FrameLayout.class);
    target.imgCover1 = Utils.findRequiredViewAsType(source, R.id.imgCover1, "field 'imgCover1'", ImageView.class);
    target.imgCover2 = Utils.findRequiredViewAsType(source, R.id.imgCover2, "field 'imgCover2'", ImageView.class);
    target.imgCover3 = Utils.findRequiredViewAsType(source, R.id.imgCover3, "field 'imgCover3'", ImageView.class);
    target.imgDelete1 = Utils.findRequiredViewAsType(source, R.id.imgDelete1, "field 'imgDelete1'", ImageView.class);
    target.imgDelete2 = Utils.findRequiredViewAsType(source, R.id.imgDelete2, "field 'imgDelete2'", ImageView.class);
    target.imgDelete3 = Utils.findRequiredViewAsType(source, R.id.imgDelete3, "field 'imgDelete3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.editContent = null;
    target.rlCover1 = null;
    target.rlCover2 = null;
    target.rlCover3 = null;
    target.imgCover1 = null;
    target.imgCover2 = null;
    target.imgCover3 = null;
    target.imgDelete1 = null;
    target.imgDelete2 = null;
    target.imgDelete3 = null;

    // Dropping the target marks this binding as cleared.
    this.target = null;
  }
}
