package com.zendalia.wzry.ui.fragment.video_narrate;

import com.google.gson.Gson;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.ui.activity.video.VideoDetailBaseActivity;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.fragment.video_choice.VideoChoiceDetailBean;
import com.zendalia.wzry.utils.UrlConfig;

import java.util.ArrayList;

/**
 * 解说视频详情：Intent 的 video_narrate_list_item_detail_info 带解说主的 explain_id 和视频的 v_id；
 * 下面是这位解说主的其他视频。
 */
public class VideoNarrateListItemDetailActivity extends VideoDetailBaseActivity<VideoChoiceDetailBean> {

    private VideoNarrateBean.VideoNarrateInfo info;

    @Override
    protected void initParams() {
        info = (VideoNarrateBean.VideoNarrateInfo) getIntent().getSerializableExtra("video_narrate_list_item_detail_info");
    }

    @Override
    public String setUrl() {
        return String.format(UrlConfig.explainVideoDetailUrl, info.explain_id, info.v_id,
                UserManager.getInstance().getToken());
    }

    @Override
    protected VideoChoiceDetailBean parseResult(String result) {
        return new Gson().fromJson(result, VideoChoiceDetailBean.class);
    }

    @Override
    protected void onDataLoaded(VideoChoiceDetailBean bean) {
        if (bean.video_info != null) {
            showVideo(toItemBean(bean.video_info));
        }
        VideoListAdapter adapter = new VideoListAdapter(
                bean.related_list == null ? new ArrayList<VideoInfo>() : bean.related_list, this);
        adapter.setExplainId(info.explain_id);
        recyclerView.setAdapter(adapter);
    }
}
