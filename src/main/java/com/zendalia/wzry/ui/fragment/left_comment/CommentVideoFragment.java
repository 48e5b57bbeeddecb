/*
 * Shows the signed-in user's comments a page at a time in a RecyclerView by filling in
 * BaseNetFragment's request hooks. getUrl builds the address from the user id and page,
 * parseResponse turns the JSON into a MePingLunBean with Gson, and onDataLoaded casts that bean
 * back and hands it to showComments. Scrolling to the end calls loadMore, which advances page and
 * requests the next one. showComments clears rows on page 1, appends, and records has_more.
 * initView must run before any response arrives, since it creates comments.
 */
package com.zendalia.wzry.ui.fragment.left_comment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.framework.recycle.listener.RecyclerItemClickListener;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.mode.MePingLunBean;
import com.zendalia.wzry.ui.adapter.CommentAdapter;
import com.zendalia.wzry.ui.fragment.PingLunDetailFragment;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.utils.UrlConfig;
import com.zendalia.wzry.view.LoadStateHelper;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentVideoFragment extends BaseNetFragment {


    private MyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadStateHelper loadHelper;
    /**
     * Owned by this fragment and passed to CommentAdapter as its data, so rows added here appear
     * after notifyDataSetChanged.
     */
    private ArrayList<MePingLunBean.MePingLunInfo> comments;
    private CommentAdapter adapter;
    private ImageView emptyImage;
    /**
     * Sent in the URL from getUrl, from 1. Only loadMore changes it, incrementing it just before
     * each further request.
     */
    private int page = 1;
    /**
     * Set by loadMore before a request and cleared in showComments, so another scroll to the end
     * while a page is in flight is refused.
     */
    private boolean loading;
    /**
     * Starts at 0, so loadMore refuses to fetch until the first response sets it from has_more.
     */
    private int hasMore;  // 是否还有更多数据，1 表示有

    @Override
    protected Object parseResponse(String response) {
        return parseComments(response);
    }


    @Override
    protected void onDataLoaded(Object data) {
        MePingLunBean result = (MePingLunBean) data;
        showComments(result);
    }

    @Override
    protected HashMap<String, String> getParams() {
        return null;
    }


    @Override
    public boolean shouldAutoLoad() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.com_recycleview_layout;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        refreshLayout = findView(R.id.refresh_com_recycle_new);
        emptyImage = findView(R.id.iv_video_collect_empty);
        recyclerView = findView(R.id.lv_com_recycle_new);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getMyContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        loadHelper = new LoadStateHelper();
        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {

                final MePingLunBean.MePingLunInfo mePingLunInfo = comments.get(position);
                // The tapped row's comment_id goes to PingLunDetailFragment, opened through
                // Analytics.openFragment.
                Analytics.openFragment(PingLunDetailFragment.class.getName(), mePingLunInfo.comment_id);

            }

        });

        comments = new ArrayList<>();
        refreshLayout.setCanScoll(false);
    }

    private void loadMore() {
        if (Analytics.isNetworkAvailable()) {
            // A request in flight and a last page both show the no-more footer and stop here.
            if (loading || hasMore != 1) {
                loadHelper.showNoMore();
                return;
            }
            loading = true;
            loadHelper.setVisible(true);
            loadHelper.showLoading();
            // page rises before loadData so getUrl sends the next number; 1 becomes 2.
            page++;
            loadData();
        } else {
            ToastUtil.showShortToast("网络异常!");
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    protected void showComments(MePingLunBean commentInfos) {
        loading = false;
        if (commentInfos != null) {
            // Only page 1 replaces the rows; later pages append.
            if (page == 1) {
                comments.clear();
            }
            hasMore = commentInfos.has_more;
            if (commentInfos.list != null && !commentInfos.list.isEmpty()) {
                comments.addAll(commentInfos.list);
                // The adapter and its load-state footer are created on the first non-empty page;
                // later pages only notify it.
                if (adapter == null) {
                    adapter = new CommentAdapter(comments);
                    recyclerView.setAdapter(adapter);
                    adapter.addFooterView(loadHelper.getView());
                } else {
                    adapter.notifyDataSetChanged();
                }

            } else if (comments.isEmpty()) {
                // With no rows at all the list is hidden and the empty image shows in its place.
                refreshLayout.setVisibility(View.GONE);
                ImageLoader.loadResource(MyApplication.getMyContext(), R.drawable.my_pinglun_empty, emptyImage);
                emptyImage.setVisibility(View.VISIBLE);
            }


        }


    }

    protected MePingLunBean parseComments(String response) {
        MePingLunBean result = new Gson().fromJson(response, MePingLunBean.class);
        return result;
    }

    @Override
    protected String getUrl() {
        String user_id = UserManager.getInstance().getUser() != null ? UserManager.getInstance().getUser().getUserId() : "";
        // With no signed-in user the id slot is empty; the third value is 2 on every request.
        return String.format(UrlConfig.userCommentListUrl, user_id, page, 2);
    }
}
