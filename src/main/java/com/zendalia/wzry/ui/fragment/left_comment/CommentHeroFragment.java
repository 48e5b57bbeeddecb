/*
 * Shows the current user's comments of request type 3 as a paged list on top of BaseNetFragment.
 * getUrl puts the user id, the current page and the type into the comment list URL. parseResponse
 * decodes the JSON into a MePingLunBean with Gson, and onDataLoaded passes it to showComments.
 * When the list scrolls to the end, loadMore moves to the next page only if the last response
 * reported one. Every page is appended to items, which the one CommentAdapter displays, and a tap
 * opens the detail for that row's comment_id.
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
import com.zendalia.wzry.mode.MePingLunBean;
import com.zendalia.wzry.ui.adapter.CommentAdapter;
import com.zendalia.wzry.ui.fragment.PingLunDetailFragment;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.utils.UrlConfig;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.view.LoadStateHelper;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的评论--英雄（请求类型 3）
 */
public class CommentHeroFragment extends BaseNetFragment {
    private RecyclerView recyclerView;
    private MyRefreshLayout refreshLayout;
    private CommentAdapter adapter;
    private int page = 1;// 页码，从 1 开始
    /**
     * Copied from the server's has_more; a next page is requested only when it equals 1.
     */
    private int hasMore;// 是否有下一页
    /**
     * Set when a next-page request starts and cleared in showComments, so repeated scroll events
     * cannot skip a page.
     */
    private boolean loading;// 下次查询标志位
    private ImageView emptyView;
    private ArrayList<MePingLunBean.MePingLunInfo> items;// 新的数据集
    private LoadStateHelper loadingHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.com_recycleview_layout;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        refreshLayout = (MyRefreshLayout) findView(R.id.refresh_com_recycle_new);
        emptyView = (ImageView) findView(R.id.iv_video_collect_empty);
        recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_new);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getMyContext()));
        loadingHelper = new LoadStateHelper();
        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // position indexes items, which is the list the adapter shows.
                MePingLunBean.MePingLunInfo mePingLunInfo = items.get(position);
                Analytics.openFragment(PingLunDetailFragment.class.getName(), mePingLunInfo.comment_id);
            }
        });
        items = new ArrayList<>();
        // A view built again (the tabs drop pages out of reach) starts over at page 1 in a new adapter.
        adapter = null;
        page = 1;
        refreshLayout.setCanScoll(false);
    }

    private void loadMore() {
        if (Analytics.isNetworkAvailable()) {// 检查网络
            if (!loading && hasMore == 1) {// 需要查询下一页
                loading = true;
                loadingHelper.setVisible(true);
                loadingHelper.showLoading();
                // getUrl reads page, so it must advance before loadData sends the request.
                page++;
                loadData();
            } else {// 不需要开启下次查询
                loadingHelper.showNoMore();
            }
        } else {
            // With no network connection nothing is requested and page keeps its value, so the
            // next scroll tries the same page.
            ToastUtil.showShortToast("网络异常!");
        }

    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean shouldAutoLoad() {
        return true;
    }

    @Override
    protected String getUrl() {
        String uuid = "";
        if (UserManager.getInstance().getUser() != null) {
            // With no logged-in user, an empty id goes into the URL.
            uuid = UserManager.getInstance().getUser().getUserId();
        }
        // The trailing 3 selects hero comments; CommentArticleFragment sends 1 to the same URL.
        return String.format(UrlConfig.userCommentListUrl, uuid, page, 3);
    }

    @Override
    protected Object parseResponse(String response) {
        MePingLunBean mePingLunBean = parseJson(response);
        return mePingLunBean;
    }

    @Override
    protected void onDataLoaded(Object data) {

        MePingLunBean mePingLunBean = (MePingLunBean) data;
        showComments(mePingLunBean);

    }

    @Override
    protected HashMap<String, String> getHeaders() {
        return null;
    }

    protected MePingLunBean parseJson(String jsonText) {
        Gson gson = new Gson();
        MePingLunBean mePingLun = gson.fromJson(jsonText, MePingLunBean.class);
        return mePingLun;

    }

    protected void showComments(MePingLunBean mePingLun) {
        // Reset first so another scroll can request, even if this response adds no rows.
        loading = false;
        if (mePingLun != null) {
            // The first page replaces everything already listed; every later page is appended.
            if (page == 1) {
                items.clear();
            }
            hasMore = mePingLun.has_more;
            if (mePingLun.list != null && !mePingLun.list.isEmpty()) {
                items.addAll(mePingLun.list);
                // The adapter wraps items itself and is built only once, so later pages just
                // notify it. The loading footer is added after the adapter is attached.
                if (adapter == null) {
                    adapter = new CommentAdapter(items);
                    recyclerView.setAdapter(adapter);
                    adapter.addFooterView(loadingHelper.getView());
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else if (items.isEmpty()) {
                refreshLayout.setVisibility(View.GONE);
                ImageLoader.loadResource(MyApplication.getMyContext(), R.drawable.my_pinglun_empty, emptyView);
                emptyView.setVisibility(View.VISIBLE);
            }


        }
    }

}
