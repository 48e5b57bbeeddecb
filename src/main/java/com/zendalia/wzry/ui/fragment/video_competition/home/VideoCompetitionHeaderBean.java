package com.zendalia.wzry.ui.fragment.video_competition.home;

/**
 * 赛事信息：名字、标签和标签颜色、背景图。
 */
public class VideoCompetitionHeaderBean {
    public String m_id;
    public String name;
    public String tag;
    public String tag_color;
    public String background;
}
