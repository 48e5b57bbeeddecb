/*
 * A list item, so it can sit in lists built on BaseMode; ctime is a long.
 */
package com.zendalia.wzry.mode;

/**
 * 收藏的视频。
 */
public class VideoItemBean extends BaseMode {
    public String detail_id;
    public String title;
    public String video_url;
    public String cover;
    public String description;
    public String tags_name;
    public String keyword_id;
    public String keyword_name;
    public String show_tags_type;
    public String comment_cnt;
    public long ctime;
}
