/*
 * Contract for loading a page of posts for a tag slug and for hiding one discussion by its id.
 */
package com.zendalia.wzry.button3.chatreal;

import com.zendalia.wzry.framework.net.ResultListener;

public interface ChatDataSource {
    void hideDiscussion(String id, ResultListener resultListener);

    void loadPosts(String url, boolean refresh, String tagslug, ChatLoadCallback callback);
}
