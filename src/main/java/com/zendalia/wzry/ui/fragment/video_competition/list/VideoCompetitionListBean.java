package com.zendalia.wzry.ui.fragment.video_competition.list;

import com.zendalia.wzry.ui.fragment.video_competition.home.VideoCompetitionHeaderBean;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateBean;

import java.util.List;

/**
 * 一页赛事视频。has_more 为 1 时还有下一页。
 */
public class VideoCompetitionListBean {
    public int has_more;
    public VideoCompetitionHeaderBean match_info;
    public List<VideoNarrateBean.VideoNarrateInfo> video_list;
}
