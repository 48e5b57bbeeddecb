/*
 * Plays the VideoInfo passed in the intent at once, then loads its details and shows them as the
 * single row of VideoChoiceDetailAdapter. initParams must run before initView and setUrl, because
 * both read videoInfo.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import com.google.gson.Gson;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.VideoDetailBaseActivity;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频精选详情：Intent 的 video_choice_detail_activity_info 是要播放的视频。
 */
public class VideoChoiceDetailActivity extends VideoDetailBaseActivity<VideoChoiceDetailBean> {

    private VideoInfo videoInfo;

    @Override
    protected void initParams() {
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("video_choice_detail_activity_info");
    }

    @Override
    protected void initView() {
        super.initView();
        // Playback starts from the intent's data before the detail request returns.
        showVideo(toItemBean(videoInfo));
    }

    @Override
    public String setUrl() {
        // The token is the first format argument and the video id the second.
        return String.format(UrlConfig.newVideoDetailUrl, UserManager.getInstance().getToken(), videoInfo.v_id);
    }

    @Override
    protected VideoChoiceDetailBean parseResult(String result) {
        return new Gson().fromJson(result, VideoChoiceDetailBean.class);
    }

    @Override
    protected void onDataLoaded(VideoChoiceDetailBean bean) {
        if (bean.video_info == null) {
            // If the answer lacks video_info, the intent's copy fills in so the row still has a
            // video.
            bean.video_info = videoInfo;
        }
        List<BaseMode> rows = new ArrayList<>();
        // The whole bean is a single row, and its view type picks the detail layout.
        rows.add(bean);
        recyclerView.setAdapter(new VideoChoiceDetailAdapter(this, rows));
    }
}
