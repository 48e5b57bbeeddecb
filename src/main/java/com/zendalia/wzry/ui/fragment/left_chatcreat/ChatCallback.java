package com.zendalia.wzry.ui.fragment.left_chatcreat;

import com.zendalia.wzry.button3.model.ChatBean;

/**
 * Outcome of sending a chat message: created item, error text, or clear.
 */
public interface ChatCallback {

	void onChatCreated(ChatBean creater);

	void onError(String message);

	void onClear();
}
