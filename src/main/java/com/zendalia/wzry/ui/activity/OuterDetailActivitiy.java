/*
 * Shows an article in a full-screen X5 web view, loading either the article's external link or a
 * tokenized article page built from its detail id. initView sets up the views, the title bar and
 * the web view in that order. The page callbacks then switch between the loading, error and
 * content views, using the shared loadFailed, pageLoaded, currentUrl and finishedUrl fields. When
 * a page finishes, the page's getServerData script is run, and JavaScriptBridge writes the
 * returned JSON into articleInfo, which the collect and share actions read later. Back navigation
 * walks the web history first, and an article opened from the splash screen reopens MainActivity
 * before closing.
 */
package com.zendalia.wzry.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.databases.CollectDao;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.framework.base.download.DownloadManager;
import com.zendalia.wzry.framework.base.download.DownloadTask;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.mode.ServerDataInfo;
import com.zendalia.wzry.mode.StateInfo;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.ui.fragment.ForgetPasswordFragmentOne;
import com.zendalia.wzry.ui.fragment.InformationListFragment;
import com.zendalia.wzry.utils.AppConfig;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.PrefKeys;
import com.zendalia.wzry.utils.SpUtil;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.utils.UrlConfig;
import com.zendalia.wzry.framework.base.utils.CommonInfoProducer;
import com.zendalia.wzry.button3.detail_page.ChatX5WebView;
import com.zendalia.wzry.view.ShareDialog;
import com.zendalia.wzry.view.TitleBarBuilder;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.wsbq.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Field;
import java.util.HashMap;

/*
 * 外链
 */
public class OuterDetailActivitiy extends BaseActivity {

	/**
	 * Intent extra key under which startDetailActvity puts the MessageMode; initViews closes the
	 * activity when the extra is absent.
	 */
	public static final String ARTICLE_INFO = "article_info"; //提供给外部调用
	private View errorView;//加载失败时的view
	private View loadingView;  //正在加在的view

	private String pageTitle; //  页面的标题
	/**
	 * Set by onReceivedError and cleared by the retry button; while it is true, onPageFinished
	 * leaves the error view showing and does not enable images.
	 */
	private Boolean loadFailed = false;  //是否加载失败
	/**
	 * Set by showWebView; shareArticle does nothing until it is true.
	 */
	private boolean pageLoaded = false;  //页面是否加载成功，没有失败，且完成所有加在
	/**
	 * Starts as originUrl and is overwritten by every shouldOverrideUrlLoading call; sharing falls
	 * back to it when finishedUrl is empty, and the retry button reloads only while it is
	 * non-null.
	 */
	private String currentUrl; //当前显示的页面，可能会有webview重定向后的地址啊
	private String finishedUrl;//加载完成后的真实url地址，包括302跳转等

	// webview
	private WebView webView;
	private String originUrl; //最原始的url,请求的url地址

	/**
	 * Down time of the last key event handled, so a repeated delivery of the same back press,
	 * which has the same down time, is swallowed in onKeyDown.
	 */
	private long lastKeyDownTime;

	/**
	 * Static, so every instance of this activity shares the value; showWebView refreshes it from
	 * CollectDao before it rebuilds the title bar with the collect icon.
	 */
	private static boolean isCollected;
	private String lastDetailUrl;
	private MessageMode articleInfo;
	private ShareDialog shareDialog;

	private RelativeLayout webViewContainer;

	@Override
	public int setLayouId() {
		return R.layout.detail_activity_layout;
	}

