/*
 * Coordinates switching between the soft keyboard and an emoji panel under a text field in one
 * Activity. An instance is obtained from create(activity), and the chained setters must all be
 * called before toggleEmoji or hidePanel, which use every view field without null checks.
 * toggleEmoji rebuilds the panel content, then picks keyboard or panel from the panel's visibility
 * and the measured keyboard height, running the switch in delayed runnables while the content
 * view's height is briefly pinned. The keyboard height is measured from the window's visible frame
 * and saved in private SharedPreferences, so the panel can match it even when the keyboard is
 * closed. The same object also opens the shared PhotoPickHelper album, and release frees that
 * helper.
 */
package com.zendalia.wzry.button3.emotion;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.ui.photo.PhotoPickHelper;
import com.zendalia.wzry.ui.photo.PhotoRequestCallback;
import com.zendalia.wzry.utils.Analytics;

/**
 * 表情帮助类 使用create创建，对表情面板内容做统一的管理
 */
public class EmojiPanelHelper {

	private static final String prefsName = "com.mumu.easyemoji";
	/**
	 * Key for the last measured keyboard height in pixels; every read falls back to 571 when
	 * nothing has been saved yet.
	 */
	private static final String softInputHeightKey = "soft_input_height";
	private View panelView;
	private CheckBox emojiToggle;
	private EditText inputText;
	private FrameLayout emojiContainer;
	private EditText searchInput;
	private Activity activity;
	private InputMethodManager inputMethodManager;
	private SharedPreferences preferences;
    private View contentView;


	private EmojiPanelHelper() {
	}

	/**
	 * The only way to get an instance, since the constructor is private. It caches the Activity,
	 * its private preferences file and the InputMethodManager, but sets no views, so each setter
	 * below must be called before any panel method runs.
	 */
	public static EmojiPanelHelper create(Activity activity) {
		EmojiPanelHelper helper = new EmojiPanelHelper();
		helper.activity = activity;
		helper.preferences = activity.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		helper.inputMethodManager = (InputMethodManager) activity
				.getSystemService(Service.INPUT_METHOD_SERVICE);

		return helper;
	}

	/**
	 * Each setter stores one view and returns this, so configuration can be chained after create.
	 */
	public EmojiPanelHelper setPanelView(View panelView) {
		this.panelView = panelView;
		return this;
	}

	public EmojiPanelHelper setEmojiToggle(CheckBox emojiToggle) {
		this.emojiToggle = emojiToggle;
		return this;
	}

	public EmojiPanelHelper setInputText(EditText inputText) {
		this.inputText = inputText;
		return this;
	}

	public EmojiPanelHelper setEmojiContainer(FrameLayout emojiContainer) {
		this.emojiContainer = emojiContainer;
		return this;
	}

