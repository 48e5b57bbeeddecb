package com.zendalia.wzry.ui.fragment.video_narrate;

import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.VideoInfo;

import java.util.List;

/**
 * 解说主详情：解说主的信息和他的视频，由 NarrateInfoItemView 显示。
 */
public class NarrateDetailBean extends BaseMode {
    public VideoNarrateBean.VideoNarrateAboveBean explain_info;
    public List<VideoInfo> list;

    @Override
    public String getViewType() {
        return "video_narrate_detail_narrate_info";
    }
}
