/*
 * Keeps the base class's single column, so each hero gets a full-width row with its description
 * line.
 */
package com.zendalia.wzry.ui.fragment;

import com.zendalia.wzry.utils.UrlConfig;

/**
 * 英雄排行：按接口给出的顺序列出英雄和说明（胜率、出场率等）。
 */
public class HeroRankingListFragment extends DiscoverToolListFragment {

    @Override
    protected String getTitle() {
        return "英雄排行";
    }

    @Override
    protected String getListUrl() {
        return UrlConfig.heroRankingUrl;
    }
}
