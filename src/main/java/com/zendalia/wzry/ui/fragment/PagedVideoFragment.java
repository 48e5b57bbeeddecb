package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.view.LoadStateHelper;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list page of the video tab: it loads page pn of getUrl(pn), shows the rows with the adapter
 * made for them, refreshes on pull and loads the next page at the bottom while has_more is 1.
 */
public abstract class PagedVideoFragment<T> extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * One page of a list answer.
     */
    public static class Page<T> {
        public int has_more;
        public List<T> list;
    }

    protected final ArrayList<T> items = new ArrayList<>();
    protected RecyclerView recyclerView;
    private MyRefreshLayout refreshLayout;
    private LoadStateHelper loadStateHelper;
    private BaseRecyclerAdapter adapter;
    private int page = 1;
    private int hasMore;
    private boolean loading;

    protected abstract String getUrl(int page);

    protected abstract Page<T> parsePage(String response);

    protected abstract BaseRecyclerAdapter createAdapter(List<T> items);

    /**
     * The access token of the signed-in user, or "" when nobody is signed in.
     */
    protected static String token() {
        return UserManager.getInstance().getToken();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.paged_video_fragment;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // a page swiped out of the pager gets a new view: the list loads again from page 1 into it
        adapter = null;
        page = 1;
        refreshLayout = (MyRefreshLayout) root.findViewById(R.id.paged_video_refresh);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) root.findViewById(R.id.paged_video_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getMyContext()));
        loadStateHelper = new LoadStateHelper();
        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onLoadMore() {
                if (hasMore != 1) {
                    loadStateHelper.showNoMore();
                } else if (!loading) {
                    loading = true;
                    loadStateHelper.showLoading();
                    page++;
                    loadData();
                }
            }
        });
    }

    @Override
    protected String getUrl() {
        return getUrl(page);
    }

    @Override
    protected Object parseResponse(String response) {
        return parsePage(response);
    }

    @Override
    protected void onDataLoaded(Object data) {
        Page<T> result = (Page<T>) data;
        loading = false;
        refreshLayout.setRefreshing(false);
        loadStateHelper.hideLoading();
        if (page == 1) {
            items.clear();
        }
        hasMore = result.has_more;
        if (result.list != null) {
            items.addAll(result.list);
        }
        onPageLoaded(result);
        if (adapter == null) {
            adapter = createAdapter(items);
            adapter.addFooterView(loadStateHelper.getView());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (page == 1 && items.isEmpty()) {
            showEmptyView();
        }
    }

    /**
     * Called with every page before the list shows it.
     */
    protected void onPageLoaded(Page<T> result) {
    }

    @Override
    public void onRefresh() {
        if (Analytics.isNetworkAvailable()) {
            page = 1;
            loading = false;
            loadData();
        } else {
            refreshLayout.setRefreshing(false);
            ToastUtil.showShortToast("网络异常 ! ");
        }
    }
}
