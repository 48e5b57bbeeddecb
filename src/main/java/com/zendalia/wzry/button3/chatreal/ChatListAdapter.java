/*
 * Binds chat list rows for two registered layouts, one for information items and one for posts.
 * For each row, convert picks a holder by the item's view-type key, binds that holder to the row
 * view once and caches it as a view tag. It then hands the holder the item and its index in the
 * data list on every bind. Row clicks go to the item click listener passed to the constructor.
 */
package com.zendalia.wzry.button3.chatreal;

import android.support.annotation.NonNull;

import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.view.ItemView;
import com.zendalia.wzry.mode.BaseMode;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.List;

public class ChatListAdapter extends BaseRecycleAdapter<BaseMode, BaseViewHolder> {// 数据adapter

    /**
     * View type ids, each registered with its layout in the constructor.
     */
    public static final int TYPE_INFORMATION = 100;
    public static final int TYPE_POST = 300;
    /**
     * Keys returned by BaseMode.getViewType that createItemView maps to holder classes.
     */
    private static final String CHAT_ONE_KEY = "chat_one";
    private static final String CHAT_TWO_KEY = "chat_two";
    private ChatListItemHolder.ItemClickListener itemClickListener;

    public ChatListAdapter(@NonNull List<BaseMode> data, ChatListItemHolder.ItemClickListener itemClickListener) {
        super(data);
        this.addItemType(TYPE_INFORMATION,R.layout.chat_list_information);
        this.addItemType(TYPE_POST,R.layout.chat_list_post);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseMode baseMode) {
        ItemView itemView;
        String key = baseMode.getViewType();
        AppLogger.log("ChatListInformationHolder" + key);
        // The holder is cached on the row view under the view's own id, so the view lookups in
        // bindView happen once per row view while bindData runs on each rebind.
        Object lastTag = baseViewHolder.itemView.getTag(baseViewHolder.itemView.getId());
        if (null == lastTag) {
            itemView = createItemView(key);

            // An item whose key matches neither chat key leaves the row unbound.
            if (itemView == null) return;
            itemView.bindView(context, baseViewHolder.itemView);

            baseViewHolder.itemView.setTag(baseViewHolder.itemView.getId(), itemView);
        } else {
            itemView = (ItemView) lastTag;
        }

        // Subtracting the header count turns the adapter position into an index into the data
        // list, which is the index that click callbacks hand back to the fragment.
        itemView.bindData(context, baseViewHolder.getLayoutPosition() - getHeaderCount(), baseMode);
    }

    /**
     * Returns null for any key other than the two chat keys.
     */
    private ItemView createItemView(String key) {
        ItemView itemView = null;
        switch (key) {

            case CHAT_ONE_KEY:
                itemView = new TextOnlyHolder(itemClickListener);
                break;
            case CHAT_TWO_KEY:
                itemView = new ChatListItemHolder(itemClickListener);
                break;

        }
        return itemView;
    }
}
