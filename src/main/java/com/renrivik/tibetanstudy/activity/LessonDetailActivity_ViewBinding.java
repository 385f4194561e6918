/*
 * Binds nine fields of a LessonDetailActivity to views in the given root and routes clicks on
 * txtSend to sendComment. unbind sets the fields to null, then removes that click listener. A
 * second unbind throws IllegalStateException before touching anything.
 */
package com.renrivik.tibetanstudy.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrivik.tibetanstudy.R;

public class LessonDetailActivity_ViewBinding<T extends LessonDetailActivity> implements Unbinder {
  protected T target;

  private View viewTxtSend;

  @UiThread
  public LessonDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", TextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.txtComment = Utils.findRequiredViewAsType(source, R.id.txtComment, "field 'txtComment'", TextView.class);
    target.editComment = Utils.findRequiredViewAsType(source, R.id.editComment, "field 'editComment'", EditText.class);
    // txtSend is first looked up as a plain View. That one view then serves both the typed field
    // and the click listener. The message names both the field and the method for the error case.
    view = Utils.findRequiredView(source, R.id.txtSend, "field 'txtSend' and method 'sendComment'");
    target.txtSend = Utils.castView(view, R.id.txtSend, "field 'txtSend'", TextView.class);
    // The view is kept so unbind can remove the listener after the target's fields have been set
    // to null.
    viewTxtSend = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run a reset
    // posted after the first one. A quick double tap therefore calls sendComment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the final constructor parameter, not the target field, which unbind sets
        // to null.
        target.sendComment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.txtTitle = null;
    target.imgCover = null;
    target.txtContent = null;
    target.videoView = null;
    target.recyclerView = null;
    target.txtComment = null;
    target.editComment = null;
    target.txtSend = null;

    this.target = null;

    // Removing the listener drops the view's reference to the activity through it. A repeated
    // unbind throws earlier, so this line never runs with viewTxtSend already null.
    viewTxtSend.setOnClickListener(null);
    viewTxtSend = null;
  }
}
