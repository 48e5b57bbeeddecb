/*
 * A frame that stacks a progress bar, an empty text, a tap-to-retry error text and a lazily built
 * page, and keeps exactly one of them visible at a time through showOnly. startLoad first checks
 * the enable flag and the network. It may then run background work on TaskExecutor and post back
 * to the main thread. request then builds an HttpRequest from the subclass hooks. On success the
 * page shows and the raw body goes to onDataResult, while every failure path ends in onLoadError.
 * A subclass must return true from isLoadEnabled and supply a URL, or startLoad does nothing.
 */
package com.zendalia.wzry.framework.view;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendalia.wzry.framework.net.HttpRequest;
import com.zendalia.wzry.framework.net.NetworkUtils;
import com.zendalia.wzry.framework.net.RequestCallback;
import com.zendalia.wzry.content.TaskExecutor;
import com.zendalia.wzry.utils.ToastUtil;

import java.util.HashMap;

import retrofit2.Call;

/**
 * A page with four states: loading, empty, error (tap to retry) and the page itself. It loads
 * getUrl() with getRequestParams() and hands the body to onDataResult.
 */
public abstract class PagerManger extends FrameLayout {

    private final View loadingView;
    private final TextView emptyView;
    private final TextView errorView;
    private View successView;
    private boolean showTitle = true;

    public PagerManger(Context context) {
        super(context);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyView = createTextView(context, "暂无数据");
        errorView = createTextView(context, "网络异常，点击重试");
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        // Hides every child, so nothing shows until a load or an explicit show call; the page
        // itself does not exist yet.
        showOnly(null);
    }

    private TextView createTextView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        // Children are added in order, so loading, empty and error sit at indexes 0 to 2 until the
        // page is inserted at 0 in front of them.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * Whether the request carries the app's common parameters and token.
     */
    protected boolean isZendaliaRequest() {
        // The same value is passed to both useCache and encrypt in request.
        return true;
    }

    protected abstract View createSuccessView();

    protected String getUrl() {
        return null;
    }

    protected void onDataResult(String rawBody) {
    }

    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    /**
     * Sent as the request's query (HttpRequest.headers), or as HTTP headers with a form POST.
     */
    protected HashMap<String, String> getRequestHeaders() {
        return null;
    }

    public boolean isLoadEnabled() {
        // Defaults to false, so startLoad returns at once unless a subclass turns loading on.
        return false;
    }

    /**
     * Whether to check the network first: without one the error page shows and nothing is sent.
     */
    protected boolean needCheck() {
        return true;
    }

    /**
     * Whether onBackgroundWork runs, off the main thread, before the request.
     */
    protected boolean isPreExecute() {
        return false;
    }

    /**
     * Runs on a TaskExecutor thread, so it must not touch views; request starts only after it
     * returns.
     */
    protected void onBackgroundWork() {
    }

    /**
     * The error page was tapped.
     */
    protected void onRetry() {
        // Calls the no-argument startLoad, so a retry shows the loading page again rather than
        // keeping content.
        startLoad();
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    /**
     * The page itself, made on first use.
     */
    public View getSuccessView() {
        // Built once and added at index 0, below the status views, then hidden; createSuccessView
        // is called at most once per instance.
        if (successView == null) {
            successView = createSuccessView();
            addView(successView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            successView.setVisibility(GONE);
        }
        return successView;
    }

    public void startLoad() {
        startLoad(false);
    }

    /**
     * With keepContent the page stays on screen while it loads, in place of the loading page, and
     * a failure toasts HttpRequest.NETWORK_ERROR in place of the error page.
     */
    public void startLoad(final boolean keepContent) {
        if (!isLoadEnabled()) {
            return;
        }
        // The network check comes before the loading page, so with no network the error page or
        // toast appears without the spinner showing first.
        if (needCheck() && !NetworkUtils.isNetworkAvailable(getContext())) {
            onLoadError(keepContent);
            return;
        }
        if (!keepContent) {
            showLoadingView();
        }
        if (isPreExecute()) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    onBackgroundWork();
                    // Posts back to the UI thread because request and its callbacks change view
                    // visibility.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            request(keepContent);
                        }
                    });
                }
            });
        } else {
            request(keepContent);
        }
    }

    private void request(final boolean keepContent) {
        String url = getUrl();
        try {
            Uri uri = Uri.parse(url);
            HttpRequest request = new HttpRequest(uri.getScheme() + "://" + uri.getAuthority() + "/").url(url)
                    .useCache(isZendaliaRequest()).encrypt(isZendaliaRequest());
            HashMap<String, String> params = getRequestParams();
            // Null or empty maps are skipped, so the request carries no params at all rather than
            // an empty set.
            if (params != null && !params.isEmpty()) {
                request.params(params);
            }
            HashMap<String, String> headers = getRequestHeaders();
            if (headers != null && !headers.isEmpty()) {
                request.headers(headers);
            }
            request.execute(new RequestCallback<String>() {
                @Override
                public void onSuccess(Call<String> call, String result) {
                    // The page becomes visible before onDataResult, so a subclass that finds
                    // nothing in the body can still switch to showEmptyView from there.
                    showSuccessView();
                    onDataResult(result);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    onLoadError(keepContent);
                }
            });
        } catch (Exception e) {
            // Any exception while parsing the URL or building or sending the request ends the same
            // way as a failed response.
            e.printStackTrace();
            onLoadError(keepContent);
        }
    }

    /**
     * A load failed: the error page shows, or the toast while the page is kept on screen.
     */
    protected void onLoadError(boolean keepContent) {
        if (keepContent) {
            ToastUtil.showShortToast(HttpRequest.NETWORK_ERROR);
        } else {
            showErrorView();
        }
    }

    public void showLoadingView() {
        showOnly(loadingView);
    }

    public void showEmptyView() {
        showOnly(emptyView);
    }

    public void showErrorView() {
        showOnly(errorView);
    }

    public void showSuccessView() {
        showOnly(getSuccessView());
    }

    /**
     * Compares children by identity; passing null hides every child, as the constructor does.
     */
    private void showOnly(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }
}
