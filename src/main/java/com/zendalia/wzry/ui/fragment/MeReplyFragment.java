package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.framework.recycle.listener.RecyclerItemClickListener;
import com.zendalia.wzry.mode.MePingLunBean;
import com.zendalia.wzry.ui.adapter.CommentAdapter;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.UrlConfig;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;

/**
 * 消息回复：别人对我的评论的回复，按页加载，点一条打开那条评论的详情。
 */
public class MeReplyFragment extends BaseNetFragment {
    private final ArrayList<MePingLunBean.MePingLunInfo> items = new ArrayList<>();
    private CommentAdapter adapter;
    private View emptyView;
    private int page = 1;
    private boolean hasMore;
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.me_reply_layout;
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        emptyView = findView(R.id.tv_me_reply_empty);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_me_reply);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommentAdapter(items);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onLoadMore() {
                if (hasMore && !loading) {
                    loading = true;
                    page++;
                    loadData();
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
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
    protected String getUrl() {
        return String.format(UrlConfig.messageListUrl, UserManager.getInstance().getToken()) + "&pn=" + page;
    }

    @Override
    protected Object parseResponse(String response) {
        return new Gson().fromJson(response, MePingLunBean.class);
    }

    @Override
    protected void onDataLoaded(Object data) {
        MePingLunBean replies = (MePingLunBean) data;
        loading = false;
        hasMore = replies.has_more == 1;
        if (page == 1) {
            items.clear();
        }
        if (replies.list != null) {
            items.addAll(replies.list);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRefresh() {
        page = 1;
        loadData();
    }
}
