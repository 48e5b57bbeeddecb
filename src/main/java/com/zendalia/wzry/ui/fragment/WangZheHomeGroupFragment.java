/*
 * Shows the home section as four fixed swipeable tabs with a tab strip, plus a header with a
 * search icon and the user's head icon and reply badge. The header is filled once in initView and
 * again on each UserManager user change, for which this fragment registers in initView and
 * unregisters in onDestroy. Tapping the head icon toggles the host's left drawer when the host
 * supports one, and tapping search opens the search screen.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.mvp.view.LeftDrawerHost;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.view.FragmentHost;
import com.zendalia.wzry.ui.adapter.VideoPagerAdapter;
import com.zendalia.wzry.ui.activity.SeachActivity;
import com.zendalia.wzry.ui.weight.tablayout.SlidingTabLayout;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.wsbq.sgame.gl.wx.R;

public class WangZheHomeGroupFragment extends BaseFragment implements View.OnClickListener, UserManager.UserChangeListener {

	private ImageView headIcon;
	private View replyBadge;

	@Override
	protected int getLayoutId() {
		return R.layout.home_fragmeng;
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		ViewPager viewPager = (ViewPager) findView(R.id.vp);
		View seachView = findView(R.id.iv_home_seach);
		headIcon = (ImageView) findView(R.id.iv_setting_home_icon);
		replyBadge = findView(R.id.tv_home_fragment_huifu_num);
		refreshHeadIcon();
		refreshReplyBadge();
		seachView.setOnClickListener(this);
		headIcon.setOnClickListener(this);
		SlidingTabLayout tab = (SlidingTabLayout) findView(R.id.tl_tab_game_group);
		// The page order here must match the label order passed to the tab strip below, because
		// the two are paired only by index.
		Class[] fragments = new Class[]{
				HotMessageFragment.class,
				WeekFreeFragment.class,
				CompetitionSubjectFragment.class,
				ExperienceServersFragment.class,
		};
		// The adapter gets no titles here, so the tab labels come only from the string array given
		// to setViewPager.
		VideoPagerAdapter homePagerAdapter = new VideoPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(homePagerAdapter);
		tab.setViewPager(viewPager, new String[]{"热门", "周免", "赛事", "体验服"});

		// Paired with removeUserChangeListener in onDestroy.
		UserManager.getInstance().addUserChangeListener(this);
	}

	/**
	 * Skipped until initView has set the view. A missing user or an empty URL falls back to the
	 * default head drawable.
	 */
	private void refreshHeadIcon() {
		if (headIcon != null) {
			if (UserManager.getInstance().getUser() != null) {
				String headIconUrl = UserManager.getInstance().getUser().getHeadIcon();
				if (!TextUtils.isEmpty(headIconUrl)) {
					ImageLoader.load(MyApplication.getMyContext(), headIconUrl, headIcon);
				} else {
					ImageLoader.loadResource(MyApplication.getMyContext(), R.drawable.default_user_head_icon, headIcon);
				}
			} else {
				ImageLoader.loadResource(MyApplication.getMyContext(), R.drawable.default_user_head_icon, headIcon);
			}
		}
	}

	/**
	 * Visible only for a present user with a reply count above 0; otherwise GONE.
	 */
	private void refreshReplyBadge() {
		if (replyBadge != null) {
			if (UserManager.getInstance().getUser() != null) {
				if (UserManager.getInstance().getUser().getReplyCount() > 0) {
					replyBadge.setVisibility(View.VISIBLE);
				} else {
					replyBadge.setVisibility(View.GONE);
				}
			} else {
				replyBadge.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id are ignored.
		switch (v.getId()) {
			case R.id.iv_setting_home_icon:
				openLeftDrawer();
				break;
			case R.id.iv_home_seach:
				SeachActivity.startSeachActivity();
				break;
		}
	}

	/**
	 * Nothing happens unless the host implements LeftDrawerHost.
	 */
	private void openLeftDrawer() {
		FragmentHost fragmentHost = getFragmentHost();
		if (fragmentHost instanceof LeftDrawerHost) {
			((LeftDrawerHost) fragmentHost).toggleLeftDrawer();
		}
	}

	@Override
	public void onDestroy() {
		// Stops the UserManager singleton from calling back into this destroyed fragment.
		UserManager.getInstance().removeUserChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onUserChanged(UserManager.User event) {
		if (headIcon != null) {
			if (UserManager.getInstance().getUser() != null) {
				String headIconUrl = UserManager.getInstance().getUser().getHeadIcon();
				if (!TextUtils.isEmpty(headIconUrl)) {
					ImageLoader.load(MyApplication.getMyContext(), headIconUrl, headIcon);
				} else {
					ImageLoader.loadResource(MyApplication.getMyContext(), R.drawable.default_user_head_icon, headIcon);
				}
			} else {
				ImageLoader.loadResource(MyApplication.getMyContext(), R.drawable.default_user_head_icon, headIcon);
			}
		}
		refreshReplyBadge();
	}
}
