package com.zendalia.wzry.ui.fragment.left_chatcreat;

import com.zendalia.wzry.button3.model.ChatBean;

/**
 * Outcome of loading a page of posts: the page, error text, or no posts.
 */
public interface ChatCallback {

	void onPostsLoaded(ChatBean page);

	void onError(String message);

	void onEmpty();
}
