/*
 * Binds a match's videos as rows with a title, a cover, an optional source label and the publish
 * date, and opens each one on tap. An anonymous listener created on each bind captures the row's
 * info and container. A row with source_type 1 and a URL opens OuterDetailActivity. Any other row
 * opens CompetitionVideoDetailActivity with a shared-element transition, after the adapter's
 * matchId is stamped into the item.
 */
package com.zendalia.wzry.ui.fragment.video_competition.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.base.utils.LogUtils;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.shared_animation.SharedAnimationUtil;
import com.zendalia.wzry.ui.activity.OuterDetailActivity;
import com.zendalia.wzry.ui.fragment.video_competition.detail.CompetitionVideoDetailActivity;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateBean;
import com.zendalia.wzry.utils.DateUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.List;

public class CompetitionVideoListAdapter extends BaseRecyclerAdapter<VideoNarrateBean.VideoNarrateInfo, BaseViewHolder> {
    private static final String LOG_TAG = "CompetitionVideoListAdapter";
    /**
     * Required for the detail launch; a null or empty id makes taps on in-app videos do nothing.
     */
    private String matchId;//此次比赛ID
    private Activity activity;

    public CompetitionVideoListAdapter(List<VideoNarrateBean.VideoNarrateInfo> list, String m_id, Activity context) {
        super(R.layout.message_item, list);
        this.matchId = m_id;
        this.activity = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final VideoNarrateBean.VideoNarrateInfo info) {
        final LinearLayout linearLayout = holder.getView(R.id.ll_message_item_root);
        TextView title = holder.getView(R.id.tv_hot_message_title);
        TextView tagTv = holder.getView(R.id.tv_hot_message_tag);
        TextView topTv = holder.getView(R.id.tv_hot_message_top);
        TextView dateTv = holder.getView(R.id.tv_hot_message_date);
        TextView source_tv = holder.getView(R.id.tv_source);

        ImageView pic = holder.getView(R.id.iv_hot_message_image);
        ImageView play_view = holder.getView(R.id.iv_play_icon);
        // The play overlay is always shown in this list.
        play_view.setVisibility(View.VISIBLE);

        // The top and date views are always hidden in this list. The date is written into tagTv
        // further down.
        topTv.setVisibility(View.GONE);
        dateTv.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(info.title)) {
            title.setText(info.title);
        } else {
            // An empty title clears the text, so a reused row shows nothing from its previous
            // item.
            title.setText("");
        }
        // message_default is the placeholder for the cover.
        ImageLoader.load(MyApplication.getMyContext(), info.cover, pic, R.drawable.message_default);
        // The source label shows only for an external link with a non-empty source; every branch
        // sets the visibility because rows are reused.
        if (1 == info.source_type) {
            if (!TextUtils.isEmpty(info.source)) {
                source_tv.setVisibility(View.VISIBLE);
                source_tv.setText(info.source);
            } else {
                source_tv.setVisibility(View.GONE);
            }
        } else {
            source_tv.setVisibility(View.GONE);
        }

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.debug(LOG_TAG, "视频列表点击 ：" + info.title + "--" + info.video_url + "--" + info.v_id + "---" + matchId);
                // An external row without a URL falls through to the in-app path, which then needs
                // v_id and matchId.
                if (1 == info.source_type && !TextUtils.isEmpty(info.video_url)) {//外链视频
                    Intent intent = new Intent(context, OuterDetailActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("title", info.title);
                    extras.putString("url", info.video_url);
                    intent.putExtras(extras);
                    activity.startActivity(intent);
                } else {
                    if (info != null && !TextUtils.isEmpty(info.v_id) && !TextUtils.isEmpty(matchId)) {
                        Intent intent;
                        intent = new Intent(context, CompetitionVideoDetailActivity.class);
                        intent.putExtra("m_id", info);
                        // Writes the list's match id into the item, replacing any match_id the
                        // server sent.
                        info.match_id = matchId;
                        SharedAnimationUtil.startActivity(activity, intent, linearLayout, false);
                    }
                }
            }
        });
        // ctime is in seconds; multiplying by 1000L gives milliseconds in long arithmetic, so
        // 1,600,000,000 becomes 1,600,000,000,000.
        long ctime = info.ctime * 1000L;

        // Shown as "MM-dd". An empty formatting result leaves tagTv's text unchanged.
        if (!TextUtils.isEmpty(DateUtils.formatDate(ctime, "MM-dd"))) {
            tagTv.setText(DateUtils.formatDate(ctime, "MM-dd"));
        }

    }
}
