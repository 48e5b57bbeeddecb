/*
 * Equipment list taken from the equipment endpoint and shown in a four-column grid. Paging and row
 * binding come from DiscoverToolListFragment.
 */
package com.zendalia.wzry.ui.fragment;

import com.zendalia.wzry.utils.UrlConfig;

/**
 * 装备：装备列表，四列。
 */
public class EquipmentFragment extends DiscoverToolListFragment {

    @Override
    protected String getTitle() {
        return "装备";
    }

    @Override
    protected String getListUrl() {
        return UrlConfig.equipListUrl;
    }

    @Override
    protected int getSpanCount() {
        return 4;
    }
}
