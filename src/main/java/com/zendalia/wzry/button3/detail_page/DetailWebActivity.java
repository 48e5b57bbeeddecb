/*
 * Shows one web page in a ChatX5WebView that is built at runtime, with a loading view and an error
 * view stacked in the same content layout. The page address comes from saved state, from an intent
 * extra, or from the "url" query parameter of a scheme intent. An access_token parameter and
 * common params are added to it before DetailWebPresenter loads it. The presenter is created
 * lazily and handles going back, closing, showing the title and refresh events. The activity
 * passes back-key presses, lifecycle calls and activity results on to the web view and the
 * presenter.
 */
package com.zendalia.wzry.button3.detail_page;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.zendalia.wzry.framework.net.NetworkUtils;
import com.zendalia.wzry.framework.base.utils.CommonInfoProducer;
import com.zendalia.wzry.picture.tools.StringUtils;
import com.zendalia.wzry.framework.base.utils.LogUtils;
import com.tencent.wsbq.sgame.gl.wx.R;
import com.umeng.socialize.UMShareAPI;

/**
 * Implements DetailWebView so the presenter can reach this activity, its back and close icons, its
 * scheme flag and its url.
 */
public class DetailWebActivity extends BaseActivity implements DetailWebView {
    public static final String TAG = "DetailWebActivity";
    /**
     * These keys name both the intent extras and the saved-state entries, so onSaveInstanceState
     * and onViewsCreated must keep using the same strings.
     */
    public static final String INTENT_KEY_URL = "url";
    public static final String INTENT_KEY_NEED_SHOW_TITLE = "need_show_title";
    public static final String STATISTICS_NEED_TITLE = "title";
    public static final String NEW = "new";
    /**
     * Rewritten in place by onViewsCreated, setUrl and onNewIntent; after onViewsCreated it holds
     * the address with the token and common params added.
     */
    private String url;
    private String newFlag;
    private String title = "";
    private boolean needShowTitle = false;
    /**
     * The Bundle given to onCreate; the retry button passes this same Bundle again, so a restored
     * activity retries from its saved values.
     */
    private Bundle savedState;
    RelativeLayout contentLayout;
    ChatX5WebView webView;
    ImageView backIcon;
    ImageView forkIcon;
    /**
     * Decides whether the token is joined with "&" or with this separator.
     */
    private final String querySeparator = "?";
    private DetailWebPresenter presenter;
    private View errorView;
    public View loadingView;
    /**
     * Set when the page came from a URI scheme; with it set, the back key finishes at once instead
     * of walking web history.
     */
    private boolean fromScheme = false;

    @Override
    public int setLayouId() {
        return com.tencent.wsbq.sgame.gl.wx.R.layout.detail_webview_layout;
    }
    @Override
    protected void initView() {
        contentLayout = getView(com.tencent.wsbq.sgame.gl.wx.R.id.detail_rl_content);
        backIcon = getView(com.tencent.wsbq.sgame.gl.wx.R.id.detail_webview_back_icon);
        forkIcon = getView(com.tencent.wsbq.sgame.gl.wx.R.id.fork_webview_finish_icon);
        // Reads the launch data and starts the first load before initData wires the icons.
        onViewsCreated(savedState,getIntent());
        // The shared title bar is always hidden here; any title is handled through the presenter's
        // setShowTitle instead.
        getView(com.tencent.wsbq.sgame.gl.wx.R.id.vv_com_title).setVisibility(View.GONE);
        initData();
    }

