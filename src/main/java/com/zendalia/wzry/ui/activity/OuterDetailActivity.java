/*
 * Shows a given URL and title in an X5 web view declared in the layout, with a back arrow,
 * loading, error and retry views. The url and title come from the launching intent's extras, or
 * from the saved bundle, and onSaveInstanceState writes them back; an empty url finishes the
 * activity. The web view client keeps only http and https links inside the view and shows the
 * loading view only until the first page finishes. The shared loadFailed flag stops a page that
 * failed from hiding the error view when it finishes. The back key walks the web history before
 * closing.
 */
package com.zendalia.wzry.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.button3.detail_page.ChatX5WebView;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.wsbq.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

public class OuterDetailActivity extends BaseActivity {

	private ChatX5WebView webView;
	private TextView titleView;
	private String title;
	private String url;
	private View loadingView;
	private View errorView;
	private Boolean loadFailed = false;
	private long lastKeyDownTime;

	/**
	 * True until the first onPageFinished, so later in-page navigation does not show the loading
	 * view again.
	 */
	private boolean firstLoad = true;
	/**
	 * Kept so that parseArguments, which runs later inside initView, can read the bundle given to
	 * onCreate.
	 */
	private Bundle savedState;

	@Override
	public int setLayouId() {
		return R.layout.outer_detail_activity_layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		// Saved under the same "url" and "title" keys that parseArguments reads.
		outState.putString("url", url);
		outState.putString("title", title);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The bundle is stored before super.onCreate runs; any exception during creation finishes
		// the activity instead of propagating.
		try {
			savedState = savedInstanceState;
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		// Runs first so that title and url are set before the title view is filled and the page is
		// loaded.
		parseArguments();
		setSwipeBackEnable(false);
		initViewRefs();
		titleView = findViewById(R.id.tv_outer_detail_title);
		titleView.setText(title);
		findViewById(R.id.iv_outer_detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow pops ActivityStack instead of finishing the activity directly.
				ActivityStack.getInstance().pop();
			}
		});
		webView = findViewById(R.id.x5wb_outer_detail);

		setupWebViewClient();

		IX5WebViewExtension ex5 = webView.getX5WebViewExtension();
		if (ex5 != null) {
			ex5.setScrollBarFadingEnabled(false);
		}
		webView.loadUrl(url);
	}

	private void setFullScreen() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	private void initViewRefs() {
		loadingView = findViewById(R.id.loading_view);
		errorView = findViewById(R.id.error_view);

		// Retry reloads the current page and clears loadFailed so that the next onPageFinished can
		// show the content.
		findViewById(R.id.tv_again_load).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView != null) {
					webView.reload();
				}
				loadingView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				loadFailed = false;
			}
		});

		TextView tv = findViewById(R.id.tv_set_internet);
		if (tv != null) {
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 显示错误页面
	 */
	private void showErrorState() {
		errorView.setVisibility(View.VISIBLE);
		// Uses INVISIBLE rather than GONE, so the hidden views keep their layout space.
		loadingView.setVisibility(View.INVISIBLE);
		webView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示成功加载页面
	 */
	private void showContent() {
		if (errorView != null) {
			errorView.setVisibility(View.INVISIBLE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.INVISIBLE);
		}
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
		}
	}

	private void setupWebViewClient() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				AppLogger.log("web  shouldOverrideUrlLoading");
				boolean override = false;
				// Any URL starting with "http", which includes "https", stays in the view; every
				// other scheme returns true, so it is not loaded here.
				if (url.startsWith("http") || url.startsWith("https")) {
					if (firstLoad) {
						loadingView.setVisibility(View.VISIBLE);
					}
				} else {
					override = true;
				}
				return override;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				AppLogger.log("web  onPageStarted");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					AppLogger.log("web  onPageFinished");
					// Cleared on the first finish, even after an error.
					firstLoad = false;
					if (!loadFailed) {
						showContent();
					}
					super.onPageFinished(view, url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The flag set here stays true until the retry button clears it, so onPageFinished
			// leaves the error view showing.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				showErrorState();//加载失败时显示错误页面
				loadFailed = true;//记录加载失败的标志位
			}
		});
	}

	/**
	 * Intent extras are preferred, and the saved bundle is read only when getIntent returns null.
	 * An intent whose "url" is empty calls finish, but the title is still read.
	 */
	private void parseArguments() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				url = bundle.getString("url");
				if (TextUtils.isEmpty(url)) {
					finish();
				}
				title = bundle.getString("title");
			}
		} else if (savedState != null) {
			url = savedState.getString("url");
			if (TextUtils.isEmpty(url)) {
				finish();
			}
			title = savedState.getString("title");
		} else {
			finish();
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
		if (webView != null) {
			// Clears the web view's child views before destroying it.
			webView.removeAllViews();
			webView.destroy();
			System.gc();
		}
		super.onDestroy();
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
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}

	/**
	 * Helper that applies the slide-right enter and exit animations.
	 */
	public void overridePendingTransition() {
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

}
