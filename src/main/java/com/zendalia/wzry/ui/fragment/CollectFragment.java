package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.tencent.wsbq.sgame.gl.wx.R;

/**
 * 我的收藏：标题栏下放收藏的文章列表。
 */
public class CollectFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.collect_fragment_layout;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        getTitleBar().setLeftIcon(R.drawable.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityStack.getInstance().finishActivity(getActivity());
                    }
                })
                .setTitle("我的收藏")
                .setTitleCentered()
                .setBarVisible();
        if (getChildFragmentManager().findFragmentById(R.id.fl_collect_content) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_collect_content, new ActicleCollectFragment())
                    .commit();
        }
    }
}
