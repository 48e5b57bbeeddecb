package com.zendalia.wzry.framework.recycle.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表停在底部时调用 onLoadMore 加载下一页。
 */
public abstract class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The bottom is where the last item is laid out and ends inside the list: canScrollVertically
        // rests on an estimate that a hidden (zero height) load-more footer keeps one row short.
        View last = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && last != null
                && recyclerView.getChildAdapterPosition(last) == recyclerView.getAdapter().getItemCount() - 1
                && last.getBottom() <= recyclerView.getHeight() - recyclerView.getPaddingBottom()) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