	@Override
	protected void initView() {
		// Order matters: initViews sets webViewContainer and originUrl, which initWebView needs,
		// and setupTitleBar reads articleInfo. Any exception in this chain closes the activity
		// with the slide-out animation.
		try {
			setFullScreen();   //全屏
			initViews();         // 设置webview和外层的父容器
			setupTitleBar(false);   //设置头部
			initWebView(); // 设置webview
		} catch (Exception e) {
			e.printStackTrace();

			ActivityStack.getInstance().finishActivity(this);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.resumeTimers();
			webView.onResume();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			webView.pauseTimers();
			webView.onPause();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {

		ActivityStack.getInstance().remove(this);
		// Detaches the web view from its container and clears its children before destroying it.
		if (webView != null) {
			webViewContainer.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			System.gc();
		}
		super.onDestroy();
	}

	private void initViews() {
		webViewContainer = findViewById(R.id.webview_raltaive_layout);

		// Without an article there is nothing to load, so the activity removes itself from
		// ActivityStack and finishes.
		articleInfo = getIntent().getParcelableExtra(ARTICLE_INFO); //传递过来的article  info 的值
		if (articleInfo == null) {

			AppLogger.log("mArticleInfo = " + articleInfo);
			ActivityStack.getInstance().remove(this);
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			return;
		}

		if (articleInfo.isSplash) {  // 如果是闪屏就不允许右滑
			setSwipeBackEnable(false);
		}
		reportDetailView();
		// 如果是外链
		if (articleInfo.isOuterUrl && !TextUtils.isEmpty(articleInfo.outerUrl)) {
			// Reached only when isOuterUrl is set and outerUrl is non-empty; in every other case
			// the URL comes from getDefaultUrl, which builds it from detail_id.
			originUrl = articleInfo.outerUrl;
		} else {
			originUrl = getDefaultUrl();
		}
		currentUrl = originUrl;

		loadingView = findViewById(R.id.loading_view);
		errorView = findViewById(R.id.error_view);

		// Retry reloads whatever page the web view currently holds rather than originUrl. It shows
		// the loading view and clears loadFailed so that the next onPageFinished can show the
		// content.
		findViewById(R.id.tv_again_load).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentUrl != null) {
					if (webView != null) {
						webView.reload();
					}
					loadingView.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
					loadFailed = false;
				}
			}
		});

		TextView tv = findViewById(R.id.tv_set_internet);
		if (tv != null) {
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Opens the system settings screen; if it can't be started, the failure is
						// only logged.
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/*
	 *	详情页面的记录
	 */
	private void reportDetailView() {
		// Sends a "detailnews" event keyed by the current page title and reports it against the
		// top activity of ActivityStack; pageTitle stays null until a page with a non-empty title
		// has finished.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("detailnews", pageTitle);
		Analytics.onEvent(ActivityStack.getInstance().peek(), "detailnews", map);
	}

	private void setFullScreen() {
		// On KitKat and later, lays the content out behind a translucent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Uses reflection to walk the WebView fields mWebViewCore, then mBrowserFrame, then
	 * sConfigCallback. If that static callback exists, it sets the callback's mWindowManager to
	 * the given manager. A missing field or an access error is silently ignored, so the call does
	 * nothing where those fields are absent.
	 */
	public void setConfigCallback(WindowManager windowManager) {
		try {
			Field field = WebView.class.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			Object configCallback = field.get(null);

			if (null == configCallback) {
				return;
			}

			field = field.getType().getDeclaredField("mWindowManager");
			field.setAccessible(true);
			field.set(configCallback, windowManager);
		} catch (Exception e) {
		}
	}

	/**
	 * 下载应用
	 *
	 * @param url
	 */
	public void downLoadApk(String url) {

		// Queues an APK download with DownloadManager, which is obtained with the application
		// context rather than this activity.
		DownloadTask task = new DownloadTask();
		task.setTitle("下载应用");
		task.setUrl(url);
		task.setType(DownloadTask.TYPE_APK);
		DownloadManager.getInstance(MyApplication.getMyContext()).addTask(task);
	}

	private void initWebView() {
		try {
			// The web view is created in code, added so it fills the container, and configured
			// before its first load.
			webView = new ChatX5WebView(OuterDetailActivitiy.this, null);
			webViewContainer.addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			configWebSettings();

			// Every download the page starts is handed to downLoadApk as an APK task, whatever its
			// MIME type.
			webView.setDownloadListener(new com.tencent.smtt.sdk.DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
					downLoadApk(url);
				}
			});

			// Exposes JavaScriptBridge to page scripts under the name "zendalia"; the
			// getServerData call in onPageFinished expects the page to answer through this bridge.
			webView.addJavascriptInterface(new JavaScriptBridge(), "zendalia");
			// Network images stay blocked during loading and are unblocked in onPageFinished only
			// if the user preference allows them.
			webView.getSettings().setBlockNetworkImage(true);
			webView.setWebViewClient(new WebViewClient() {

				// Returning false lets the web view follow the link itself; the new URL is
				// recorded and the loading view stays up until onPageFinished.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					currentUrl = url;
					loadingView.setVisibility(View.VISIBLE);
					return false;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					finishedUrl = url;
					if (!TextUtils.isEmpty(view.getTitle())) {
						pageTitle = view.getTitle();
					}
					// onPageFinished still fires after an error, so this check keeps the error
					// view in place.
					if (!loadFailed) {
						showWebView();
						reportDetailView();
						// 根据设置来决策是否加载图片,默认没设置是联网加载图片
						if (SpUtil.getBoolean(PrefKeys.isLoadNetImageKey, true)) {
							webView.getSettings().setBlockNetworkImage(false);
						}
						if (!webView.getSettings().getLoadsImagesAutomatically()) {
							webView.getSettings().setLoadsImagesAutomatically(true);
						}
					}
					// Runs on every finish, even after an error, and asks the page's getServerData
					// function to report its data back through the bridge.
					view.loadUrl("javascript:getServerData()");

					super.onPageFinished(view, url);
				}

				// Shows the error view and marks the load as failed; the flag stays set until the
				// retry button clears it.
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					showErrorView();
					loadFailed = true;
				}
			});

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
					return super.onJsConfirm(view, url, message, result);
				}

				// Left empty, so the page's requests to show a custom view have no effect.
				@Override
				public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {

				}

				@Override
				public void onHideCustomView() {

				}

				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					return super.onJsAlert(null, url, message, result);
				}

			});

			webView.setHorizontalScrollBarEnabled(false);// 水平不显示滑动条
			webView.setVerticalScrollBarEnabled(false);// 垂直不显示滚动条
			// The extension can be null, so scroll bar fading is turned off only when it exists.
			IX5WebViewExtension ex5 = webView.getX5WebViewExtension();
			if (ex5 != null) {
				ex5.setScrollBarFadingEnabled(false);
			}
			webView.loadUrl(originUrl);

			// Cookies are synced after loadUrl has been issued.
			CookieSyncManager.createInstance(OuterDetailActivitiy.this);
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private String getDefaultUrl() {
		// Formats articleHtmlUrl with detail_id, then passes the result to CommonInfoProducer to
		// append token parameters.
		return CommonInfoProducer.getInstance(this).buildUrlParamsWithToken(String.format(UrlConfig.articleHtmlUrl, articleInfo.detail_id), false);
	}

	/**
	 * 显示错误页面
	 */
	private void showErrorView() {
		// Unlike showWebView, this method does no null checks, so it may run only after initViews
		// and initWebView have set all three views.
		errorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
	}

	/**
	 * 显示成功加载页面
	 */
	private void showWebView() {
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
		}
		// From now on shareArticle is allowed to open the share dialog.
		pageLoaded = true;

		//初始化收藏按钮
		if (articleInfo != null && !TextUtils.isEmpty(articleInfo.detail_id)) {
			isCollected = CollectDao.getInstance(MyApplication.getMyContext()).isCollected(articleInfo.detail_id);
			setupTitleBar(true);
		}
	}

	private void configWebSettings() {
		try {
			WebSettings settings = webView.getSettings();
			settings.setAllowFileAccess(false);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
			settings.setUseWideViewPort(true);
			settings.setSupportMultipleWindows(false);

			settings.setAppCacheEnabled(true);
			settings.setDomStorageEnabled(true);
			settings.setJavaScriptEnabled(true);
			settings.setGeolocationEnabled(true);
			settings.setAppCacheMaxSize(Long.MAX_VALUE);
			settings.setAppCachePath(getDir("appcache", MODE_PRIVATE).getPath());
			settings.setDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
			settings.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());

			settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 设置标题栏：返回、关闭、分享、收藏
	 */
	private void setupTitleBar(boolean isSetCollectIcon) {
		// Each call wraps the same title bar root in a new TitleBarBuilder and sets its icons and
		// listeners afresh; the collect icon follows the static isCollected value.
		View titleBarRoot = findViewById(R.id.article_title);
		final TitleBarBuilder titleBar = new TitleBarBuilder(titleBarRoot);

		// 设置收藏图标样式
		if (isCollected) {
			titleBar.setCollectIcon(R.drawable.se_collect_icon);
		} else {
			titleBar.setCollectIcon(R.drawable.un_collect_icon);
		}
		titleBar.build();
		// The collect button is shown only when the caller passes true, which showWebView does
		// once a page has loaded.
		titleBar.showCollect(isSetCollectIcon);
		titleBar.setLeftIcon(R.drawable.black_back)
				.setCloseIcon(R.drawable.detail_close)
				.setShareIcon(R.drawable.detail_shared_icon)
				.setLeftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The back arrow steps through web history first. At the start of the
						// history, an article opened from the splash screen starts MainActivity,
						// and then the activity is finished through ActivityStack.
						if (webView != null && webView.canGoBack()) {
							webView.goBack();
						} else {
							if (articleInfo != null && articleInfo.isSplash) {
								startActivity(new Intent(OuterDetailActivitiy.this, MainActivity.class));
							}
							ActivityStack.getInstance().finishActivity(OuterDetailActivitiy.this);
						}
					}
				}).setCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (articleInfo != null && articleInfo.isSplash) {
					startActivity(new Intent(OuterDetailActivitiy.this, MainActivity.class));
				}
				// Close finishes every instance of this class, not just this one, so a chain of
				// nested detail pages closes at once.
				ActivityStack.getInstance().finishAllOfClass(OuterDetailActivitiy.class);
			}
		}).setShareListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				//分享功能
				shareArticle(view);
			}
		}).setCollectListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the stored state on each click rather than isCollected, then either
				// deletes or inserts articleInfo; only adding sends the "wzmark" analytics event
				// with the title.
				if (CollectDao.getInstance(MyApplication.getMyContext()).isCollected(articleInfo.detail_id)) {
					titleBar.setCollectIcon(R.drawable.un_collect_icon);
					CollectDao.getInstance(MyApplication.getMyContext()).delete(articleInfo.detail_id);
					ToastUtil.showShortToast("取消收藏");
				} else {
					titleBar.setCollectIcon(R.drawable.se_collect_icon);
					CollectDao.getInstance(MyApplication.getMyContext()).insert(articleInfo);
					AppLogger.log("添加的图是::::::::::" + articleInfo.cover);
					ToastUtil.showShortToast("收藏成功, 请去设置中查看.");
					titleBar.onCollected();
					try {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("article_detail_name", articleInfo.title);
						Analytics.onEvent(OuterDetailActivitiy.this, "wzmark", hashMap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).setTitle("");
		// Articles with an external link get the outer title bar style.
		if (articleInfo.isOuterUrl && !TextUtils.isEmpty(articleInfo.outerUrl)) {
			titleBar.setOuterStyle();
		}

	}

	/**
	 * 分享新闻详情
	 *
	 * @param view
	 */
	private void shareArticle(View view) {
		// Does nothing until a page has loaded.
		if (pageLoaded) {
			if (shareDialog == null) {
				shareDialog = new ShareDialog(this);
			}
			if (articleInfo != null) {
				// Prefers finishedUrl, the address after redirects, and falls back to currentUrl.
				String urlToShare = TextUtils.isEmpty(finishedUrl) ? currentUrl : finishedUrl;
				if (!TextUtils.isEmpty(urlToShare)) {
					String params = "?is_share=1&channel_id=" + AppConfig.channelId + "&app_id=YOUR_APP_ID";
					// The page's own query, if any, gives way to the share parameters.
					int query = urlToShare.indexOf("?");
					urlToShare = (query > 0 ? urlToShare.substring(0, query) : urlToShare) + params;
					// The title reported by the web view wins; the article title is used only when
					// no page has reported one.
					String title = pageTitle == null ? articleInfo.title : pageTitle;
					String img = articleInfo.cover;
					String introText = articleInfo.description;
					AppLogger.log("img = " + img);
					AppLogger.log("mArticleInfo.cover = " + articleInfo.cover);
					shareDialog.showShareBoard(this, title, introText, urlToShare, img);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Forwards activity results to UMShareAPI so that share flows started from ShareDialog
			// get their callback; any error is only logged.
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// A back event with the same down time as the last one handled is consumed without acting
		// again.
		if (keyCode == KeyEvent.KEYCODE_BACK && lastKeyDownTime == event.getDownTime()) {
			return true;
		}
		lastKeyDownTime = event.getDownTime();
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// With no web view, the activity closes at once with the slide animation; with
				// one, web history is used first. Both exit paths start MainActivity for an
				// article opened from the splash screen.
				if (webView == null) {
					if (articleInfo != null && articleInfo.isSplash) {
						startActivity(new Intent(OuterDetailActivitiy.this, MainActivity.class));
					}
					ActivityStack.getInstance().remove(this);
					finish();
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						if (articleInfo != null && articleInfo.isSplash) {
							startActivity(new Intent(OuterDetailActivitiy.this, MainActivity.class));
						}
						ActivityStack.getInstance().remove(this);
						finish();
					}
				}
				break;
			default:
				// All other keys keep the default handling.
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}

	/*
	 * 展示详情页面到 peek 页面
	 */
	public static void startDetailActvity(MessageMode messageMode) {
		try {
			// Starts the activity from whatever sits on top of ActivityStack; if that activity is
			// missing or finishing, nothing opens and no analytics event is sent.
			Activity preActivity = ActivityStack.getInstance().peek();
			if (preActivity != null && !preActivity.isFinishing()) {
				Intent intent = new Intent(preActivity, OuterDetailActivitiy.class);
				intent.putExtra(OuterDetailActivitiy.ARTICLE_INFO, messageMode);
				preActivity.startActivity(intent);
				Analytics.onDetailStarted();
			}
		} catch (Exception e) {
			AppLogger.log("Exception = " + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * The object exposed to page scripts; only methods marked JavascriptInterface can be called
	 * from the page.
	 */
	final class JavaScriptBridge {

		@JavascriptInterface
		public void getSource(String xmlStr) {

		}
		/*
		 *  开启标签事件
		 */

		@JavascriptInterface
		public void startBiaoQian(String tags) {
			// Opens InformationListFragment through Analytics.openFragment, with state "1" and the
			// tags string passed in by the page.
			StateInfo stateInfo = new StateInfo();
			stateInfo.state = "1";
			stateInfo.tag = tags;
			Analytics.openFragment(InformationListFragment.class.getName(), stateInfo);
		}
		/*
		 * 手机绑定事件回掉
		 */

		@JavascriptInterface
		public void boundPhone() {
			// Opens ForgetPasswordFragmentOne through Analytics.openFragment, with the argument
			// "perfect_data".
			Analytics.openFragment(ForgetPasswordFragmentOne.class.getName(), "perfect_data");
		}
		/*
		 * 回传标题等数据
		 */

		@JavascriptInterface
		public void getServerData(String text) {
			// Parses the page's JSON and overwrites the cover, time, description, title, detail id
			// and keywords of articleInfo, which collecting and sharing read later; malformed JSON
			// makes Gson throw out of this method.
			ServerDataInfo detail = new Gson().fromJson(text, ServerDataInfo.class);
			articleInfo.cover = detail.cover;
			articleInfo.ctime = detail.ctime;
			articleInfo.description = detail.description;
			articleInfo.title = detail.title;
			articleInfo.detail_id = detail.detail_id;
			articleInfo.keyword_name = detail.tags;
			Log.e("Main", "info.cover ================== " + detail.cover);
			AppLogger.log("mArticleInfo = " + articleInfo.toString());
		}
	}
}
