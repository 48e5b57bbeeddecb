/*
 * Unlike the choice detail, nothing plays until the answer arrives. The column from the intent
 * only supplies t_id for the URL, and the video to play comes from the answer's video_info.
 */
package com.zendalia.wzry.ui.fragment.video_column.detail;

import com.google.gson.Gson;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.ui.activity.video.VideoDetailBaseActivity;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.fragment.video_choice.VideoChoiceChildAdapter;
import com.zendalia.wzry.ui.fragment.video_choice.VideoChoiceDetailBean;
import com.zendalia.wzry.ui.fragment.video_column.home.VideoColumnBeans;
import com.zendalia.wzry.utils.UrlConfig;

import java.util.ArrayList;

/**
 * 专栏详情：Intent 的 video_info 是专栏；播放它最新的一期，下面是往期视频。
 */
public class VideoColumnDetailActivity extends VideoDetailBaseActivity<VideoChoiceDetailBean> {

    private VideoColumnBeans.VideoColumnBean column;

    @Override
    protected void initParams() {
        column = (VideoColumnBeans.VideoColumnBean) getIntent().getSerializableExtra("video_info");
    }

    @Override
    public String setUrl() {
        // Here the column id comes first and the token second, the reverse of the video detail
        // URL.
        return String.format(UrlConfig.topicVideoDetailUrl, column.t_id, UserManager.getInstance().getToken());
    }

    @Override
    protected VideoChoiceDetailBean parseResult(String result) {
        return new Gson().fromJson(result, VideoChoiceDetailBean.class);
    }

    @Override
    protected void onDataLoaded(VideoChoiceDetailBean bean) {
        // Without video_info nothing plays, but the list below is still shown.
        if (bean.video_info != null) {
            showVideo(toItemBean(bean.video_info));
        }
        // An absent related list becomes an empty one, so the adapter always gets a list.
        recyclerView.setAdapter(new VideoChoiceChildAdapter(
                bean.related_list == null ? new ArrayList<VideoInfo>() : bean.related_list, this));
    }
}
