package com.zendalia.wzry.mode;

import java.util.List;

/**
 * 我的评论列表（文章、英雄、视频）。has_more 为 1 时还有下一页。
 */
public class MePingLunBean {
    public int has_more;
    public List<MePingLunInfo> list;

    public static class MePingLunInfo {
        public String comment_id;
    }
}
