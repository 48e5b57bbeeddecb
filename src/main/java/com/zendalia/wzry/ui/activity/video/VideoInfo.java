package com.zendalia.wzry.ui.activity.video;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个视频。source_type 为 1 时是外链视频，video_url 在网页里打开。
 */
public class VideoInfo implements Serializable {
    public String v_id;
    public String title;
    public String description;
    public String cover;
    public String video_url;
    public String source;
    public int source_type;
    public String comment_cnt;
    public String view_cnt;
    public long ctime;
    public ArrayList<KeyWordList> keyword_list;
}
