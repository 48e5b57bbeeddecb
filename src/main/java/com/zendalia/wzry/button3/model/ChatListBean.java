/*
 * Defines the two kinds of row shown in the discovery list: a text row that may be sticky and link
 * to a page, and a full post row with author, counters, tag and images. Each extends BaseMode and
 * returns a ChatListAdapter type constant plus a view type string, which lets the adapter choose
 * the row layout per item.
 */
package com.zendalia.wzry.button3.model;

import com.zendalia.wzry.button3.chatreal.ChatListAdapter;
import com.zendalia.wzry.mode.BaseMode;

import java.util.ArrayList;

/**
 * 发现列表数据
 */
public class ChatListBean {

    /**
     * 文字信息实体
     */
    public static class ChatListInformation extends BaseMode{
        /**
         * 是否置顶
         */
        public boolean isSticky;
        /**
         * 链接地址
         */
        public String detailUrl;
        /*显示的文字*/
        public String showText;

        /**
         * TYPE_INFORMATION pairs with the view type chat_one; both must change together, or the
         * adapter will pick a layout that does not fit this model.
         */
        @Override
        public int getItemType() {
            return ChatListAdapter.TYPE_INFORMATION;
        }

        @Override
        public String getViewType() {
            return "chat_one";
        }
    }
    public static class ChatListPost extends BaseMode{
        public boolean canHide;
        public boolean canDelete;
        public boolean isSticky;
        public String detailUrl;
        public String id;
        public String title;
        public String content;
        public String icon;
        public String name;
        public String date;
        public String readCount;
        public String commentCount;
        public String praiseCount;
        public String tag;
        public ArrayList<String> images;

        /**
         * TYPE_POST pairs with the view type chat_two; both must change together, or the adapter
         * will pick a layout that does not fit this model.
         */
        @Override
        public int getItemType() {
            return ChatListAdapter.TYPE_POST;
        }

        @Override
        public String getViewType() {
            return "chat_two";
        }
    }
}
