/*
 * Lists the favourite videos stored by FavoriteDao, using the same row adapter as the video list.
 * initView only wires the list and adapter around the videos list. onResume refills that list from
 * the database each time the page comes back, so favourites added or removed elsewhere show on
 * return.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendalia.wzry.databases.FavoriteDao;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mode.VideoItemBean;
import com.zendalia.wzry.ui.activity.video.KeyWordList;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.fragment.video_choice.VideoChoiceChildAdapter;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的视频，最后收藏的在前，行和视频页的一样（点开视频详情，图标取消收藏）。每次回到这里时重新读取。
 */
public class VideoCollectFragment extends BaseFragment {

    /**
     * The adapter holds this list, so onResume refills it in place instead of replacing it.
     */
    private final List<VideoInfo> videos = new ArrayList<>();
    private VideoChoiceChildAdapter adapter;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.collect_list_layout;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        emptyView = findView(R.id.tv_collect_empty);
        RecyclerView recyclerView = findView(R.id.rv_collect_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VideoChoiceChildAdapter(videos, getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so that each return does not duplicate the rows.
        videos.clear();
        for (VideoItemBean item : FavoriteDao.getInstance().queryAll()) {
            VideoInfo info = new VideoInfo();
            // Each stored item is copied field by field into the VideoInfo the adapter expects;
            // detail_id becomes the video id v_id.
            info.v_id = item.detail_id;
            info.title = item.title;
            info.description = item.description;
            info.cover = item.cover;
            info.video_url = item.video_url;
            info.comment_cnt = item.comment_cnt;
            info.ctime = item.ctime;
            // The row's collect icon stores the first keyword again.
            KeyWordList keyword = new KeyWordList();
            // Only one keyword is kept per stored item, so every rebuilt keyword_list has exactly
            // one entry.
            keyword.k_id = item.keyword_id;
            keyword.k_name = item.tags_name;
            info.keyword_list = new ArrayList<>();
            info.keyword_list.add(keyword);
            videos.add(info);
        }
        adapter.notifyDataSetChanged();
        // The empty hint shows exactly when the database returned nothing.
        emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
