/*
 * Pages through the newest videos. Each page URL is formatted with the token, an empty second
 * argument and the page number. Gson reads each answer into a Page of VideoInfo, and
 * VideoChoiceChildAdapter shows the rows.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.fragment.PagedListFragment;
import com.zendalia.wzry.utils.UrlConfig;

import java.util.List;

/**
 * 视频 “最新” 页：最新视频列表。
 */
public class VideoChoiceFragment extends PagedListFragment<VideoInfo> {

    @Override
    protected String getUrl(int page) {
        return String.format(UrlConfig.newVideoListUrl, token(), "", page);
    }

    @Override
    protected Page<VideoInfo> parsePage(String response) {
        return new Gson().fromJson(response, new TypeToken<Page<VideoInfo>>() {
        }.getType());
    }

    @Override
    protected BaseRecyclerAdapter createAdapter(List<VideoInfo> items) {
        return new VideoChoiceChildAdapter(items, getActivity());
    }
}
