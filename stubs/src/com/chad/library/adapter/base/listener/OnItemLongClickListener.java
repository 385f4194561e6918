// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library): a small replacement written from the app's calls.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Reports long presses only: a GestureDetector is built on the first touch and finds the child
 * under the press, then passes its adapter position minus the header count. onInterceptTouchEvent
 * always returns false, so touches still reach the items.
 */
public abstract class OnItemLongClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector detector;
    private RecyclerView recyclerView;

    public abstract void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        feed(rv, e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        feed(rv, e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void feed(RecyclerView rv, MotionEvent e) {
        recyclerView = rv;
        if (detector == null) {
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent ev) {
                    handleLongPress(ev);
                }
            });
        }
        detector.onTouchEvent(e);
    }

    private void handleLongPress(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        int adapterPosition = recyclerView.getChildAdapterPosition(child);
        int position = adapterPosition - adapter.getHeaderLayoutCount();
        if (adapterPosition == RecyclerView.NO_POSITION || position < 0) {
            return;
        }
        onSimpleItemLongClick(adapter, child, position);
    }
}
