package com.zendalia.wzry.ui.activity.video;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zendalia.wzry.framework.activity.base.BaseNetActivity;
import com.zendalia.wzry.mode.VideoItemBean;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateBean;
import com.zendalia.wzry.ui.view.VideoDetailView;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.HashMap;
import java.util.List;

/**
 * A video's detail screen: the player with the video's description, tag and date on top
 * (VideoDetailView), and under it a list of other videos. Subclasses read the video from their
 * Intent in initParams, load its detail and fill the list.
 */
public abstract class VideoDetailBaseActivity<T> extends BaseNetActivity<T> {

    protected RecyclerView recyclerView;
    private VideoDetailView videoDetailView;

    @Override
    public int setLayouId() {
        return R.layout.video_detail_activity;
    }

    @Override
    protected void initView() {
        videoDetailView = new VideoDetailView();
        videoDetailView.bindView(this, getView(R.id.video_detail_header));
        recyclerView = getView(R.id.video_detail_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Puts the video into the player and the texts under it.
     */
    protected void showVideo(VideoItemBean item) {
        videoDetailView.bindData(this, 0, item);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    /**
     * The favourite record of a video, keyed on v_id as the lists store it.
     */
    public static VideoItemBean toItemBean(VideoInfo info) {
        VideoItemBean bean = toItemBean(info.v_id, info.title, info.video_url, info.cover, info.comment_cnt,
                info.ctime, info.keyword_list);
        bean.description = info.description;
        return bean;
    }

    public static VideoItemBean toItemBean(VideoNarrateBean.VideoNarrateInfo info) {
        return toItemBean(info.v_id, info.title, info.video_url, info.cover, info.comment_cnt, info.ctime,
                info.keyword_list);
    }

    private static VideoItemBean toItemBean(String id, String title, String url, String cover, String commentCount,
                                            long ctime, List<KeyWordList> keywords) {
        VideoItemBean bean = new VideoItemBean();
        bean.detail_id = id;
        bean.title = title;
        bean.video_url = url;
        bean.cover = cover;
        bean.comment_cnt = commentCount;
        bean.ctime = ctime;
        if (keywords != null && !keywords.isEmpty()) {
            bean.tags_name = keywords.get(0).k_name;
            bean.keyword_name = keywords.get(0).k_name;
            bean.keyword_id = keywords.get(0).k_id;
        }
        return bean;
    }
}
