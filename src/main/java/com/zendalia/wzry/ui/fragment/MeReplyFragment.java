/*
 * Paged list of replies to the user's comments, open only to a logged-in user. The page URL
 * carries the login token and the page number. Tapping a row opens PingLunDetailFragment with that
 * row's comment_id. PagedListFragment drives the loading and holds the inherited items list, which
 * both the adapter and the click handler read.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.framework.recycle.listener.RecyclerItemClickListener;
import com.zendalia.wzry.mode.MePingLunBean;
import com.zendalia.wzry.ui.adapter.CommentAdapter;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.UrlConfig;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.List;

/**
 * 消息回复：别人对我的评论的回复，按页加载，点一条打开那条评论的详情。
 */
public class MeReplyFragment extends PagedListFragment<MePingLunBean.MePingLunInfo> {

    @Override
    protected int getLayoutId() {
        return R.layout.me_reply_layout;
    }

    @Override
    protected boolean hasLoadMoreFooter() {
        return false;
    }

    @Override
    public boolean isLoginRequired() {
        // Returning true marks the page as needing a logged-in user, whose token getUrl uses.
        return true;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // position indexes items directly, so this relies on no header row sitting before
                // the replies.
                Analytics.openFragment(PingLunDetailFragment.class.getName(), items.get(position).comment_id);
            }
        });
        getTitleBar().setLeftIcon(R.drawable.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityStack.getInstance().finishActivity(getActivity());
                    }
                })
                .setTitle("消息回复")
                .setTitleCentered()
                .setBarVisible();
    }

    @Override
    protected BaseRecyclerAdapter createAdapter(List<MePingLunBean.MePingLunInfo> rows) {
        // CommentAdapter is given the inherited items list, the same list the click handler
        // indexes.
        return new CommentAdapter(items);
    }

    @Override
    protected String getUrl(int page) {
        // token() fills the format's placeholder, then the page number is appended as &pn; page 2,
        // for example, ends the URL with &pn=2.
        return String.format(UrlConfig.messageListUrl, token()) + "&pn=" + page;
    }

    @Override
    protected MePingLunBean parsePage(String response) {
        return new Gson().fromJson(response, MePingLunBean.class);
    }

    /**
     * No replies yet: the page's own line says so.
     */
    @Override
    public void showEmptyView() {
        // Uses this layout's own text line instead of the shared empty view; this method only
        // makes it visible and never hides it.
        findView(R.id.tv_me_reply_empty).setVisibility(View.VISIBLE);
    }
}
