/*
 * A holder for column data. VideoColumnBean is Serializable so that it can travel as an Intent
 * extra, which VideoColumnDetailActivity reads.
 */
package com.zendalia.wzry.ui.fragment.video_column.home;

import java.io.Serializable;

/**
 * 视频专栏的数据。
 */
public class VideoColumnBeans {

    /**
     * 一个专栏：图片、标签和标签颜色、标题、已更新的期数。
     */
    public static class VideoColumnBean implements Serializable {
        public String t_id;
        public String title;
        public String image;
        public String tag;
        public String tag_color;
        public String period_num;
    }
}
