package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.ui.adapter.VideoPagerAdapter;
import com.zendalia.wzry.ui.weight.tablayout.SlidingTabLayout;
import com.tencent.wsbq.sgame.gl.wx.R;

/**
 * 我的收藏：标题栏下两个标签：收藏的文章和收藏的视频。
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
        ViewPager pager = findView(R.id.vp_collect);
        pager.setAdapter(new VideoPagerAdapter(getChildFragmentManager(),
                new Class[]{ActicleCollectFragment.class, VideoCollectFragment.class}));
        ((SlidingTabLayout) findView(R.id.tl_collect)).setViewPager(pager, new String[]{"文章", "视频"});
    }
}
