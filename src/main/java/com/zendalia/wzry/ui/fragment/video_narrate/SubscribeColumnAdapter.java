/*
 * Binds subscribed video columns to subscribe_column_item. Each row shows a rounded image or
 * placeholder, an optional coloured tag, the title and the number of the latest issue. Tapping a
 * row with a non-empty t_id opens VideoColumnDetailActivity with the whole column bean as the
 * "video_info" extra.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.ui.fragment.video_column.detail.VideoColumnDetailActivity;
import com.zendalia.wzry.ui.fragment.video_column.home.VideoColumnBeans;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.utils.AppContext;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.List;

/**
 * 视频解说 —— 订阅专栏
 */
public class SubscribeColumnAdapter extends BaseRecyclerAdapter<VideoColumnBeans.VideoColumnBean, BaseViewHolder> {

    /**
     * Used both to build the detail Intent and to start it, so it must be non-null by the time a
     * row is tapped.
     */
    private Activity activity;

    public SubscribeColumnAdapter(List<VideoColumnBeans.VideoColumnBean> datas, Activity activity) {
        super(R.layout.subscribe_column_item, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoColumnBeans.VideoColumnBean item) {
        //专栏图片-圆角
        ImageView imgColumn = helper.getView(R.id.iv_column);
        // With an empty image URL the default_icon_6 placeholder shows.
        if (!TextUtils.isEmpty(item.image)) {
            ImageLoader.loadRounded(MyApplication.getMyContext(), item.image, imgColumn, 6, R.drawable.default_icon_6);
        } else {
            // Loading the placeholder explicitly replaces any image left from the row's previous
            // use.
            ImageLoader.loadResource(MyApplication.getMyContext(), R.drawable.default_icon_6, imgColumn);
        }
        //专栏标签
        TextView tvTags = helper.getView(R.id.tv_tags);
        // The tag shows only when both its text and its colour are present; otherwise it is set to
        // GONE, so a recycled row keeps no earlier tag.
        if (!TextUtils.isEmpty(item.tag_color) && !TextUtils.isEmpty(item.tag)) {
            tvTags.setText(item.tag);
            tvTags.setVisibility(View.VISIBLE);
            AppContext.applyTagColor(tvTags, item.tag_color);
        } else {
            tvTags.setVisibility(View.GONE);
        }
        //专栏标题
        if (!TextUtils.isEmpty(item.title))
            ((TextView) helper.getView(R.id.tv_title)).setText(item.title);
        else
            ((TextView) helper.getView(R.id.tv_title)).setText("");
        //专栏更新期数
        ((TextView) helper.getView(R.id.tv_period)).setText("更新至" + item.period_num + "期");

        // A new listener is set on each bind and captures the current item. Rows without a t_id
        // ignore taps.
        helper.getConvertView().setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                if (!TextUtils.isEmpty(item.t_id)) {
                    Intent intent = new Intent(activity, VideoColumnDetailActivity.class);
                    intent.putExtra("video_info", item);
                    activity.startActivity(intent);
                }
            }
        });
    }
}
