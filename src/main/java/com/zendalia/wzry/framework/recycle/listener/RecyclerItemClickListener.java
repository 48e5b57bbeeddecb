/*
 * Watches touches passing through the RecyclerView without consuming them. A GestureDetector
 * recognises single taps, the tapped child is found from the tap position, and its adapter
 * position minus the header count becomes the data index passed to onItemClick.
 */
package com.zendalia.wzry.framework.recycle.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;

/**
 * 点击列表的数据条目时回调 onItemClick，position 是数据列表里的下标；头部和尾部不回调。
 */
public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onItemClick(BaseRecyclerAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The latest RecyclerView is stored so that the tap callback, which receives only the
        // event, can find the child.
        recyclerView = rv;
        if (gestureDetector == null) {
            // Created on the first event, because a Context is only available from the
            // RecyclerView.
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    performItemClick(event);
                    return false;
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        // Returning false never intercepts, so scrolling and the children's own clicks keep
        // working.
        return false;
    }

    private void performItemClick(MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseRecyclerAdapter)) {
            return;
        }
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
        int position = recyclerView.getChildAdapterPosition(child) - adapter.getHeaderCount();
        if (position >= 0 && position < adapter.getData().size()) {
            onItemClick(adapter, child, position);
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
