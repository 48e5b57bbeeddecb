/*
 * The flag travels with the event to tell subscribers whether to refresh.
 */
package com.zendalia.wzry.mode;

/**
 * EventBus 事件：帖子有变化，论坛列表需要刷新。
 */
public class RefreshLiaoMe {
    public boolean isRefresh;

    public RefreshLiaoMe(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
