/*
 * Builds each page's URL by appending pn and the page number to the free-hero URL, giving pn=2 for
 * page 2.
 */
package com.zendalia.wzry.ui.fragment;

import com.zendalia.wzry.utils.UrlConfig;

/**
 * 首页“周免”：本周免费英雄的资讯。
 */
public class WeekFreeFragment extends MessageListFragment {

    @Override
    protected String getUrl(int pageNo) {
        return UrlConfig.freeHeroUrl + "pn=" + pageNo;
    }
}
