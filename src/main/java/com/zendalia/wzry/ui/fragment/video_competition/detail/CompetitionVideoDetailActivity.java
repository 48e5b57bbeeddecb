/*
 * Starts playing the match video from the intent at once. It then fetches the details by match_id
 * and v_id and lists the related videos with CompetitionVideoListAdapter under the same match_id.
 */
package com.zendalia.wzry.ui.fragment.video_competition.detail;

import com.google.gson.Gson;
import com.zendalia.wzry.ui.activity.video.VideoDetailBaseActivity;
import com.zendalia.wzry.ui.fragment.video_competition.list.CompetitionVideoListAdapter;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateBean;
import com.zendalia.wzry.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事视频详情：Intent 的 m_id 是要播放的赛事视频（带 match_id 和 v_id）；下面是这场赛事的其他视频。
 */
public class CompetitionVideoDetailActivity extends VideoDetailBaseActivity<CompetitionVideoDetailActivity.DetailBean> {

    /**
     * 赛事视频详情：视频和同一赛事的其他视频。
     */
    public static class DetailBean {
        public VideoNarrateBean.VideoNarrateInfo video_info;
        public List<VideoNarrateBean.VideoNarrateInfo> related_list;
    }

    private VideoNarrateBean.VideoNarrateInfo info;

    @Override
    protected void initParams() {
        // The extra is read under the key m_id, although it holds the whole video object.
        info = (VideoNarrateBean.VideoNarrateInfo) getIntent().getSerializableExtra("m_id");
    }

    @Override
    protected void initView() {
        super.initView();
        // Playback starts from the intent's data before the detail request returns.
        showVideo(toItemBean(info));
    }

    @Override
    public String setUrl() {
        return String.format(UrlConfig.matchVideoDetailUrl, info.match_id, info.v_id);
    }

    @Override
    protected DetailBean parseResult(String result) {
        return new Gson().fromJson(result, DetailBean.class);
    }

    @Override
    protected void onDataLoaded(DetailBean bean) {
        List<VideoNarrateBean.VideoNarrateInfo> list = bean.related_list == null
                ? new ArrayList<VideoNarrateBean.VideoNarrateInfo>() : bean.related_list;
        // The adapter takes the match id from the intent, not from the answer, and an absent
        // related list becomes an empty one.
        recyclerView.setAdapter(new CompetitionVideoListAdapter(list, info.match_id, this));
    }
}