    /**
     * Builds the loading and error views once; both fill the content layout and start hidden.
     */
    private void initLoadingViews() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView = LayoutInflater.from(this).inflate(com.tencent.wsbq.sgame.gl.wx.R.layout.pager_loading, null);
        errorView = LayoutInflater.from(this).inflate(com.tencent.wsbq.sgame.gl.wx.R.layout.pager_error, null);
        // These views are added before initWebView adds the web view, so visibility decides which
        // one is seen, not the order they were added in.
        contentLayout.addView(loadingView, params);
        contentLayout.addView(errorView, params);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        errorView.findViewById(R.id.tv_set_internet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.settings.SETTINGS");
                startActivity(intent);
            }
        });
        // Retry runs onViewsCreated again with the first Bundle and intent; each run that gets
        // past the error check creates and adds a new web view, and the field points to the newest
        // one.
        errorView.findViewById(R.id.tv_again_load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewsCreated(savedState,getIntent());
            }
        });
    }

    /**
     * The show*Page methods switch between web view, loading and error; webView may still be null
     * before the first load, hence the check, while loadingView and errorView must already exist.
     */
    public void showErrorPage() {
        if(webView != null)webView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

    public void showLoadingPage() {
        if(webView != null)webView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.INVISIBLE);
    }
    public void showContentPage() {
        if(webView != null)webView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.INVISIBLE);
    }

    /**
     * Back and close listeners are attached only when the page does not show its own title;
     * otherwise the icons get no handlers here.
     */
    public void initData() {
        setSwipeBackEnable(false);
        LogUtils.debug(TAG, " initData mNeedShowtitle :" + needShowTitle);
        if (!needShowTitle) {
            LogUtils.debug(TAG, String.valueOf(backIcon.isShown()));
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDetailPresenter().goBack();

                }
            });
            forkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDetailPresenter().closeAllActivities();
                }
            });
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // No base presenter is used; the DetailWebPresenter is built separately by
        // getDetailPresenter.
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Stored before super.onCreate so the field is set for initView and the retry button.
            savedState = savedInstanceState;
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Picks the source in this order: saved state, then plain intent extras, then the "url" query
     * parameter of a scheme intent.
     */
    public void onViewsCreated(Bundle savedInstanceState,Intent intent) {
        try {

            if (savedInstanceState != null) {
                url = savedInstanceState.getString(INTENT_KEY_URL);
                needShowTitle = savedInstanceState.getBoolean(INTENT_KEY_NEED_SHOW_TITLE, false);
                title = savedInstanceState.getString(STATISTICS_NEED_TITLE);
                newFlag = savedInstanceState.getString(NEW);
            } else {
                String scheme = intent.getScheme();
                newFlag = intent.getStringExtra(NEW);
                // A scheme intent sets only url, so needShowTitle and title keep their defaults of
                // false and "".
                if (TextUtils.isEmpty(scheme)) {
                    url = intent.getStringExtra(INTENT_KEY_URL);
                    needShowTitle = intent.getBooleanExtra(INTENT_KEY_NEED_SHOW_TITLE, false);
                    title = intent.getStringExtra(STATISTICS_NEED_TITLE);
                } else {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        String urlParam = uri.getQueryParameter(INTENT_KEY_URL);
                        // An empty or missing parameter leaves url as it was; if it stays empty,
                        // the error page is shown below.
                        if (!TextUtils.isEmpty(urlParam)) {
                            url = urlParam;
                        }
                    }
                    fromScheme = true;
                }
            }

            if (loadingView == null) {
                initLoadingViews();
            }
            // Empty url or no network shows the error page and stops; the retry button enters this
            // method again.
            if (StringUtils.isEmpty(url) || !NetworkUtils.isNetworkAvailable(this)) {
                showErrorPage();
                return;
            }
            String token = "";
            // The real token is used only for a logged-in user on an app page; otherwise the
            // parameter is added with an empty value.
            if (UserManager.getInstance().getUser() != null && DetailWebPresenter.isAppPage(url)) {
                token = UserManager.getInstance().getToken();
            }
            // For example, "page?a=1" becomes "page?a=1&access_token=T", while "page" becomes
            // "page?access_token=T".
            if (url.contains(querySeparator)) {
                url = (url + "&access_token=" + token);
            } else {
                url = (url + querySeparator + "access_token=" + token);
            }
            url = CommonInfoProducer.getInstance(this).buildUrlParamsWithToken(url, false);
            LogUtils.debug(TAG, "mNeedShowtitle :" + needShowTitle);
            getDetailPresenter().setShowTitle(needShowTitle);
            // The web view must exist before loadPage receives it.
            initWebView();
            // Any non-empty "new" extra asks the presenter to refresh before the page loads.
            if (!TextUtils.isEmpty(newFlag)) {
                getDetailPresenter().setRefresh();
            }
            getDetailPresenter().loadPage(webView, url, title);
        } catch (Exception e) {
            // Any failure while building or loading the page finishes the activity.
            e.printStackTrace();
            finish();
        }


    }

    /**
     * Every presenter call goes through here, so one instance is made on first use and reused,
     * even from onDestroy.
     */
    private DetailWebPresenter getDetailPresenter() {
        if (presenter == null) {
            presenter = new DetailWebPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.debug(TAG, "onConfigurationChanged");

        // Only in icon mode: icons are hidden in landscape and shown in portrait; other
        // orientation values change nothing.
        if (!needShowTitle) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                backIcon.setVisibility(View.GONE);
                forkIcon.setVisibility(View.GONE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                backIcon.setVisibility(View.VISIBLE);
                forkIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initWebView() {
        webView = new ChatX5WebView(this, null);
        // Color 0 is fully transparent, so the layout behind shows through until the page draws.
        webView.setBackgroundColor(0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(webView, params);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(INTENT_KEY_URL, url);
        outState.putString(NEW, newFlag);
        outState.putBoolean(INTENT_KEY_NEED_SHOW_TITLE, needShowTitle);
        // The title is saved only when non-empty; after a restore the title is then read back as
        // null.
        if (!TextUtils.isEmpty(title))
            outState.putString(STATISTICS_NEED_TITLE, title);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug(TAG, "onNewIntent");
        super.onNewIntent(intent);
        String scheme = intent.getScheme();
        // Only scheme intents that carry data are handled: they switch to title mode, hide the
        // icons and load straight into the existing web view, with no token or common params
        // added.
        if (!TextUtils.isEmpty(scheme)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String urlParam = uri.getQueryParameter(INTENT_KEY_URL);
                LogUtils.debug(TAG, urlParam);
                if (!TextUtils.isEmpty(urlParam)) {
                    url = urlParam;
                }
                needShowTitle = true;
                backIcon.setVisibility(View.GONE);
                forkIcon.setVisibility(View.GONE);
                getDetailPresenter().setShowTitle(needShowTitle);
                webView.loadUrl(url);
                fromScheme = true;
            }
        }
    }

    /**
     * Down time of the last handled key press, used to drop repeats of the same press.
     */
    private long lastKeyDownTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held key sends repeated events with the same getDownTime, so only the first one is
        // acted on.
        if (lastKeyDownTime == event.getDownTime()) {
            return true;
        }
        lastKeyDownTime = event.getDownTime();
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromScheme) {
                overridePendingTransition();
                finish();
                return true;
            }
            // With no web view (the error path), the activity finishes and opens SplashActivity
            // when the main activity is not on the stack, so the user does not leave the app by
            // accident.
            if (webView == null) {
                overridePendingTransition();
                finish();
                if (!getDetailPresenter().isMainActivityOnStack()) {
                    ActivityStack.startActivity(this, SplashActivity.class);
                }

            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // On leaving, the presenter posts a refresh event before finish.
                overridePendingTransition();
                if (!getDetailPresenter().isMainActivityOnStack()) {
                    ActivityStack.startActivity(this, SplashActivity.class);
                }
                getDetailPresenter().postRefreshEvent();
                finish();
            }

        } else {
            // Keys other than back keep their default handling.
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(TAG, "onActivityResult" + resultCode);
        // The share SDK sees the result first, then the presenter checks it for a phone-binding
        // result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        getDetailPresenter().handleBoundPhoneResult(requestCode, resultCode, data);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setUrl(String urlValue) {
        // Empty values are ignored, so the current url is kept.
        if (!StringUtils.isEmpty(urlValue)) {
            this.url = urlValue;
        }
    }

    @Override
    public void overridePendingTransition() {
        // The slide-right pair used every time the back key finishes this activity.
        overridePendingTransition(com.tencent.wsbq.sgame.gl.wx.R.anim.slide_right_in, com.tencent.wsbq.sgame.gl.wx.R.anim.slide_right_out);
    }

    @Override
    public void changeBackImg(final int type) {
        LogUtils.debug(TAG, "backChange" + type);
        // Posted to the UI thread so callers on other threads can change the icon; type 0 gives
        // the black arrow, any other value the white one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == 0) {
                    backIcon.setImageResource(com.tencent.wsbq.sgame.gl.wx.R.drawable.black_back);
                } else {
                    backIcon.setImageResource(com.tencent.wsbq.sgame.gl.wx.R.drawable.back_white);
                }
            }
        });

    }

    @Override
    public boolean isSchemeurl() {
        return fromScheme;
    }

    @Override
    public ImageView getBackImage() {
        return backIcon;
    }

    @Override
    public ImageView getForkImage() {
        return forkIcon;
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG, "onDestroy");
        // The presenter's login listener is removed before teardown.
        getDetailPresenter().unregisterLoginListener();
        if (webView != null) {
            ViewParent parent = webView.getParent();
            // The web view is torn down only while it is attached to a ViewGroup: child views are
            // removed, it is destroyed, and then it is taken off its parent.
            if (parent != null && (parent instanceof ViewGroup)) {
                webView.removeAllViews();
                webView.destroy();
                ((ViewGroup) parent).removeView(webView);
            }
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        // Web view timers and state are resumed before super.onResume and paused before
        // super.onPause.
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();


        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.pauseTimers();
            webView.onPause();
        }
        super.onPause();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // On each touch-down, a touch outside the focused EditText hides the keyboard; any
            // exception drops the event by returning false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View view = getCurrentFocus();
                if (isTouchOutsideEditText(view, event)) {
                    hideKeyboard(view.getWindowToken());
                }
            }
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when v is an EditText and the touch is outside its window bounds. Example:
     * a field at left 100, top 200, width 300, height 50 counts as inside only for 100 < x < 400
     * and 200 < y < 250. Points on the edge count as outside.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean outside = false;
        try {
            if (v != null && (v instanceof EditText)) {
                int[] location = {0, 0};
                //获取输入框当前的location位置
                v.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                outside = !(event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outside;
    }

}
