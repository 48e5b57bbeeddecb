/*
 * Binds a narrator's videos to video_list_item: the title, a source label for outside videos, an
 * MM-dd date and a cover with a message_default fallback. Tapping an outside video (source_type 1)
 * opens OuterDetailActivity with title and url. Tapping any other video builds a VideoNarrateInfo
 * holding only explain_id and v_id and opens VideoNarrateListItemDetailActivity through a
 * shared-element transition from the row.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.shared_animation.SharedAnimationUtil;
import com.zendalia.wzry.ui.activity.OuterDetailActivity;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.utils.DateUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.List;

public class VideoListAdapter extends BaseRecyclerAdapter<VideoInfo, BaseViewHolder> {

    private Activity activity;

    public VideoListAdapter(List<VideoInfo> datas,Activity activity) {
        super(R.layout.video_list_item, datas);
        this.activity = activity;
    }
    /**
     * Set through setExplainId before rows are tapped. Every in-app detail launch copies it into
     * the info, and it stays null if it is never set.
     */
    private String explainId;

    public void setExplainId(String explainId) {
        this.explainId = explainId;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final VideoInfo item) {
        //视频列表子项的标题
        TextView tvTitle = viewHolder.getView(R.id.tv_video_list_title);
        TextView tvSource = viewHolder.getView(R.id.tv_source);
        tvTitle.setText(item.title);
        // The source label needs both a non-empty source and a source_type of 1; every other row
        // hides it with GONE.
        if (!TextUtils.isEmpty(item.source) && 1 == item.source_type) {
            tvSource.setVisibility(View.VISIBLE);
            tvSource.setText(item.source);
        } else {
            tvSource.setVisibility(View.GONE);
        }
        //视频列表子项的日期
        TextView tvDate = viewHolder.getView(R.id.tv_video_list_date);
        // ctime is multiplied by 1000L before formatting, so it is read as seconds and passed on
        // as milliseconds. The long literal makes the product a long, so large values do not
        // overflow int.
        tvDate.setText(DateUtils.formatDate(item.ctime * 1000L, "MM-dd"));

        //视频列表子项的图片
        ImageView imgIcon = viewHolder.getView(R.id.iv_video_list_icon);
        ImageLoader.load(MyApplication.getMyContext(), item.cover, imgIcon, R.drawable.message_default);

        //视频列表子项的点击事件
        viewHolder.getConvertView().setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                if (1 == item.source_type) {
                    Intent intent = new Intent(ActivityStack.getInstance().peek(), OuterDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", item.title);
                    bundle.putString("url", item.video_url);
                    intent.putExtras(bundle);
                    ActivityStack.getInstance().peek().startActivity(intent);
                } else {
                    // Only explain_id and v_id are filled in; the other fields of the info keep
                    // their defaults.
                    VideoNarrateBean.VideoNarrateInfo videoNarrateInfo = new VideoNarrateBean.VideoNarrateInfo();
                    videoNarrateInfo.explain_id = explainId;
                    videoNarrateInfo.v_id = item.v_id;
                    Intent intent = new Intent(activity, VideoNarrateListItemDetailActivity.class);
                    intent.putExtra("video_narrate_list_item_detail_info", videoNarrateInfo);
                    // The row's convert view is the shared element the transition animates from.
                    SharedAnimationUtil.startActivity(activity, intent, viewHolder.getConvertView(), false);
                }
            }
        });

    }


}
