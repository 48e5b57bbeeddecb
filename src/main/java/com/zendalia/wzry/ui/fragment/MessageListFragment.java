package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.framework.net.HttpRequest;
import com.zendalia.wzry.framework.net.RequestCallback;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.MessageListBean;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.ui.adapter.MessageListAdapter;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.utils.UrlConfig;
import com.zendalia.wzry.view.LoadStateHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 分页的资讯列表：第一页带加载页和出错页，下拉刷新回到第一页，滑到底部在 has_more 为 1 时加载下一页。
 * 子类给出每页的地址。
 */
public abstract class MessageListFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final List<BaseMode> rows = new ArrayList<>();
    private MyRefreshLayout refreshLayout;
    private MessageListAdapter adapter;
    private LoadStateHelper loadStateHelper;
    private int page = 1;
    private int hasMore;
    private boolean loading;

    /**
     * The address of page pageNo, counted from 1.
     */
    protected abstract String getPageUrl(int pageNo);

    /**
     * Which page the rows report their clicks as (MessageItemView.setFromPage); 0 reports none.
     */
    protected int getFromPage() {
        return 0;
    }

    /**
     * Rows put above the news of the first page; none by default.
     */
    protected void addHeaderRows(MessageListBean bean, List<BaseMode> rows) {
    }

    protected MessageListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_list_fragment;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        refreshLayout = findView(R.id.refresh_message_list);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = findView(R.id.rv_message_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageListAdapter(getActivity(), rows, getFromPage());
        loadStateHelper = new LoadStateHelper();
        adapter.addFooterView(loadStateHelper.getView());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onLoadMore() {
                if (loading || rows.isEmpty()) {
                    return;
                }
                if (hasMore == 1) {
                    loadStateHelper.showLoading();
                    request(page + 1);
                } else {
                    loadStateHelper.showNoMore();
                }
            }
        });
    }

    @Override
    protected String getUrl() {
        return getPageUrl(1);
    }

    @Override
    protected Object parseResponse(String response) {
        return new Gson().fromJson(response, MessageListBean.class);
    }

    @Override
    protected void onDataLoaded(Object data) {
        showPage((MessageListBean) data, 1);
    }

    /**
     * Pull to refresh and the error page's retry both load page 1 again.
     */
    @Override
    public void onRefresh() {
        request(1);
    }

    private void request(final int pageNo) {
        loading = true;
        new HttpRequest(UrlConfig.gameHelperHost + "/").url(getPageUrl(pageNo)).execute(new RequestCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, String result) {
                MessageListBean bean = null;
                try {
                    bean = (MessageListBean) parseResponse(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bean == null) {
                    onFailure(call, null);
                    return;
                }
                showContentView();
                showPage(bean, pageNo);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loading = false;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (loadStateHelper != null) {
                    loadStateHelper.hideLoading();
                }
                if (rows.isEmpty()) {
                    showErrorView();
                } else {
                    ToastUtil.showShortToast(HttpRequest.NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Page 1 replaces the rows (header rows first), later pages are added after them.
     */
    private void showPage(MessageListBean bean, int pageNo) {
        loading = false;
        page = pageNo;
        hasMore = bean.has_more;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (pageNo == 1) {
            rows.clear();
            addHeaderRows(bean, rows);
        }
        if (bean.list != null) {
            for (MessageMode message : bean.list) {
                message.isVisLine = true;
                rows.add(message);
            }
        }
        loadStateHelper.hideLoading();
        adapter.notifyDataSetChanged();
        if (rows.isEmpty()) {
            showEmptyView();
        }
    }
}
