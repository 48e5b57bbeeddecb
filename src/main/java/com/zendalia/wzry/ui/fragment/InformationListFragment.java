/*
 * News list whose source is chosen by the StateInfo passed in setData. isTagList decides both the
 * endpoint and the title.
 */
package com.zendalia.wzry.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zendalia.wzry.mode.StateInfo;
import com.zendalia.wzry.utils.UrlConfig;

/**
 * 资讯列表，按打开时带的 StateInfo：state "1" 是标签 tag 下的资讯，其余（发现页的“上分技巧”，state "0"）是玩家经验文章。
 */
public class InformationListFragment extends MessageListFragment {

    /**
     * Null when the bundle holds nothing under this class's name; the experience-article list is
     * then used.
     */
    private StateInfo stateInfo;

    @Override
    public void setData(Bundle data) {
        super.setData(data);
        stateInfo = (StateInfo) data.getSerializable(InformationListFragment.class.getName());
    }

    private boolean isTagList() {
        return stateInfo != null && TextUtils.equals(stateInfo.state, "1");
    }

    @Override
    protected String getUrl(int pageNo) {
        if (isTagList()) {
            // A null tag is sent as an empty keyword, and the tag is URI-encoded so that Chinese
            // text or symbols stay a single query value.
            return String.format(UrlConfig.keywordsListUrl, pageNo, Uri.encode(stateInfo.tag == null ? "" : stateInfo.tag));
        }
        return String.format(UrlConfig.experienceArticleUrl, pageNo);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        getTitleBar().build()
                .setTitle(isTagList() ? "#" + stateInfo.tag : "上分技巧")
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked because the click may arrive after the fragment has detached.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
    }
}
