/*
 * Loads one comment and its replies from the comment-detail URL, filled in with the id taken from
 * the open arguments, and shows them in a list through CommentAdapter. setData must have stored
 * the id before getUrl runs; otherwise the URL is formatted with an empty id. An answer with no
 * comments is turned into null rather than passed on as an empty bean.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.MePingLunBean;
import com.zendalia.wzry.ui.adapter.CommentAdapter;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.UrlConfig;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;

/**
 * 评论详情：评论和它的回复。评论 id 是打开时的参数（Analytics.openFragment 放在本类名下）。
 */
public class PingLunDetailFragment extends BaseNetFragment {
    /**
     * Stays empty until setData finds an id, and is kept as a string for String.format.
     */
    private String commentId = "";
    private RecyclerView recyclerView;

    @Override
    public void setData(Bundle args) {
        super.setData(args);
        // The id is stored under this class's own name as its key. Any Serializable works, since
        // only its toString() is kept.
        Object id = args.getSerializable(PingLunDetailFragment.class.getName());
        if (id != null) {
            commentId = id.toString();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.com_recycleview_layout;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        getTitleBar().setTitle("评论详情").setLeftVisible().setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishActivity(getActivity());
            }
        });
        ((MyRefreshLayout) findView(R.id.refresh_com_recycle_new)).setCanScoll(false);
        recyclerView = findView(R.id.lv_com_recycle_new);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected String getUrl() {
        return String.format(UrlConfig.commentDetailUrl, commentId);
    }

    @Override
    protected Object parseResponse(String response) {
        MePingLunBean bean = new Gson().fromJson(response, MePingLunBean.class);
        // Null, list-less and empty answers all become null, so a non-null result always holds at
        // least one comment.
        return bean == null || bean.list == null || bean.list.isEmpty() ? null : bean;
    }

    @Override
    protected void onDataLoaded(Object data) {
        // Each answer gets a fresh adapter over a copy of the list, so the adapter does not share
        // the bean's own list.
        recyclerView.setAdapter(new CommentAdapter(new ArrayList<>(((MePingLunBean) data).list)));
    }
}
