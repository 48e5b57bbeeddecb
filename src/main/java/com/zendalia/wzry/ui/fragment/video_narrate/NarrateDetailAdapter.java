package com.zendalia.wzry.ui.fragment.video_narrate;

import android.app.Activity;

import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.view.ItemView;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.utils.Analytics;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.List;

/**
 * Only the narrate-info type is bound here through a cached ItemView; every other view type goes
 * to BaseRecycleAdapter.
 */
public class NarrateDetailAdapter extends BaseRecycleAdapter<BaseMode, BaseViewHolder> {

    private static final String NARRATE_INFO_VIEW_TYPE = "video_narrate_detail_narrate_info";

    private static final int NARRATE_LAYOUT_VIEW_TYPE = 2000;

    private Activity activity;

    public NarrateDetailAdapter(List<BaseMode> data, Activity activity) {
        super(data);
        this.activity = activity;
        addItemType(NARRATE_LAYOUT_VIEW_TYPE, R.layout.video_narrate_list_item_layout_middle);
    }


    @Override
    protected void convert(BaseViewHolder helper, BaseMode item) {
        String viewTag = item.getViewType();

        if (!viewTag.equals(NARRATE_INFO_VIEW_TYPE)) {
            super.convert(helper, item);
            return;
        }
        ItemView itemView = null;
        // The tag key is derived from the view type via R.id. The ItemView is cached on the
        // convert view under it, so bindView runs once per view and later binds reuse it.
        int tagKey = Analytics.getIdentifier(viewTag, R.id.class);
        if (helper.getConvertView() != null
                && helper.getConvertView().getTag(tagKey) != null) {
            itemView = (ItemView) helper.getConvertView().getTag(tagKey);
        } else {
            itemView = createItemView(viewTag);
            // A type with no mapping yields no ItemView, and the row is left unbound.
            if (itemView == null)
                return;

            itemView.bindView(context, helper.getConvertView());
            helper.getConvertView().setTag(tagKey, itemView);
        }
        // The position excludes header rows, e.g. layout position 3 with 1 header binds as 2.
        itemView.bindData(context, helper.getLayoutPosition() - getHeaderCount(), item);
    }


    /**
     * View映射关系
     */
    private ItemView createItemView(String viewTag) {
        ItemView itemView = null;
        switch (viewTag) {

            /**视频解说详情的 解说信息*/
            case NARRATE_INFO_VIEW_TYPE:
                // activity must be a VideoTemplateActivity, or this cast throws
                // ClassCastException.
                itemView = new NarrateInfoItemView((VideoTemplateActivity) activity);
                break;
        }
        return itemView;
    }
}
