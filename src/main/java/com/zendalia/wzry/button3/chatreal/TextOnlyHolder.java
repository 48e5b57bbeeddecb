/*
 * Row holder for text-only chat items. The adapter calls bindView once per row view to look up the
 * title and item layout. It then calls bindData on every bind to show the information text and to
 * set a click listener that reports the row's position to the item click listener. The holder does
 * not build views itself, since createView returns null.
 */
package com.zendalia.wzry.button3.chatreal;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.wzry.button3.model.ChatListBean;
import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.framework.view.ItemView;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.tencent.wsbq.sgame.gl.wx.R;

public class TextOnlyHolder implements ItemView {// 只有文字
    TextView titleView;
    LinearLayout itemLayout;
    private Context context;
    private ChatListItemHolder.ItemClickListener itemClickListener;

    public TextOnlyHolder(ChatListItemHolder.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View createView(Context context) {
        return null;
    }

    @Override
    public View bindView(Context context, View baseView) {
        // A null row view is returned as is, without looking up any child views.
        if (baseView == null) return baseView;
        AppLogger.log("ChatListInformationHolder");
        this.context = context;

        titleView = (TextView) baseView.findViewById(R.id.tv_chat_only_text_title);
        itemLayout = (LinearLayout) baseView.findViewById(R.id.ll_only_text_item);

        return baseView;
    }

    @Override
    public void bindData(Context context, final int position, BaseMode data) {
        // Only information items set the title; other data leaves the previous text in place,
        // which shows when the row view is reused.
        if (data != null && data instanceof ChatListBean.ChatListInformation) {
            ChatListBean.ChatListInformation information = (ChatListBean.ChatListInformation) data;
            titleView.setText(information.showText);
        }
        // The listener is replaced on each bind, so a click reports the row's current position.
        itemLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });
    }
}
