package com.zendalia.wzry.ui.pullrefresh;

/**
 * The stages of a pull to refresh, as a header view follows them.
 */
public interface PullRefreshListener {

    void onComplete(MaterialRefreshLayout materialRefreshLayout);

    void onBegin(MaterialRefreshLayout materialRefreshLayout);

    /**
     * fraction is how far the pull has gone, 1 at the refresh distance.
     */
    void onPull(MaterialRefreshLayout materialRefreshLayout, float fraction);

    void onRelease(MaterialRefreshLayout materialRefreshLayout, float fraction);

    void onRefreshing(MaterialRefreshLayout materialRefreshLayout);
}
