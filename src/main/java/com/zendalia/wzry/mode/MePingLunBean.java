/*
 * A page of comments; each item has the commenter, avatar, content, time and the commented title.
 */
package com.zendalia.wzry.mode;

import com.zendalia.wzry.ui.fragment.PagedListFragment;

/**
 * 我的评论列表（文章、英雄、视频），也是评论详情（评论和它的回复）。has_more 为 1 时还有下一页。
 */
public class MePingLunBean extends PagedListFragment.Page<MePingLunBean.MePingLunInfo> {

    public static class MePingLunInfo {
        /**
         * Kept as a string, unlike the int comment_id in CommentListBean.
         */
        public String comment_id;
        public String user_name;
        public String avatar;
        public String content;
        public String ctime;
        /** 被评论的文章、英雄或视频的标题 */
        public String title;
    }
}
