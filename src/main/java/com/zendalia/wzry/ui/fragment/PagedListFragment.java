/*
 * load(pn) records the page asked for and calls BaseNetFragment.loadData, which calls back into
 * getUrl() and parseResponse here. The requested field is therefore the only link between a
 * request and its URL, and onDataLoaded commits it to page once the answer succeeds. The loading
 * flag stops the scroll listener from starting a second next-page load while one is out, and
 * stopLoading clears it on both success and failure. Subclasses only map a page number to a URL,
 * parse one answer into a Page and build the adapter over the shared items list.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.view.LoadStateHelper;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list: it loads page pn of getUrl(pn), shows the rows with the adapter made for them,
 * refreshes on pull (when the layout's root is a MyRefreshLayout) and loads the next page at the
 * bottom while has_more is 1. The first load shows the loading and error pages; a refresh or a
 * next page keeps the rows on screen, and its failure toasts while there are rows.
 */
public abstract class PagedListFragment<T> extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * One page of a list answer.
     */
    public static class Page<T> {
        /**
         * 1 means another page exists; any other value makes the bottom of the list show "no more"
         * instead of loading.
         */
        public int has_more;
        public List<T> list;
    }

    /**
     * initView hands this very list to the adapter, so it is only ever cleared and appended to,
     * never replaced.
     */
    protected final ArrayList<T> items = new ArrayList<>();
    protected RecyclerView recyclerView;
    private MyRefreshLayout refreshLayout;
    private LoadStateHelper loadStateHelper;
    private BaseRecyclerAdapter adapter;
    // the last page shown and the page asked for
    private int page;
    /**
     * Starts at 1 so that a getUrl() before any load() call asks for page 1.
     */
    private int requested = 1;
    private int hasMore;
    /**
     * True from load() until stopLoading. While it is true, reaching the bottom starts nothing.
     */
    private boolean loading;

    protected abstract String getUrl(int page);

    protected abstract Page<? extends T> parsePage(String response);

    protected abstract BaseRecyclerAdapter createAdapter(List<T> items);

    /**
     * The access token of the signed-in user, or "" when nobody is signed in.
     */
    protected static String token() {
        return UserManager.getInstance().getToken();
    }

    /**
     * Whether the list ends in the load-more footer.
     */
    protected boolean hasLoadMoreFooter() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.paged_list_fragment;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // a page swiped out of the pager gets a new view: the list loads again from page 1 into it
        requested = 1;
        // Pull to refresh is wired only when the layout's root view is itself a MyRefreshLayout.
        refreshLayout = root instanceof MyRefreshLayout ? (MyRefreshLayout) root : null;
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
        }
        // The list may sit anywhere in the layout; findList searches the view tree depth-first.
        recyclerView = findList(root);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getMyContext()));
        loadStateHelper = new LoadStateHelper();
        adapter = createAdapter(items);
        // The footer is the LoadStateHelper view, so showLoading and showNoMore below are visible
        // only when it was added.
        if (hasLoadMoreFooter()) {
            adapter.addFooterView(loadStateHelper.getView());
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onLoadMore() {
                // No next page is asked for while a load is out, nor before the first page has put
                // any rows on screen.
                if (loading || items.isEmpty()) {
                    return;
                }
                if (hasMore == 1) {
                    loadStateHelper.showLoading();
                    // Example: after page 3 arrived with has_more 1, this sets requested to 4 and
                    // loads page 4.
                    load(page + 1);
                } else {
                    loadStateHelper.showNoMore();
                }
            }
        });
    }

    /**
     * The list of the layout: its root or the first RecyclerView in it.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        RecyclerView list = null;
        int count = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 0;
        // The loop stops at the first child subtree that yields a list. A view that is neither a
        // RecyclerView nor a ViewGroup counts as having 0 children and gives null.
        for (int i = 0; list == null && i < count; i++) {
            list = findList(((ViewGroup) view).getChildAt(i));
        }
        return list;
    }

    /**
     * Pull to refresh and the error page's retry both load page 1 again.
     */
    @Override
    public void onRefresh() {
        load(1);
    }

    private void load(int pageNo) {
        loading = true;
        requested = pageNo;
        // items.isEmpty() is checked before any rows change, so refreshing a filled list passes
        // true and counts as a load in the background.
        loadData(!items.isEmpty());
    }

    @Override
    protected String getUrl() {
        // Reads the page number that load() stored, so the base request always matches the last
        // load() call.
        return getUrl(requested);
    }

    @Override
    protected Object parseResponse(String response) {
        return parsePage(response);
    }

    /**
     * Page 1 replaces the rows, later pages are added after them.
     */
    @Override
    protected void onDataLoaded(Object data) {
        Page<? extends T> result = (Page<? extends T>) data;
        // page moves forward only here, on success. If page 4 fails, page stays 3, so the next
        // scroll asks for 4 again.
        page = requested;
        hasMore = result.has_more;
        stopLoading();
        // Clearing before onPageLoaded lets a subclass put its header rows first on page 1.
        if (page == 1) {
            items.clear();
        }
        onPageLoaded(page, result);
        if (result.list != null) {
            // A page with no list adds nothing. If it was page 1, the list ends empty and the
            // empty view shows.
            items.addAll(result.list);
        }
        adapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            showEmptyView();
        }
    }

    /**
     * Called with every page before its rows go in (after page 1 has cleared the list).
     */
    protected void onPageLoaded(int pageNo, Page<? extends T> result) {
    }

    @Override
    protected void onLoadFailed() {
        // The rows and page number stay as they were; only the loading indicators stop.
        stopLoading();
    }

    private void stopLoading() {
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        loadStateHelper.hideLoading();
    }
}
