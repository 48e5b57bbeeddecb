/*
 * A plain holder: public fields and no methods, so any code may fill it or change it.
 */
package com.zendalia.wzry.button3.model;

import com.zendalia.wzry.mode.BaseMode;

import java.util.ArrayList;

/**
 * 一页论坛帖子（ChatListBean 的条目），以及下一页的地址。
 */
public class ChatBean {
    public ArrayList<BaseMode> mChatBeans;
    public boolean hasNext;
    public String nextUrl;
}
