/*
 * Receives post-load results, separating refresh and load-more outcomes from end of data.
 */
package com.zendalia.wzry.button3.chatreal;

import com.zendalia.wzry.button3.model.ChatBean;

public interface ChatLoadCallback {

    void onLoaded(ChatBean chatBean, boolean isRefresh);

    void onError(boolean isRefresh);

    void onNoMore();
}