	public EmojiPanelHelper setSearchInput(EditText searchInput) {
		this.searchInput = searchInput;
		return this;
	}
	/**
	 * Stores the view whose height is pinned during a keyboard/panel swap. The global-layout
	 * listener added here removes itself on the first layout pass and does nothing else, and any
	 * exception from registering or removing it is only printed.
	 */
	public EmojiPanelHelper setContentView(View contentView) {
		this.contentView = contentView;

        try {
            this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        EmojiPanelHelper.this.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

		return this;
	}
    /**
     * Sets the content view's height to its current pixel height and its weight to 0, so inside
     * its LinearLayout it stops taking up the space freed or claimed by the keyboard while the
     * swap runs. restoreContentWeight puts the weight back. The cast throws unless the view's
     * parent gives it LinearLayout.LayoutParams.
     */
    private void adjustContentHeight(){
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.height = contentView.getHeight();
        layoutParams.weight = 0.0f;
    }

    /**
     * Hides the emoji panel first, then configures the shared PhotoPickHelper for this pick: the
     * maxCount limit, the result callback, no cropping and no multi mode, and finally shows its
     * pick dialog.
     */
    public void openAlbum(PhotoRequestCallback photoRequestCallback, int maxCount) {
        panelView.setVisibility(View.GONE);
        PhotoPickHelper.getInstance(activity.getApplicationContext()).openAlbum(
                maxCount);
        PhotoPickHelper.getInstance(activity.getApplicationContext()).setRequestCallback(
                photoRequestCallback);
        PhotoPickHelper.getInstance(activity.getApplicationContext()).setCrop(false);
        PhotoPickHelper.getInstance(activity.getApplicationContext()).setMultiMode(false);
        PhotoPickHelper.getInstance(activity.getApplicationContext()).showPickDialog();
    }

	/**
	 * Rebuilds the type 0 panel on every call, then swaps keyboard and panel. The delays let one appear
	 * before the other is hidden, to avoid flicker.
	 */
	public void toggleEmoji(EditTextProvider inputProvider) {

        showEmojiPage(0, inputProvider);


		//根据panelView当前的可见/隐藏状态进行处理
		if (panelView.isShown()) {
			//当前已显示表情面板
			//显示键盘，稍候再隐藏表情面板，避免闪烁
			Analytics.runDelayed(new Runnable() {
				@Override
				public void run() {
                    // The order matters: pin the content height, show the keyboard (whose posted
                    // runnable hides the panel), clear the toggle, then schedule the weight
                    // restore 200 ms later so the content does not jump in between.
                    adjustContentHeight();
					showKeyboard();
					emojiToggle.setChecked(false);
                    restoreContentWeight();
				}
			}, 50);
		} else {
			//当前隐藏了表情面板，则显示
			if (isKeyboardVisible()) {
				//键盘已显示，稍候再显示表情面板，避免闪烁
				Analytics.runDelayed(new Runnable() {
					@Override
					public void run() {
                        adjustContentHeight();
						showEmojiPanel();
						emojiToggle.setChecked(true);
                        restoreContentWeight();
					}
				}, 100);
			} else {
				//键盘也隐藏了，那就显示表情面板
                if (preferences.getInt(softInputHeightKey, 571)!=571&&preferences.getInt(softInputHeightKey, 571)>=200){
                    showEmojiPanel();
                    emojiToggle.setChecked(true);
                }else {
                    Analytics.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showEmojiPanel();
                            emojiToggle.setChecked(true);
                        }
                    }, 300);
                }

			}
		}


	}

    /**
     * Posted on inputText 200 ms later, so the keyboard or panel change has been laid out first.
     * Only the weight returns to 1; the fixed height set by adjustContentHeight stays in the
     * params.
     */
    private void restoreContentWeight() {
        inputText.postDelayed(new Runnable() {
            @Override
            public void run() {
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                layoutParams.weight = 1.0f;
            }
        }, 200L);
    }

    /**
     * Safe to call in any state: the keyboard is asked to hide, the container and panel are
     * collapsed only when the container is showing, and the search field loses focus only if it
     * has it.
     */
    public void hidePanel() {
        //隐藏软键盘
        hideSoftInput(inputText.getWindowToken());
        //隐藏表情面板
        if (emojiContainer.isShown()) {
            emojiContainer.setVisibility(View.GONE);
            panelView.setVisibility(View.GONE);
        }
        //去除搜索输入框的焦点
        if (searchInput.hasFocus()) {
            searchInput.clearFocus();
        }
    }
    /**
     * Uses the InputMethodManager from the application context instead of the cached one. A null
     * token, as from a view not attached to a window, does nothing, and HIDE_NOT_ALWAYS leaves
     * alone a keyboard the user opened explicitly.
     */
    private void hideSoftInput(final IBinder token) {
        try {
            if (token != null) {
                InputMethodManager imm = (InputMethodManager)MyApplication.getMyContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(token,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * 显示对应分类的表情
	 * 
	 * @param emojiType
	 *            表情分类，即 EmojiManager 的 type
	 */
	private void showEmojiPage(int emojiType, EditTextProvider inputProvider) {
		// A new EmojiPanelView is built on each call, and the container is emptied before it is
		// added, so the container holds only one page at a time.
		EmojiPanelView emojiPanelView = new EmojiPanelView(activity);
        emojiPanelView.setInputProvider(inputProvider);

		Bundle arguments = new Bundle();
		// The emoji type is passed under the key "EmoJiType".
		arguments.putInt("EmoJiType", emojiType);
		emojiPanelView.setArguments(arguments);
		emojiContainer.removeAllViews();
		emojiContainer.addView(emojiPanelView.createView());

	}

    private boolean isKeyboardVisible() {
        return measureKeyboardHeight() > 0;
    }

    /**
     * Height is the root view height minus the bottom of the visible display frame; on API 20 and
     * later the navigation bar height is also subtracted. For example, root 2340, visible bottom
     * 1380 and a 120 px bar give 840, which is saved and returned. Zero or negative results are
     * returned but not saved.
     */
    private int measureKeyboardHeight() {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        int visibleBottom = r.bottom;

        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();

        int heightDiff = screenHeight - visibleBottom;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            heightDiff -= getNavigationBarHeight();
        }

        if (heightDiff > 0) {
            //这里就表示键盘打开了
            preferences.edit().putInt(softInputHeightKey, heightDiff).apply();
        }

        return heightDiff;
    }

    /**
     * The panel gets the keyboard's own height, measured now or saved earlier, so the input field
     * stays in place when the panel takes the keyboard's space. The keyboard is hidden before the
     * panel is made visible.
     */
    private void showEmojiPanel() {
        int softInputHeight = measureKeyboardHeight();

        if (softInputHeight <= 0) {
            softInputHeight = preferences.getInt(softInputHeightKey, 571);
        }

        panelView.getLayoutParams().height = softInputHeight;
        //强制隐藏软键盘
        hideSoftInput(inputText.getWindowToken());
        emojiContainer.setVisibility(View.VISIBLE);
        panelView.setVisibility(View.VISIBLE);
    }

    /**
     * showSoftInput is posted so the focus request is handled first; the panel is hidden in the
     * same runnable, only after the keyboard has been requested, so the two swap in one step.
     */
    private void showKeyboard() {
        //请求Edittext获取焦点
        inputText.requestFocus();
        //调起软键盘
        inputText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(inputText, 0);
                emojiContainer.setVisibility(View.GONE);
                panelView.setVisibility(View.GONE);
            }
        });
    }

	/**
	 * getRealMetrics counts the full display while getMetrics leaves out system bars, so the
	 * difference is the navigation bar height. For example, real 2400 and usable 2280 give 120;
	 * equal values give 0. getRealMetrics needs API 17, hence the annotation.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private int getNavigationBarHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int usableHeight = metrics.heightPixels;
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int realHeight = metrics.heightPixels;

		return realHeight > usableHeight ? realHeight - usableHeight : 0;
	}

	/**
	 * Releases the shared PhotoPickHelper instance; call it when the owning screen is finished
	 * with this helper.
	 */
	public void release() {
		PhotoPickHelper.getInstance(activity.getApplicationContext()).release();
	}

}
