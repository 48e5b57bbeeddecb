package com.zendalia.wzry.ui.fragment.video_narrate;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.ui.fragment.PagedListFragment;
import com.zendalia.wzry.utils.UrlConfig;

import java.util.List;

/**
 * 我的订阅：已关注的解说主。
 */
public class MySubscriptionFragment extends PagedListFragment<VideoNarrateBean.VideoNarrateAboveBean> {

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        getTitleBar().build().setTitle("我的订阅").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.finish();
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // 尾部的加载行占满一行
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position < items.size() ? 1 : 3;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
    }

    @Override
    protected String getUrl(int page) {
        return String.format(UrlConfig.attentionExplainListUrl, "", page, token());
    }

    @Override
    protected Page<VideoNarrateBean.VideoNarrateAboveBean> parsePage(String response) {
        return new Gson().fromJson(response, new TypeToken<Page<VideoNarrateBean.VideoNarrateAboveBean>>() {
        }.getType());
    }

    @Override
    protected BaseRecyclerAdapter createAdapter(List<VideoNarrateBean.VideoNarrateAboveBean> items) {
        return new NarrateAboveAdapter(items, true);
    }
}
