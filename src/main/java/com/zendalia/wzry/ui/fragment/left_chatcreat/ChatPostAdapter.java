/*
 * Feeds a list of posts to a RecyclerView using a single post row type. Each row view creates one
 * ChatListItemHolder, keeps it on the view, and reuses it on later binds. Row clicks reach the
 * listener given at construction.
 */
package com.zendalia.wzry.ui.fragment.left_chatcreat;

import android.support.annotation.NonNull;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.button3.chatreal.ChatListAdapter;
import com.zendalia.wzry.button3.chatreal.ChatListItemHolder;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.view.ItemView;
import com.zendalia.wzry.mode.BaseMode;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.List;

public class ChatPostAdapter extends BaseRecycleAdapter<BaseMode, BaseViewHolder> {

	private ChatListItemHolder.ItemClickListener listener;

	public ChatPostAdapter(@NonNull List<BaseMode> data, ChatListItemHolder.ItemClickListener listener) {
		super(data);
		// Registers the only row type with its layout, so every data item is drawn as a post row.
		addItemType(ChatListAdapter.TYPE_POST, R.layout.chat_list_post);
		this.listener = listener;
	}

	@Override
	protected void convert(BaseViewHolder myViewHolder, BaseMode chatBean) {
		ItemView item = null;
		// the item view helper is cached on the row view itself
		if (myViewHolder.itemView.getTag(myViewHolder.itemView.getId()) == null) {
			item = createItemView();
			item.bindView(MyApplication.getMyContext(), myViewHolder.itemView);
			myViewHolder.itemView.setTag(myViewHolder.itemView.getId(), item);
		} else {
			item = (ItemView) myViewHolder.itemView.getTag(myViewHolder.itemView.getId());
		}
		// Header rows are subtracted so the index counts from the first post. For example, layout
		// position 3 with one header gives index 2.
		int currentPostion = myViewHolder.getLayoutPosition() - getHeaderCount();
		item.bindData(MyApplication.getMyContext(), currentPostion, chatBean);
	}

	private ItemView createItemView() {
		return new ChatListItemHolder(listener);
	}

}
