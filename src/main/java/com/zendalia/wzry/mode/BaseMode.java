/*
 * Defaults are type 0 and an empty view type string, until a subclass overrides them.
 */
package com.zendalia.wzry.mode;

/**
 * 列表数据的基类。多类型列表按 getItemType() 找登记的布局，按 getViewType() 找条目视图。
 */
public abstract class BaseMode {

    public int getItemType() {
        return 0;
    }

    public String getViewType() {
        return "";
    }
}
