/*
 * One page of tool items, each with an id, name, cover and description; paging comes from
 * PagedListFragment.Page.
 */
package com.zendalia.wzry.mode;

import com.zendalia.wzry.ui.fragment.PagedListFragment;

/**
 * 发现页工具列表（英雄、装备、铭文、英雄排行、美图）接口的返回：一页条目和是否还有下一页。
 */
public class DiscoverToolBean extends PagedListFragment.Page<DiscoverToolBean.ToolItem> {

    public static class ToolItem {
        public String id;
        public String name;
        public String cover;
        public String description;
    }
}
