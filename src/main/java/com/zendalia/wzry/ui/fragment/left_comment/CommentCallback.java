/*
 * Receives either the loaded comment list with a more-pages flag, or an error message.
 */
package com.zendalia.wzry.ui.fragment.left_comment;

import com.zendalia.wzry.mode.CommentListBean;

public interface CommentCallback {
    void onLoaded(CommentListBean data, boolean hasMore);

    void onError(String error);

}
