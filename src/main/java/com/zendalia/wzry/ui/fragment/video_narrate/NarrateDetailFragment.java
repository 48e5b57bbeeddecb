package com.zendalia.wzry.ui.fragment.video_narrate;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.utils.UrlConfig;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 解说主详情：打开时的参数是解说主的 e_id。
 */
public class NarrateDetailFragment extends BaseNetFragment {

    private String explainId;
    private RecyclerView recyclerView;

    @Override
    public void setData(Bundle data) {
        explainId = (String) data.getSerializable(NarrateDetailFragment.class.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.narrate_detail_fragment;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        getTitleBar().build().setTitle("解说").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.finish();
            }
        });
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_narrate_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getMyContext()));
    }

    @Override
    protected String getUrl() {
        return String.format(UrlConfig.explainDetailUrl, explainId, 1, UserManager.getInstance().getToken());
    }

    @Override
    protected Object parseResponse(String response) {
        return new Gson().fromJson(response, NarrateDetailBean.class);
    }

    @Override
    protected void onDataLoaded(Object data) {
        List<BaseMode> rows = new ArrayList<>();
        rows.add((NarrateDetailBean) data);
        recyclerView.setAdapter(new NarrateDetailAdapter(rows, hostActivity));
    }
}
