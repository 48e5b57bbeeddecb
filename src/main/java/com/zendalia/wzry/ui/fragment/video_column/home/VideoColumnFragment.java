/*
 * Pages through the video columns. The URL is formatted with the page number first and the token
 * second, Gson parses each answer into a Page of VideoColumnBean, and SubscribeColumnAdapter draws
 * the rows.
 */
package com.zendalia.wzry.ui.fragment.video_column.home;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.ui.fragment.PagedListFragment;
import com.zendalia.wzry.ui.fragment.video_narrate.SubscribeColumnAdapter;
import com.zendalia.wzry.utils.UrlConfig;

import java.util.List;

/**
 * 视频 “专栏” 页：专栏列表。
 */
public class VideoColumnFragment extends PagedListFragment<VideoColumnBeans.VideoColumnBean> {

    @Override
    protected String getUrl(int page) {
        return String.format(UrlConfig.topicIndexUrl, page, token());
    }

    @Override
    protected Page<VideoColumnBeans.VideoColumnBean> parsePage(String response) {
        return new Gson().fromJson(response, new TypeToken<Page<VideoColumnBeans.VideoColumnBean>>() {
        }.getType());
    }

    @Override
    protected BaseRecyclerAdapter createAdapter(List<VideoColumnBeans.VideoColumnBean> items) {
        return new SubscribeColumnAdapter(items, getActivity());
    }
}
