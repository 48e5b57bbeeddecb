/*
 * Calls onLoadMore every time scrolling settles with no room left to scroll down, so each stop at
 * the end calls it again.
 */
package com.zendalia.wzry.framework.recycle.listener;

import android.support.v7.widget.RecyclerView;

/**
 * 列表停在底部时调用 onLoadMore 加载下一页。
 */
public abstract class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
