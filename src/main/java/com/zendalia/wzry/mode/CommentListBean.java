/*
 * A single list of forum comments, each carrying its text, author, time, like fields, detail link
 * and image URLs.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 我在论坛的评论列表。
 */
public class CommentListBean {
    public List<Comment> list;

    public static class Comment {
        public int comment_id;
        public String comment_type;
        public String title;
        public String content;
        public String description;
        public String ctime;
        public String avatar;
        public String user_name;
        /**
         * Like count and like flag are strings, passed on as received.
         */
        public String thumbs_up;
        public String is_thums_up;
        public String detail_url;
        public ArrayList<String> images;
    }
}
