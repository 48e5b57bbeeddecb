/*
 * Contract for loading one page of comments and reporting the result through CommentCallback.
 */
package com.zendalia.wzry.ui.fragment.left_comment;

public interface CommentFetcher {

    void loadComments(int page, CommentCallback callback);
}
