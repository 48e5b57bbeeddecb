package com.zendalia.wzry.ui.fragment.video_narrate;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.view.ItemView;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;

/**
 * 解说主详情的解说信息：头像、名字、标签、视频数和他的视频列表。
 */
public class NarrateInfoItemView implements ItemView {

    private VideoTemplateActivity activity;
    private ImageView avatar;
    private TextView name;
    private TextView tag;
    private TextView count;
    private RecyclerView videoList;

    public NarrateInfoItemView(VideoTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(Context context) {
        return null;
    }

    @Override
    public View bindView(Context context, View view) {
        avatar = (ImageView) view.findViewById(R.id.iv_narrate_info_avatar);
        name = (TextView) view.findViewById(R.id.tv_narrate_info_name);
        tag = (TextView) view.findViewById(R.id.tv_narrate_info_tag);
        count = (TextView) view.findViewById(R.id.tv_narrate_info_count);
        videoList = (RecyclerView) view.findViewById(R.id.rv_narrate_info_videos);
        videoList.setLayoutManager(new LinearLayoutManager(context));
        videoList.setNestedScrollingEnabled(false);
        return view;
    }

    @Override
    public void bindData(Context context, int position, BaseMode data) {
        NarrateDetailBean bean = (NarrateDetailBean) data;
        VideoNarrateBean.VideoNarrateAboveBean info = bean.explain_info;
        if (info != null) {
            ImageLoader.loadCircle(MyApplication.getMyContext(), info.avatar, avatar);
            name.setText(info.name);
            tag.setText(info.tag);
            tag.setVisibility(TextUtils.isEmpty(info.tag) ? View.GONE : View.VISIBLE);
            count.setText(info.video_cnt + "个视频");
        }
        VideoListAdapter adapter = new VideoListAdapter(bean.list == null ? new ArrayList<VideoInfo>() : bean.list, activity);
        adapter.setExplainId(info == null ? null : info.e_id);
        videoList.setAdapter(adapter);
    }
}
