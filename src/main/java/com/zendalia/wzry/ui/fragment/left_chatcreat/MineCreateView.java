/*
 * Declares the view operations for a posts screen: refresh and loading indicators, error and
 * failure reporting, showing posts through a ChatPostAdapter, the empty page, and access to the
 * host activity.
 */
package com.zendalia.wzry.ui.fragment.left_chatcreat;

import android.app.Activity;

import com.zendalia.wzry.mode.BaseMode;

import java.util.ArrayList;

public interface MineCreateView {

	void hideRefreshing();

	void hideLoading();

	Activity getHostActivity();

	void showPosts(ArrayList<BaseMode> posts);

	ChatPostAdapter getAdapter();

	void showLoading();

	void showError(String message);

	void onLoadFailed();

	void showEmptyPage(boolean empty);
}
