package com.zendalia.wzry.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.view.ItemView;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.HotMessageTypeSwitch;
import com.zendalia.wzry.mode.HotMessageTypeTwoMode;
import com.zendalia.wzry.ui.view.HotSwitchView;
import com.zendalia.wzry.ui.view.HotTwoImageView;
import com.zendalia.wzry.ui.view.MessageItemView;

import java.util.List;

/**
 * 资讯列表：轮播文字行交给 HotSwitchView，图片广告行交给 HotTwoImageView，其余资讯行交给 MessageItemView。
 * 每个条目视图带一个自己的 ItemView（放在视图的 tag 里），首次绑定时先 bindView 找到子视图。
 */
public class MessageListAdapter extends BaseRecyclerAdapter<BaseMode, BaseViewHolder> {

    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_SWITCH = 1;
    private static final int TYPE_TWO_IMAGE = 2;

    private Activity activity;
    private int fromPage;
    private String keyword = "";

    public MessageListAdapter(Activity activity, List<BaseMode> data, int fromPage) {
        super(R.layout.message_item, data);
        this.activity = activity;
        this.fromPage = fromPage;
    }

    /**
     * 搜索页用它把标题里的关键字标出来。
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected int getDataViewType(int index) {
        BaseMode item = data.get(index);
        if (item instanceof HotMessageTypeSwitch) {
            return TYPE_SWITCH;
        }
        if (item instanceof HotMessageTypeTwoMode) {
            return TYPE_TWO_IMAGE;
        }
        return TYPE_MESSAGE;
    }

    @Override
    protected int getLayoutId(int viewType) {
        switch (viewType) {
            case TYPE_SWITCH:
                return R.layout.hot_message_switch_item;
            case TYPE_TWO_IMAGE:
                return R.layout.hot_message_two_image_item;
            default:
                return R.layout.message_item;
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseMode item) {
        View view = holder.getConvertView();
        ItemView itemView = (ItemView) view.getTag();
        if (itemView == null) {
            itemView = createItemView(holder.getItemViewType());
            itemView.bindView(context, view);
            view.setTag(itemView);
        } else {
            itemView.reset();
        }
        if (itemView instanceof MessageItemView) {
            ((MessageItemView) itemView).setKeyword(keyword);
        }
        itemView.bindData(context, holder.getAdapterPosition() - getHeaderCount(), item);
    }

    private ItemView createItemView(int viewType) {
        switch (viewType) {
            case TYPE_SWITCH:
                return new HotSwitchView();
            case TYPE_TWO_IMAGE:
                return new HotTwoImageView();
            default:
                MessageItemView messageItemView = new MessageItemView(activity);
                messageItemView.setFromPage(fromPage);
                return messageItemView;
        }
    }
}
