package com.zendalia.wzry.ui.fragment.video_narrate;

import com.zendalia.wzry.ui.activity.video.KeyWordList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频解说的数据：解说主和解说视频。
 */
public class VideoNarrateBean {

    /**
     * 解说视频。source_type 为 1 时是外链视频。
     */
    public static class VideoNarrateInfo implements Serializable {
        public String v_id;
        public String title;
        public String cover;
        public String video_url;
        public String source;
        public int source_type;
        public String comment_cnt;
        public long ctime;
        public ArrayList<KeyWordList> keyword_list;
        public String match_id;
        public String explain_id;
        public String explain_avatar;
    }

    /**
     * 解说主。
     */
    public static class VideoNarrateAboveBean {
        public String e_id;
        public String name;
        public String avatar;
        public String tag;
        public String video_cnt;
    }
}
