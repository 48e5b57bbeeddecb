package com.zendalia.wzry.button3.chatreal;

import com.zendalia.wzry.button3.model.ChatTagsBean;

import java.util.ArrayList;

/**
 * 加载标签的回调接口
 */
public interface ChatTagCallback {

    /**
     * 标签信息加载成功
     *
     * @param tagItems 标签集合
     */
    void onTagsLoaded(ArrayList<ChatTagsBean.Data> tagItems);

    /**
     * 标签信息加载失败
     * @param msg 错误信息
     */
    void onTagError(String msg);
}
