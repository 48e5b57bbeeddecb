package com.zendalia.wzry.ui.fragment.left_chatcreat;

import com.zendalia.wzry.framework.net.ResultListener;

public interface ChatRequester {

	void hidePost(String discussionId, ResultListener listener);

	/**
	 * Loads a page of userId's posts: the one at nextUrl when hasMore, else the first. The result arrives on callback.
	 */
	void loadPosts(String accessToken, String userId, boolean hasMore, String nextUrl, ChatCallback callback);

}
