/*
 * Experience-server news, with the page number formatted into its endpoint. getFromPage gives 2,
 * where HotMessageFragment gives 1.
 */
package com.zendalia.wzry.ui.fragment;

import com.zendalia.wzry.utils.UrlConfig;

/**
 * 首页“体验服”：体验服资讯。
 */
public class ExperienceServersFragment extends MessageListFragment {

    @Override
    protected String getUrl(int pageNo) {
        return String.format(UrlConfig.experienceListUrl, pageNo);
    }

    @Override
    protected int getFromPage() {
        return 2;
    }
}
