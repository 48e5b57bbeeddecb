/*
 * Hero list taken from the hero endpoint and shown in a four-column grid. Paging, row binding and
 * the title bar come from DiscoverToolListFragment.
 */
package com.zendalia.wzry.ui.fragment;

import com.zendalia.wzry.utils.UrlConfig;

/**
 * 英雄：英雄列表，四列。也是主页视频开关关闭时的第二页。
 */
public class HeroFragment extends DiscoverToolListFragment {

    @Override
    protected String getTitle() {
        return "英雄";
    }

    @Override
    protected String getListUrl() {
        return UrlConfig.heroListUrl;
    }

    @Override
    protected int getSpanCount() {
        return 4;
    }
}
