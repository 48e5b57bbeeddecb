/*
 * Pages through the match videos. The page number is the only format argument of the URL, Gson
 * parses each answer into a Page of VideoNarrateInfo, and CompetitionHeaderVideoAdapter draws the
 * rows.
 */
package com.zendalia.wzry.ui.fragment.video_competition.home;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.ui.fragment.PagedListFragment;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateBean;
import com.zendalia.wzry.utils.UrlConfig;

import java.util.List;

/**
 * 视频 “赛事” 页：精彩赛事视频列表。
 */
public class SplendidVideoCompetitionFragment extends PagedListFragment<VideoNarrateBean.VideoNarrateInfo> {

    @Override
    protected String getUrl(int page) {
        return String.format(UrlConfig.matchIndexUrl, page);
    }

    @Override
    protected Page<VideoNarrateBean.VideoNarrateInfo> parsePage(String response) {
        return new Gson().fromJson(response, new TypeToken<Page<VideoNarrateBean.VideoNarrateInfo>>() {
        }.getType());
    }

    @Override
    protected BaseRecyclerAdapter createAdapter(List<VideoNarrateBean.VideoNarrateInfo> items) {
        return new CompetitionHeaderVideoAdapter(items, getActivity());
    }
}
