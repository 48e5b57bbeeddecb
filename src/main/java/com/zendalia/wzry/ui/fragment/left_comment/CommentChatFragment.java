/*
 * Shows the user's comment list, fetched through CommentDataLoader by offset in steps of
 * PAGE_SIZE. initView shows the loading view and requests offset 0. Scrolling to the end advances
 * the offset and requests again while hasMore holds, and onRefresh starts over at offset 0. Every
 * response goes through onDataReceived: its first call chooses between the list and the empty
 * image, and later calls only refresh the adapter or mark the end. The fragment is also the praise
 * listener passed to CommentListAdapter, and updateThumbs flips the praise flag and count in the
 * stored data.
 */
package com.zendalia.wzry.ui.fragment.left_comment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.mode.CommentListBean;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.view.LoadStateHelper;
import com.tencent.wsbq.sgame.gl.wx.R;

/**
 * 我的评论列表，按偏移量分页加载，每页 20 条
 */
public class CommentChatFragment extends BaseFragment implements PraiseHelper.OnPraiseListener {
    private static final int PAGE_SIZE = 20;
    private RecyclerView recyclerView;
    private CommentListAdapter adapter;
    /**
     * Offset of the last requested page: 0, then 20, 40 and so on.
     */
    private int offset = 0;
    private CommentListBean data;
    /**
     * Prevents overlapping next-page requests; the first load at offset 0 never sets it.
     */
    private boolean loading;
    private boolean hasMore;// 是否有下一页
    /**
     * True until the first response is handled; it picks which branch of onDataReceived runs.
     */
    private boolean firstLoad = true;
    private ImageView emptyView;
    private LoadStateHelper loadingHelper;
    private CommentDataLoader dataLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.com_recycleview_layout;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        MyRefreshLayout refreshLayout = (MyRefreshLayout) findView(R.id.refresh_com_recycle_new);
        emptyView = (ImageView) findView(R.id.iv_video_collect_empty);
        recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_new);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getMyContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        loadingHelper = new LoadStateHelper();
        // A view built again (the tabs drop pages out of reach) starts over at offset 0 in a new adapter.
        adapter = null;
        firstLoad = true;
        offset = 0;
        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onLoadMore() {
                // The offset advances before loadPage, for example from 20 to 40. loading stays
                // set until the callback or finishLoadMore clears it.
                if (!loading) {
                    if (hasMore) {
                        loading = true;
                        startLoadMore();
                        offset = offset + PAGE_SIZE;
                        loadPage(offset);
                    } else {
                        finishLoadMore();
                    }
                }
            }
        });
        refreshLayout.setCanScoll(false);
        showLoadingView();
        loadPage(offset);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    public void loadPage(final int offset) {
        getDataLoader().loadComments(offset, new CommentCallback() {
            @Override
            public void onLoaded(CommentListBean data, boolean hasMore) {
                // onDataReceived runs before setHasMore, so for a later page it still tests the
                // hasMore value from the previous response.
                onDataReceived(data);
                setHasMore(hasMore);
                // Only next-page requests set loading, so only they clear it here.
                if (offset > 0) {
                    loading = false;
                }
            }

            @Override
            public void onError(String error) {
                // Any failure, first page or later, switches to the error view.
                showErrorView();
                if (offset > 0) {
                    loading = false;
                }
            }
        });
    }

    private void showContent() {
        showContentView();
        ImageLoader.loadResource(MyApplication.getMyContext(), R.drawable.my_pinglun_empty, emptyView);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        showContentView();
        ImageLoader.loadResource(MyApplication.getMyContext(), R.drawable.my_pinglun_empty, emptyView);
        emptyView.setVisibility(View.VISIBLE);
    }

    private CommentDataLoader getDataLoader() {
        if (dataLoader == null) {
            dataLoader = new CommentDataLoader();
        }
        return dataLoader;
    }

    public void onDataReceived(Object data) {
        // A null bean fails the instanceof test, so it also ends in the error view.
        if (data instanceof CommentListBean) {
            // Each response replaces this field, so data always holds the most recent page, and
            // that is the list updateThumbs edits.
            this.data = (CommentListBean) data;
            if (this.data != null) {
                // The first response decides between the list and the empty image, and the adapter
                // is built on that response's list.
                if (firstLoad) {
                    firstLoad = false;
                    if (this.data.list != null && !this.data.list.isEmpty()) {
                        showContent();
                        if (adapter == null) {
                            adapter = new CommentListAdapter(this.data.list, this);
                            adapter.addFooterView(loadingHelper.getView());
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showEmpty();
                    }
                } else {
                    // For later pages, an empty list or the lack of a further page only shows the
                    // no-more footer.
                    if (hasMore) {
                        showContent();
                        if (this.data.list != null && !this.data.list.isEmpty()) {
                            adapter.notifyDataSetChanged();
                        } else {
                            finishLoadMore();
                        }
                    } else {
                        finishLoadMore();
                    }
                }
            } else {
                showEmpty();
            }
        } else {
            showErrorView();
        }

    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void finishLoadMore() {
        if (loadingHelper != null) {
            loading = false;
            loadingHelper.showNoMore();
        }
    }

    public void startLoadMore() {
        if (loadingHelper != null) {
            loadingHelper.setVisible(true);
            loadingHelper.showLoading();
        }
    }

    @Override
    public void updateThumbs(int position, String thumbs_up, int thumbsUp) {
        // A thumbs_up of "1" means the comment is already praised. With thumbsUp 5, the entry
        // becomes "0" and "4"; otherwise it becomes "1" and "6".
        if (thumbs_up.equals("1")) {//1表示点过赞了
            data.list.get(position).is_thums_up = "0";
            data.list.get(position).thumbs_up = String.valueOf(thumbsUp - 1);
        } else {
            data.list.get(position).is_thums_up = "1";
            data.list.get(position).thumbs_up = String.valueOf(thumbsUp + 1);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onRefresh() {
        showLoadingView();
        // firstLoad is not reset, so the refreshed response is handled by the later-page branch of
        // onDataReceived.
        offset = 0;
        loadPage(offset);
    }
}
