/*
 * Fills the discover-tool list with the inscription list URL and the title 铭文, keeping the default
 * layout.
 */
package com.zendalia.wzry.ui.fragment;

import com.zendalia.wzry.utils.UrlConfig;

/**
 * 铭文：铭文列表，每条带属性说明。
 */
public class WangZheMingWenFragment extends DiscoverToolListFragment {

    @Override
    protected String getTitle() {
        return "铭文";
    }

    @Override
    protected String getListUrl() {
        return UrlConfig.inscriptionListUrl;
    }
}
