/*
 * Binds the list and swipe-refresh views of a PostListFragment from its inflated root and nulls
 * them in unbind. The constructor expects to run on the UI thread.
 */
package com.renrivik.tibetanstudy.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrivik.tibetanstudy.R;

public class PostListFragment_ViewBinding<T extends PostListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PostListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Both ids must be in the inflated layout, or the lookup throws while the fragment builds its
    // view.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.swipeLayout = null;

    this.target = null;
  }
}
