/*
 * Turns a network request into a screen for activities that load one page of data. The page is
 * wrapped in a PagerManger that switches between loading, success, empty and error views.
 * BaseActivity.onCreate always builds these subclasses' content through createContentView, and
 * this class returns a PagerManger whose hooks call back into the activity for the URL,
 * parameters, checks and background work. A response string goes to parseResult. A non-null bean
 * sets dataLoaded and is posted to onDataLoaded, while a null bean or a parse exception posts the
 * empty view instead. dataLoaded blocks further loadData calls until freshData clears it.
 */
package com.zendalia.wzry.framework.activity.base;

import android.view.LayoutInflater;
import android.view.View;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.view.PagerManger;
import com.zendalia.wzry.utils.AppContext;

import java.util.HashMap;

/**
 * description: 基础网络访问网络加载框架
 */
public abstract class BaseNetActivity<T> extends BaseActivity {
    /**
     * Built once and reused. When createContentView runs again, the same instance is detached from
     * its old parent first.
     */
    private PagerManger pagerManager;
    private View layoutView;
    /**
     * 是否自动加载
     */
    protected boolean autoLoad = true;
    /**
     * 数据是否加载完成
     */
    private boolean dataLoaded;

    /**
     * 根据加载情况返回 显示的View
     *
     * @return View
     */
    @Override
    protected View createContentView() {

        if (pagerManager == null) {
            pagerManager = new PagerManger(this) {
                @Override
                protected boolean isZendaliaRequest() {
                    return BaseNetActivity.this.isZendaliaUri();
                }

                @Override
                protected View createSuccessView() {
                    // 判断子类传递过来的布局资源id
                    if (setLayouId() > 0) {
                        // Inflated without a parent and kept in layoutView, which stays null until
                        // this runs.
                        layoutView = LayoutInflater.from(BaseNetActivity.this).inflate(setLayouId(), null);
                        return layoutView;
                    } else {
                        // A BaseNetActivity must supply a positive layout id. Without one,
                        // building the success view throws.
                        throw new IllegalArgumentException("没有返回一个布局id");
                    }
                }

                @Override
                protected String getUrl() {
                    return setUrl();
                }

                @Override
                protected void onDataResult(String content) {

                    // A parse exception is printed and treated the same as a null result, so both
                    // end on the empty view.
                    T t = null;
                    try {
                        t = parseResult(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (t != null) {
                        // Set on the callback's thread before the post, so a loadData call made in
                        // between is already ignored.
                        dataLoaded = true;
                        postResult(t);
                    } else {
                        postEmpty();
                    }
                }

                @Override
                protected HashMap<String, String> getRequestParams() {
                    return BaseNetActivity.this.getRequestParams();
                }

                @Override
                public boolean isLoadEnabled() {
                    return true;
                }

                @Override
                protected boolean needCheck() {
                    return BaseNetActivity.this.isNeedCheck();
                }

                @Override
                protected boolean isPreExecute() {
                    return BaseNetActivity.this.isPreExecute();
                }

                @Override
                protected void onBackgroundWork() {
                    doInBackground();
                }
            };


        } else {
            // Removed from its previous parent so it can be returned as the content view again
            // without already having a parent.
            AppContext.removeFromParent(pagerManager);
        }
        pagerManager.setShowTitle(isShowTitle());
        // The layout is made now, hidden, so initView finds its views before the data arrives.
        pagerManager.getSuccessView();
        // This runs inside setContentView, before initView; values that setUrl or getRequestParams
        // need must be ready in initParams or field initialisers.
        if (isAutoLoad())
            loadData();

        return pagerManager;
    }

    /**
     * 数据解析错误
     */
    private void postEmpty() {
        // Posted through the application's handler, so showEmptyLayout runs on that handler's
        // thread rather than on the callback's.
        MyApplication.getMyHanlder().post(new Runnable() {
            @Override
            public void run() {
                showEmptyLayout();
            }
        });
    }

    /**
     * 通知数据加载完成
     *
     * @param t 传递的bean
     */
    private void postResult(final T t) {
        MyApplication.getMyHanlder().post(new Runnable() {
            @Override
            public void run() {
                // 通知View页面展示成功
                onDataLoaded(t);
            }
        });
    }

    /**
     * 可供子类调用的加载数据方法
     */
    public void loadData() {
        // Does nothing once a result has been parsed, or before createContentView has built
        // pagerManager.
        if (!dataLoaded) {
            if (pagerManager != null) {
                pagerManager.startLoad();
            }
        }
    }

    /**
     * 从头进行刷新数据
     */
    public void freshData() {
        // Clears the gate so that loadData restarts the request even after a successful load.
        dataLoaded = false;
        loadData();
    }

    /**
     * 用于指示是否自动加载数据，true的话，会自动触发loadData。false 表示需要手动触发加载。
     *
     * @return
     */
    protected boolean isAutoLoad() {
        // Read once, inside createContentView, during onCreate.
        return autoLoad;
    }

    /**
     * @return 获取当前布局
     */
    public View getLayoutView() {
        return layoutView;
    }

    /**
     * 显示空页面
     */
    public void showEmptyLayout() {

        if (null != pagerManager)
            pagerManager.showEmptyView();
    }

    /**
     * 显示错误页面
     */
    public void showErrorLayout() {

        if (null != pagerManager)
            pagerManager.showErrorView();
    }

    /**
     * 成功页面
     */
    public void showSuccessLayout() {

        if (null != pagerManager)
            pagerManager.showSuccessView();
    }

    /**
     * 加载页面
     */
    public void showLoadingLayout() {

        if (null != pagerManager)
            pagerManager.showLoadingView();
    }

    /**
     * 是否需要检查
     *
     * @return
     */
    protected boolean isNeedCheck() {
        return true;
    }

    /**
     * 是否使用默认接口地址，子类如需支持其他地址可重写该方法
     *
     * @return
     */
    public boolean isZendaliaUri() {
        return true;
    }

    /**
     * 用于替换loading布局的控件
     *
     * @return
     */
    public View getLoadingView() {
        return null;
    }

    /**
     * 用于替换错误布局
     *
     * @return
     */
    protected View getErrorView() {
        return null;
    }

    /**
     * 用于替换空布局
     *
     * @return
     */
    protected View getEmptyView() {
        return null;
    }

    /**
     * 用于判断是否显示标题栏
     *
     * @return
     */
    public boolean isShowTitle() {
        return true;
    }

    /**
     * 用于判断是否进入预热解析
     *
     * @return
     */
    public boolean isPreExecute() {
        return false;
    }

    public void doInBackground() {

    }

    /**
     * @return 访问网路的地址
     */
    public abstract String setUrl();

    /**
     * 子类必须实现 根据网络数据返回的字符串解析
     * 返回一个解析完成并封装的bean对象
     *
     * @param result 网络数据返回的字符串
     * @return 返回的bean
     */
    protected abstract T parseResult(String result);

    /**
     * 子类必须实现，请求后触发解析完成后的UI数据装配
     *
     * @param datas 解析封装bean
     */
    protected abstract void onDataLoaded(T datas);

    /**
     * 设置请求参数
     *
     * @return 请求参数的Map集合
     */
    protected abstract HashMap<String, String> getRequestParams();
}
