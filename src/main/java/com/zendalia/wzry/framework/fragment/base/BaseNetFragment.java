/*
 * Adds a network load to BaseFragment by giving the page a pager whose URL, params and headers all
 * come from this fragment's hooks. PagerManger.startLoad reports back through onDataResult with
 * the raw body or through onLoadError. Loading starts in onViewCreated unless shouldAutoLoad says
 * otherwise, and tapping the error page reloads.
 */
package com.zendalia.wzry.framework.fragment.base;

import android.os.Bundle;
import android.view.View;

import com.zendalia.wzry.framework.view.PagerManger;

import java.util.HashMap;

/**
 * A fragment whose page loads getUrl(): the body goes through parseResponse, and a result other
 * than null reaches onDataLoaded; null shows the empty page.
 */
public abstract class BaseNetFragment extends BaseFragment {

    protected abstract String getUrl();

    protected abstract Object parseResponse(String response);

    protected abstract void onDataLoaded(Object data);

    /**
     * Sent as a form POST when not empty.
     */
    protected HashMap<String, String> getParams() {
        return null;
    }

    /**
     * Sent in the query when not empty, or as HTTP headers with a form POST.
     */
    protected HashMap<String, String> getHeaders() {
        return null;
    }

    /**
     * Whether the page loads as soon as it is made.
     */
    public boolean shouldAutoLoad() {
        return true;
    }

    /**
     * A plain load does not keep the current content on screen.
     */
    public void loadData() {
        loadData(false);
    }

    /**
     * With keepContent the page stays on screen while it loads and a failure only toasts
     * (PagerManger.startLoad).
     */
    protected void loadData(boolean keepContent) {
        getPagerManger().startLoad(keepContent);
    }

    /**
     * A load failed; the error page or the toast follows.
     */
    protected void onLoadFailed() {
    }

    @Override
    protected void onRefresh() {
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super.onViewCreated runs first, so initView has prepared the views before any load can
        // report back.
        if (shouldAutoLoad()) {
            loadData();
        }
    }

    @Override
    protected PagerManger createPagerManger() {
        return new LayoutPager() {
            @Override
            protected String getUrl() {
                return BaseNetFragment.this.getUrl();
            }

            @Override
            protected HashMap<String, String> getRequestParams() {
                return getParams();
            }

            @Override
            protected HashMap<String, String> getRequestHeaders() {
                return getHeaders();
            }

            @Override
            public boolean isLoadEnabled() {
                return true;
            }

            @Override
            protected void onLoadError(boolean keepContent) {
                // The fragment's hook runs before the pager's default handling, which shows the
                // error page or, with keepContent, the toast.
                BaseNetFragment.this.onLoadFailed();
                super.onLoadError(keepContent);
            }

            @Override
            protected void onDataResult(String rawBody) {
                Object data = null;
                try {
                    // Any exception from parseResponse is printed and treated exactly like a null
                    // result, so both end on the empty page.
                    data = parseResponse(rawBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data == null) {
                    showEmptyView();
                } else {
                    onDataLoaded(data);
                }
            }
        };
    }
}
