/*
 * Holds one detail answer, the video and its related list, shown as a single adapter row of the
 * video_choice_detail_info type.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.VideoInfo;

import java.util.List;

/**
 * 视频详情页的详细信息条目：视频本身和相关视频。
 */
public class VideoChoiceDetailBean extends BaseMode {
    public VideoInfo video_info;
    public List<VideoInfo> related_list;

    @Override
    public String getViewType() {
        return "video_choice_detail_info";
    }
}
