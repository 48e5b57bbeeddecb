/*
 * Shows the video section as swipeable tabs of video fragments with a matching tab strip, plus a
 * header with a search icon and the user's head icon and reply badge. The stored "video_switch"
 * value picks a three-tab or four-tab layout, and `titles` then serves both the tab labels and the
 * page-selection analytics. The header is filled once in initView and again whenever UserManager
 * reports a user change. This fragment registers as that listener in initView and unregisters in
 * onDestroy. Tapping the head icon toggles the host's left drawer, and tapping search opens the
 * search screen.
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
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.view.FragmentHost;
import com.zendalia.wzry.ui.adapter.VideoPagerAdapter;
import com.zendalia.wzry.ui.activity.SeachActivity;
import com.zendalia.wzry.ui.fragment.video_choice.VideoChoiceFragment;
import com.zendalia.wzry.ui.fragment.video_column.home.VideoColumnFragment;
import com.zendalia.wzry.ui.fragment.video_competition.home.SplendidVideoCompetitionFragment;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateFragment;
import com.zendalia.wzry.ui.weight.tablayout.SlidingTabLayout;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.SpUtil;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.HashMap;

public class VideoGroupFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, UserManager.UserChangeListener {

	/**
	 * Tab labels, one per fragment class and in the same order. onPageSelected indexes this by
	 * pager position, so it must stay as long as the fragment list.
	 */
	private String[] titles;
	private ImageView headIcon;
	private View replyBadge;

	@Override
	protected int getLayoutId() {
		return R.layout.video_group_fragment;
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		ViewPager viewPager = (ViewPager) findView(R.id.video_vp);
		viewPager.addOnPageChangeListener(this);
		View searchIcon = findView(R.id.iv_home_seach_video);
		headIcon = (ImageView) findView(R.id.iv_setting_video_icon);
		replyBadge = findView(R.id.tv_video_fragment_huifu_num);
		// The header is drawn from the current user before the change listener is registered, so
		// it is correct even if no change event ever arrives.
		refreshHeadIcon();
		refreshReplyBadge();
		searchIcon.setOnClickListener(this);
		headIcon.setOnClickListener(this);
		SlidingTabLayout tab = (SlidingTabLayout) findView(R.id.tl_tab_game_group_video);
		Class[] fragments;
		// 0 leaves out the column tab
		int videoSwitch = SpUtil.getInt("video_switch", 1);
		if (videoSwitch == 0) {
			fragments = new Class[]{
					VideoChoiceFragment.class,
					VideoNarrateFragment.class,
					SplendidVideoCompetitionFragment.class
			};
			titles = new String[]{"最新", "解说", "赛事"};
		} else {
			fragments = new Class[]{
					VideoChoiceFragment.class,
					VideoNarrateFragment.class,
					SplendidVideoCompetitionFragment.class,
					VideoColumnFragment.class
			};
			titles = new String[]{"最新", "解说", "赛事", "专栏"};
		}
		// The same `titles` array goes to the adapter and to the tab strip, so labels and pages
		// line up by index.
		VideoPagerAdapter homePagerAdapter = new VideoPagerAdapter(getChildFragmentManager(), fragments, titles);
		viewPager.setAdapter(homePagerAdapter);
		tab.setViewPager(viewPager, titles);

		// ViewPager does not report its initially shown page through onPageSelected, so the first
		// tab's event is sent here. Any exception is printed and swallowed, so listener
		// registration below still runs.
		try {
			HashMap<String, String> map = new HashMap<>();
			map.put("video_big_tag", titles[0]);
			Analytics.onEvent(ActivityStack.getInstance().peek(), "newvideo", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Paired with removeUserChangeListener in onDestroy.
		UserManager.getInstance().addUserChangeListener(this);
	}

	/**
	 * Does nothing before initView has found the view. With no user or an empty URL, it shows the
	 * default head drawable instead of loading a remote image.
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
	 * The badge shows only for a present user whose reply count is above 0. Otherwise it is GONE,
	 * so it takes no layout space.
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
		// No presenter; this fragment does its own work.
		return null;
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id are ignored.
		switch (v.getId()) {
			case R.id.iv_setting_video_icon:
				openLeftDrawer();
				break;
			case R.id.iv_home_seach_video:
				SeachActivity.startSeachActivity();
				break;
		}
	}

	/**
	 * The drawer toggles only when the host implements LeftDrawerHost. Any other host makes the
	 * tap a no-op.
	 */
	private void openLeftDrawer() {
		FragmentHost fragmentHost = getFragmentHost();
		if (fragmentHost instanceof LeftDrawerHost) {
			((LeftDrawerHost) fragmentHost).toggleLeftDrawer();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Each position sends its own event name, using the same string as the map key. The value is
	 * "视频" plus that tab's title; for example, position 1 sends event "videojs" with value "视频解说".
	 * Case 3 can only fire in the four-tab layout.
	 */
	@Override
	public void onPageSelected(int position) {
		HashMap<String, String> map = new HashMap<>();
		switch (position) {
			case 0:

				map.put("newvideo", "视频" + titles[position]);
				Analytics.onEvent(ActivityStack.getInstance().peek(), "newvideo", map);
				break;
			case 1:

				map.put("videojs", "视频" + titles[position]);
				Analytics.onEvent(ActivityStack.getInstance().peek(), "videojs", map);

				break;
			case 2:

				map.put("videossh", "视频" + titles[position]);
				Analytics.onEvent(ActivityStack.getInstance().peek(), "videossh", map);
				break;
			case 3:

				map.put("videozl", "视频" + titles[position]);
				Analytics.onEvent(ActivityStack.getInstance().peek(), "videozl", map);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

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

	@Override
	public void onDestroy() {
		// Unregisters before the base teardown, so the UserManager singleton no longer calls back
		// into this destroyed fragment.
		UserManager.getInstance().removeUserChangeListener(this);
		super.onDestroy();
	}
}
