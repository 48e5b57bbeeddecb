/*
 * Keeps one CommentDataLoader, created on the first getLoader call and reused after that.
 */
package com.zendalia.wzry.ui.fragment.left_comment;

public class CommentRequester {

    private CommentDataLoader loader;

    private CommentDataLoader getLoader() {
        if (loader == null) {
            loader = new CommentDataLoader();
        }
        return loader;
    }


    public void setPage(int page) {

    }

}
