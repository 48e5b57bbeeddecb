package com.zendalia.wzry.framework.view;

import android.content.Context;
import android.view.View;

import com.zendalia.wzry.mode.BaseMode;

/**
 * 列表条目视图：适配器按 view type 名字找到它，先 bindView 一次找到子视图，之后每次绑定调用 bindData。
 */
public interface ItemView {

    /**
     * 自己生成条目视图；返回 null 表示视图由适配器的布局提供。
     */
    View createView(Context context);

    /**
     * 在适配器给的条目视图里找到子视图，每个条目视图调用一次。
     */
    View bindView(Context context, View view);

    /**
     * 把数据显示到视图上，position 是数据列表里的下标（不含头部）。
     */
    void bindData(Context context, int position, BaseMode data);

    /**
     * 视图复原到绑定前的样子。
     */
    default void reset() {
    }
}
