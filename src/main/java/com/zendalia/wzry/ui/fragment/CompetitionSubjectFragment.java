/*
 * Lists home-page news tagged with the keyword 赛事, paging through the keyword-list endpoint with
 * the page number and the URI-encoded keyword.
 */
package com.zendalia.wzry.ui.fragment;

import android.net.Uri;

import com.zendalia.wzry.utils.UrlConfig;

/**
 * 首页“赛事”：带“赛事”关键字的资讯。
 */
public class CompetitionSubjectFragment extends MessageListFragment {

    @Override
    protected String getUrl(int pageNo) {
        return String.format(UrlConfig.keywordsListUrl, pageNo, Uri.encode("赛事"));
    }
}
