package com.zendalia.wzry.ui.fragment.left_chatcreat;

import com.zendalia.wzry.framework.net.ResultListener;

public interface ChatRequester {

	void sendRequest(String url, ResultListener listener);

	/**
	 * Sends text as userId, optionally anonymous. The result arrives on callback.
	 */
	void sendChatMessage(String userId, String text, boolean anonymous, String pid, ChatCallback callback);

}
