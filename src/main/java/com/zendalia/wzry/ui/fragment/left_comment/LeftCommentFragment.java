/*
 * Hosts three comment lists in a ViewPager with a sliding tab strip, and closes its activity when
 * the back button is tapped.
 */
package com.zendalia.wzry.ui.fragment.left_comment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.ui.adapter.VideoPagerAdapter;
import com.zendalia.wzry.ui.weight.tablayout.SlidingTabLayout;
import com.tencent.wsbq.sgame.gl.wx.R;

public class LeftCommentFragment extends BaseFragment implements View.OnClickListener {

    public static final int TAB_ARTICLE = 1;
    public static final int TAB_HERO = 2;
    public static final int TAB_FORUM = 3;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subscription_fragment_layout;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        findView(R.id.iv_subscription_back).setOnClickListener(this);
        SlidingTabLayout commentTabLayout = findView(R.id.tl_subscription);
        ViewPager commentViewPage = findView(R.id.vp_subscription);
        // Page order follows this array, and the titles below match it by index: article, hero,
        // forum. Reordering one array means reordering the other.
        Class[] classes = {CommentArticleFragment.class, CommentHeroFragment.class, CommentChatFragment.class};
        // The child fragment manager ties the pages to this fragment's lifecycle.
        VideoPagerAdapter adapter = new VideoPagerAdapter(getChildFragmentManager(), classes);
        commentViewPage.setAdapter(adapter);
        commentTabLayout.setViewPager(commentViewPage, new String[]{"文章 ", "英雄", "论坛"});

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_subscription_back:
                FragmentActivity activity = getActivity();
                // getActivity returns null once the fragment is detached, and then nothing is
                // finished.
                if (activity != null) {
                    ActivityStack.getInstance().finishActivity(activity);
                }
                break;
        }
    }
}
