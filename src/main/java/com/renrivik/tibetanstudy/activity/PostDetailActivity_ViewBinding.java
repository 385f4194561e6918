/*
 * Binds thirteen fields of a PostDetailActivity to views in the given root and routes clicks on
 * txtSend to sendComment. unbind sets every field to null, then removes that listener. The
 * constructor must finish before the activity reads the fields, and unbind runs only once.
 */
package com.renrivik.tibetanstudy.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import com.renrivik.tibetanstudy.R;

public class PostDetailActivity_ViewBinding<T extends PostDetailActivity> implements Unbinder {
  protected T target;

  private View viewTxtSend;

  @UiThread
  public PostDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The avatar must be a RoundedImageView; a plain ImageView under this id fails the type check.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", RoundedImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", TextView.class);
    // Three separate cover image views plus their container llCovers are bound, so the activity
    // can fill or hide them as a group.
    target.imgCover1 = Utils.findRequiredViewAsType(source, R.id.imgCover1, "field 'imgCover1'", ImageView.class);
    target.imgCover2 = Utils.findRequiredViewAsType(source, R.id.imgCover2, "field 'imgCover2'", ImageView.class);
    target.imgCover3 = Utils.findRequiredViewAsType(source, R.id.imgCover3, "field 'imgCover3'", ImageView.class);
    target.llCovers = Utils.findRequiredViewAsType(source, R.id.llCovers, "field 'llCovers'", LinearLayout.class);
    // The send view is looked up once as a View and then cast for the field, so the listener and
    // the field share the same view.
    view = Utils.findRequiredView(source, R.id.txtSend, "field 'txtSend' and method 'sendComment'");
    target.txtSend = Utils.castView(view, R.id.txtSend, "field 'txtSend'", TextView.class);
    // The view is kept so unbind can remove the listener after the target is cleared.
    viewTxtSend = view;
    // DebouncingOnClickListener ignores extra clicks until a reset posted to the main thread has
    // run, so a double tap sends one comment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the final constructor parameter, not the target field that unbind sets to
        // null.
        target.sendComment();
      }
    });
    // These lookups come after the listener is set. If one of these views is missing, the
    // exception is thrown with the listener already attached to txtSend.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.editComment = Utils.findRequiredViewAsType(source, R.id.editComment, "field 'editComment'", EditText.class);
    target.txtComment = Utils.findRequiredViewAsType(source, R.id.txtComment, "field 'txtComment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.imgAvatar = null;
    target.txtName = null;
    target.txtTime = null;
    target.txtContent = null;
    target.imgCover1 = null;
    target.imgCover2 = null;
    target.imgCover3 = null;
    target.llCovers = null;
    target.txtSend = null;
    target.recyclerView = null;
    target.editComment = null;
    target.txtComment = null;

    this.target = null;

    // Removing the listener drops the view's reference to the activity through it. A repeated
    // unbind throws before this point, so viewTxtSend is never null here.
    viewTxtSend.setOnClickListener(null);
    viewTxtSend = null;
  }
}
