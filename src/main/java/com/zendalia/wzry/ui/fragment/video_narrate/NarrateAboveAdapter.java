/*
 * Binds narrator entries to the video_narrate_above_item layout. Each row shows a circular avatar,
 * the name, an optional tag and, when the constructor flag asks for it, a video count. Tapping a
 * row opens NarrateDetailFragment with the entry's e_id.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.List;

/**
 * 视频解说 适配器
 */
public class NarrateAboveAdapter extends BaseRecyclerAdapter<VideoNarrateBean.VideoNarrateAboveBean, BaseViewHolder> {

    /**
     * Fixed at construction, it decides for every row whether the count view shows.
     */
    private boolean showCount = false;

    public NarrateAboveAdapter(List<VideoNarrateBean.VideoNarrateAboveBean> datas, boolean showCount) {
        super(R.layout.video_narrate_above_item, datas);
        this.showCount = showCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoNarrateBean.VideoNarrateAboveBean item) {
        //解说主头像
        ImageView head = helper.getView(R.id.iv_video_narrate_above_head_icon);
        ImageLoader.loadCircle(MyApplication.getMyContext(), item.avatar, head);
        
        //解说主姓名
        TextView name = helper.getView(R.id.tv_video_narrate_name);
        name.setText(item.name);
        
        //解说主最新视频标签
        TextView hasUpdata = helper.getView(R.id.tv_video_narrate_has_updata_tag);
        // An empty or null tag hides the label with GONE, so it takes no space. The VISIBLE branch
        // is needed because a recycled view may still be GONE from an earlier row.
        if (TextUtils.isEmpty(item.tag)) {
            hasUpdata.setVisibility(View.GONE);
        } else {
            hasUpdata.setVisibility(View.VISIBLE);
            hasUpdata.setText(item.tag);
        }

        TextView tvCount = helper.getView(R.id.tv_video_narrate_count);
        if (showCount) {
            tvCount.setVisibility(View.VISIBLE);
            // For example, a video_cnt of 5 shows "5个视频".
            tvCount.setText(item.video_cnt + "个视频");
        } else {
            tvCount.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a recycled row opens the detail for its current
        // item, not the one it first showed.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.openFragment(NarrateDetailFragment.class.getName(),item.e_id);
            }
        });
    }
}
