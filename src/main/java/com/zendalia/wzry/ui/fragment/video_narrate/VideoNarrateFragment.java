package com.zendalia.wzry.ui.fragment.video_narrate;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.ui.fragment.PagedListFragment;
import com.zendalia.wzry.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频 “解说” 页：上面是解说主，下面是解说视频列表。
 */
public class VideoNarrateFragment extends PagedListFragment<VideoNarrateBean.VideoNarrateInfo> {

    /**
     * 一页解说视频，第一页带上解说主列表。
     */
    static class NarratePage extends Page<VideoNarrateBean.VideoNarrateInfo> {
        public List<VideoNarrateBean.VideoNarrateAboveBean> explain_list;
    }

    private final ArrayList<VideoNarrateBean.VideoNarrateAboveBean> narrators = new ArrayList<>();
    private NarrateAboveAdapter narrateAdapter;

    @Override
    protected String getUrl(int page) {
        return String.format(UrlConfig.explainIndexUrl, page, "", token());
    }

    @Override
    protected Page<VideoNarrateBean.VideoNarrateInfo> parsePage(String response) {
        return new Gson().fromJson(response, NarratePage.class);
    }

    @Override
    protected void onPageLoaded(int pageNo, Page<? extends VideoNarrateBean.VideoNarrateInfo> result) {
        List<VideoNarrateBean.VideoNarrateAboveBean> list = ((NarratePage) result).explain_list;
        if (list != null) {
            narrators.clear();
            narrators.addAll(list);
            if (narrateAdapter != null) {
                narrateAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected BaseRecyclerAdapter createAdapter(List<VideoNarrateBean.VideoNarrateInfo> items) {
        RecyclerView narratorList = new RecyclerView(getContext());
        narratorList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        narratorList.addItemDecoration(new GridSpacingDecoration());
        narrateAdapter = new NarrateAboveAdapter(narrators, false);
        narratorList.setAdapter(narrateAdapter);
        NarrateBelowAdapter adapter = new NarrateBelowAdapter(items, getActivity());
        adapter.addHeaderView(narratorList);
        return adapter;
    }
}
