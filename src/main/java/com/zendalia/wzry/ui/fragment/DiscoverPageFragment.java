/*
 * Runs a page with six entry tiles, three switches (auto-clean, call blocking and notification
 * blocking) and a button that starts a game package. The switch states are kept in SpUtil under
 * "switch_clear", "switch_call" and "switch_notification". Turning on call blocking first asks for
 * runtime permissions through PermissionHelper, whose results come back in onPermissionGranted,
 * onPermissionDenied and onSettingsResult, and then checks the accessibility setting before
 * EndCallService is started. Turning on notification blocking checks both the accessibility and
 * notification-listener settings, showing dialogs whose cancel resets the switch. onResume and the
 * CheckIntercept EventBus event re-read those system settings through the two refresh methods,
 * which are gated by canRefreshSwitch and act according to currentSwitch.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.permission.helper.PermissionCallback;
import com.zendalia.permission.helper.PermissionHelper;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.databases.WhiteListManager;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.view.FragmentHost;
import com.zendalia.wzry.intercept.EndCallService;
import com.zendalia.wzry.intercept.WatchingAccessibilityService;
import com.zendalia.wzry.intercept.WatchingService;
import com.zendalia.wzry.mode.CheckIntercept;
import com.zendalia.wzry.mode.StateInfo;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.mvp.view.LeftDrawerHost;
import com.zendalia.wzry.ui.activity.SeachActivity;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.ui.weight.SwitchButton;
import com.zendalia.wzry.ui.weight.dialog.DialogBuilder;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.AppFlags;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.PrefKeys;
import com.zendalia.wzry.utils.SpUtil;
import com.zendalia.wzry.utils.ToastUtil;
import com.tencent.wsbq.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for its own three switches, as the receiver of permission results for its
 * two request codes, and as a user-change listener registered with UserManager in initView and
 * removed in onDestroy.
 */
public class DiscoverPageFragment extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener, PermissionCallback, UserManager.UserChangeListener {
	private SwitchButton clearSwitch;
	private SwitchButton callSwitch;
	private SwitchButton notificationSwitch;
	/**
	 * Both dialogs are held in fields so that resetSwitchStates and the refresh methods can
	 * dismiss whichever one is still showing before they act.
	 */
	private AlertDialog alertDialogNotification;
	private AlertDialog alertDialogAccessibility;// 辅助功能弹窗
	/**
	 * Stays null until initSwitchItems runs, and loadUserAvatar and onUserChanged both check for
	 * that before loading an image into it.
	 */
	private ImageView iv_setting_button_discover;

	/**
	 * 当前点击的功能（0是什么都没有点，1是点击了来电 2是点击了通知)
	 */
	private int currentSwitch = 0;

	/** Keys for NOTIFICATION_LISTENERS settings */
	private static final String NOTIFICATION_LISTENERS_KEY = "enabled_notification_listeners";

	/** Action for launching Notification Listener settings screen */
	private static final String NOTIFICATION_SETTINGS_ACTION = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

	/**
	 * 用户在权限弹窗中点了取消，回到页面时不再弹窗
	 */
	private boolean userCannel = false;

	/**
	 * 是否点击了启动游戏
	 */
	private boolean isStartGame = false;

	/**
	 * 回到页面时是否根据权限状态刷新开关
	 */
	private boolean canRefreshSwitch = true;

	@Override
	protected int getLayoutId() {
		return R.layout.discover_pager_fragment_layout;
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		// The main pager detaches this page and makes its view again, so initView can run twice.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		// Cleared here so that a view rebuilt after a game start does not leave onResume ready to
		// launch the game.
		isStartGame = false;
		// onResume launches the game only when this flag is true, so a stale true from an earlier
		// session is cleared before any click can happen.
		SpUtil.setBoolean(PrefKeys.clearNoKey, false);
		initSwitchItems(view);
		// Index i feeds the view discover_item(i+1), so discover_item1 gets icon6, discover_item2
		// gets icon1, and so on up to discover_item6, which gets icon5.
		final int[] itemImgIds = { R.drawable.discover_item_icon6,
				R.drawable.discover_item_icon1, R.drawable.discover_item_icon2,
				R.drawable.discover_item_icon3, R.drawable.discover_item_icon4,
				R.drawable.discover_item_icon5 };
		// Read in the same order as the views; an empty entry leaves the text that the layout
		// already has.
		final String[] names = Analytics.getStringArray(R.array.discover_strings);
		// Assumes the layout holds discover_item1 through discover_item6 and that the array has at
		// least six entries; for example, i = 0 resolves the id named "discover_item1" through
		// Analytics.getIdentifier.
		for (int i = 0; i < 6; i++) {
			LinearLayout item = (LinearLayout) view.findViewById(Analytics.getIdentifier(
					"discover_item" + (i + 1), R.id.class));
			ImageView iconView = (ImageView) item
					.findViewById(R.id.iv_discover_item_icon);
			iconView.setImageResource(itemImgIds[i]);
			TextView textView = (TextView) item
					.findViewById(R.id.tv_discover_item_name);
			if (!TextUtils.isEmpty(names[i]))
				textView.setText(names[i]);
			// Every tile, icon, label and button shares this one listener, which tells them apart
			// by view id.
			item.setOnClickListener(itemClickListener);
			UserManager.getInstance().addUserChangeListener(this);
		}
	}

	private View replyBadge;

	/**
	 * Shows the badge only when a user exists and the reply count is above zero; a count of 0 or
	 * below, or no user, hides it. It does nothing before initSwitchItems has set replyBadge.
	 */
	private void updateReplyBadge() {
		if (replyBadge != null) {
			if (UserManager.getInstance().getUser() != null) {
				if (UserManager.getInstance().getUser().getReplyCount() <= 0) {
					replyBadge.setVisibility(View.GONE);
				} else {
					replyBadge.setVisibility(View.VISIBLE);
				}
			} else {
				replyBadge.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Wires the three switch rows in the same way: the icon and label go to the shared click
	 * listener, the switch goes to onCheckedChanged, and then the stored state is applied.
	 */
	private void initSwitchItems(View contentView) {

		final View inflateItem1 = findView(R.id.switch_item1);
		View ivSeachButton = findView(R.id.iv_seach_button_discover);
		replyBadge = findView(R.id.tv_discover_fragment_huifu_num);
		iv_setting_button_discover = (ImageView) findView(R.id.iv_setting_button_discover);
		// Must run after the settings button is assigned on the line above, because loadUserAvatar
		// returns early while that field is null.
		loadUserAvatar();

		updateReplyBadge();
		ivSeachButton.setOnClickListener(itemClickListener);
		iv_setting_button_discover.setOnClickListener(itemClickListener);

		ImageView ivItem1Img = (ImageView) inflateItem1.findViewById(R.id.switch_item_img);
		TextView tvItem1Text = (TextView) inflateItem1.findViewById(R.id.switch_item_text);
		clearSwitch = (SwitchButton) inflateItem1.findViewById(R.id.switch_item_sb_buuton);

		ivItem1Img.setOnClickListener(itemClickListener);
		tvItem1Text.setOnClickListener(itemClickListener);
		// The listener is attached before setChecked restores the stored value, so restoring a
		// stored true can go through onCheckedChanged in the same way as a tap, if SwitchButton
		// reports changes made in code.
		clearSwitch.setOnCheckedChangeListener(this);

		clearSwitch.setChecked(SpUtil.getBoolean("switch_clear", false));
		final View inflateItem2 = findView(R.id.switch_item2);
		ImageView ivItem2Img = (ImageView) inflateItem2.findViewById(R.id.switch_item_img1);
		TextView tvItem2Text = (TextView) inflateItem2.findViewById(R.id.switch_item_text1);
		// The second and third rows set their labels in code, while the first row keeps the text
		// from its layout.
		tvItem2Text.setText("来电屏蔽");
		callSwitch = (SwitchButton) inflateItem2.findViewById(R.id.switch_item_sb_buuton1);

		ivItem2Img.setOnClickListener(itemClickListener);
		tvItem2Text.setOnClickListener(itemClickListener);
		callSwitch.setOnCheckedChangeListener(this);
		callSwitch.setChecked(SpUtil.getBoolean("switch_call", false));

		final View inflateItem3 = findView(R.id.switch_item3);
		ImageView ivItem3Img = (ImageView) inflateItem3.findViewById(R.id.switch_item_img2);
		TextView tvItem3Text = (TextView) inflateItem3.findViewById(R.id.switch_item_text2);
		tvItem3Text.setText("通知屏蔽");
		notificationSwitch = (SwitchButton) inflateItem3.findViewById(R.id.switch_item_sb_buuton2);

		ivItem3Img.setOnClickListener(itemClickListener);
		tvItem3Text.setOnClickListener(itemClickListener);
		notificationSwitch.setOnCheckedChangeListener(this);
		notificationSwitch.setChecked(SpUtil.getBoolean("switch_notification", false));

		findView(R.id.start_wangzhe).setOnClickListener(itemClickListener);

	}

	/**
	 * Returns without doing anything when either the view or the user is missing; an empty
	 * head-icon URL falls back to the bundled default drawable.
	 */
	private void loadUserAvatar() {
		if (iv_setting_button_discover == null
				|| UserManager.getInstance().getUser() == null)
			return;

		String headImgUrl = UserManager.getInstance().getUser().getHeadIcon();
		if (!TextUtils.isEmpty(headImgUrl)) {
			ImageLoader.load(MyApplication.getMyContext(), headImgUrl,
					iv_setting_button_discover);
		} else {
			ImageLoader.loadResource(MyApplication.getMyContext(),
					R.drawable.default_user_head_icon, iv_setting_button_discover);
		}
	}

	/**
	 * Toggles the drawer only when the hosting container implements LeftDrawerHost; any other host
	 * makes the click do nothing.
	 */
	private void openLeftDrawer() {
		FragmentHost host = getFragmentHost();
		if (host instanceof LeftDrawerHost) {
			((LeftDrawerHost) host).toggleLeftDrawer();
		}
	}

	private ThrottledClickListener itemClickListener =
			new ThrottledClickListener() {

				@Override
				protected void onThrottledClick(View v) {
					// Cleared on every click so that only the start button leaves isStartGame true
					// for the next onResume.
					isStartGame = false;
					switch (v.getId()) {
						case R.id.iv_setting_button_discover:
							openLeftDrawer();
							break;
						case R.id.iv_seach_button_discover:
							SeachActivity.startSeachActivity();
							break;
						case R.id.start_wangzhe:
							isStartGame = true;
							// With auto-clean on, the game is not launched here:
							// ClearCacheFragment opens with start_app=true, and the launch later
							// depends on onResume finding PrefKeys.clearNoKey set.
							if (SpUtil.getBoolean("switch_clear", false)) {
								Bundle bundle = new Bundle();
								bundle.putBoolean("start_app", true);
								Analytics.openFragment(ClearCacheFragment.class.getName(), bundle);
							} else {
								//没有开启自动清理时直接启动游戏
								launchGame();
								// "stsr" is always reported, plus one event for each feature that
								// is enabled; for example, call blocking on with a non-empty white
								// list reports stsr, call and white.
								reportEvent("stsr");
								if (SpUtil.getBoolean("switch_call", false)) {
									reportEvent("call");
								}
								if (SpUtil.getBoolean("switch_notification", false)) {
									reportEvent("notice");
								}
								// A null or empty white list reports no "white" event.
								if (WhiteListManager.getInstance().getWhiteList() != null
										&& !WhiteListManager.getInstance().getWhiteList().isEmpty()) {
									reportEvent("white");
								}
							}
							break;
						case R.id.discover_item1:
							//英雄
							Analytics.openFragment(HeroFragment.class.getName());
							reportEvent("homehero");
							break;
						case R.id.discover_item2:
							//装备
							Analytics.openFragment(EquipmentFragment.class.getName());
							reportEvent("equip");
							break;
						case R.id.discover_item3:
							// Tiles 3 and 6 open only when the network is available; while
							// offline, the click does nothing.
							if (Analytics.isNetworkAvailable()) {
								//铭文
								Analytics.openFragment(WangZheMingWenFragment.class.getName());
								reportEvent("inscrip");
							}
							break;
						case R.id.discover_item4:
							//英雄排行
							Analytics.openFragment(HeroRankingListFragment.class.getName());
							reportEvent("top");
							break;
						case R.id.discover_item5:
							//上分技巧
							StateInfo state = new StateInfo();
							state.state = "0";
							state.tag = "";
							Analytics.openFragment(InformationListFragment.class.getName(), state);
							reportEvent("shangfen");
							break;
						case R.id.discover_item6:
							if (Analytics.isNetworkAvailable()) {
								//美图
								Analytics.openFragment(PictureSetFragment.class.getName());
								reportEvent("picture");
								Analytics.onPictureSetOpened();
							}
							break;
						// The icon reports "sss" while the label below opens the same page without
						// reporting anything.
						case R.id.switch_item_img:
							Analytics.openFragment(ClearCacheFragment.class.getName());
							reportEvent("sss");
							break;
						case R.id.switch_item_text:
							Analytics.openFragment(ClearCacheFragment.class.getName());
							break;
						// Tapping the call-blocking icon or label does not toggle the switch; it
						// asks for READ_CONTACTS, and a grant opens EndCallFragment in
						// onPermissionGranted.
						case R.id.switch_item_img1:
						case R.id.switch_item_text1:
							// 来电屏蔽
							requestContactsPermission();
							break;

						case R.id.switch_item_img2:
							Analytics.openFragment(EndNotificationFragment.class.getName());
							break;
						case R.id.switch_item_text2:
							Analytics.openFragment(EndNotificationFragment.class.getName());
							break;
						default:
							break;
					}
				}
			};

	@Override
	public void onResume() {
		super.onResume();
		//友盟的埋点
		MobclickAgent.onPageStart("发现");
		// Relaunches the game after the clean page returns, but only if the start button was the
		// last click, clearNoKey is set and auto-clean is still on. The flag is cleared before the
		// launch, 500 ms later, so the next resume does not launch again.
		if (isStartGame && SpUtil.getBoolean(PrefKeys.clearNoKey, false)
				&& SpUtil.getBoolean("switch_clear", false)) {
			Analytics.runDelayed(new Runnable() {
				@Override
				public void run() {
					SpUtil.setBoolean(PrefKeys.clearNoKey,
							false);
					launchGame();
				}
			}, 500);
		}

		// Each check covers one permission. refreshSwtichStatus needs accessibility, else it
		// unchecks callSwitch. refreshNotificationSwitchStatus needs the notification
		// listener, else it unchecks notificationSwitch. The third switch is re-enabled only when both are
		// granted.
		refreshSwtichStatus();
		refreshNotificationSwitchStatus();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume and uses the same page name.
		MobclickAgent.onPageEnd("发现");
	}

	/**
	 * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
	 * activity; setFlags then throws, and the catch shows the "not installed" toast. NEW_TASK is
	 * needed because the start comes from the application context rather than from an Activity.
	 */
	private void launchGame() {
		try {
			PackageManager packageManager = MyApplication.getMyContext()
					.getPackageManager();
			Intent launchIntent = packageManager
					.getLaunchIntentForPackage("com.tencent.tmgp.sgame");
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.getMyContext().startActivity(launchIntent);
			// Written only after startActivity returns without throwing.
			SpUtil.setBoolean("click_start", true);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShortToast("游戏未安装，无法启动");
		}
	}

	/**
	 * Skipped when the fragment is detached, because MobclickAgent needs an Activity.
	 */
	private void reportEvent(String param) {
		Activity activity = getActivity();
		if (activity != null)
			MobclickAgent.onEvent(activity, param);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the register call in initView.
		EventBus.getDefault().unregister(this);
		UserManager.getInstance().removeUserChangeListener(this);
		// Releases both request codes held with PermissionHelper, so no permission result is
		// delivered to this fragment after it is destroyed.
		PermissionHelper.release(REQUEST_CALL_PERMISSIONS);
		PermissionHelper.release(REQUEST_CONTACTS);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppLogger.debug("onCheckedChanged = " + isChecked);
		switch (buttonView.getId()) {
			case R.id.switch_item_sb_buuton:// 第一个开关
				AppLogger.debug("点击了自动清理 = " + isChecked);
				// The auto-clean switch only stores its state; the first time it is turned on,
				// showOptimizeTipDialog also shows a one-time tip.
				if (isChecked) {
					SpUtil.setBoolean("switch_clear", true);
					showOptimizeTipDialog();
				} else {
					SpUtil.setBoolean("switch_clear", false);
				}
				break;
			case R.id.switch_item_sb_buuton1:// 第二个开关
				// Records which switch was touched last; resetSwitchStates and both refresh
				// methods use it to decide which switch to reset or re-enable.
				currentSwitch = 1;
				if (isChecked) {
					// While false, onResume skips both refresh methods, so coming back from the
					// runtime permission prompt does not reset callSwitch before the permission
					// result arrives. It is set back to true by the dialog buttons or by switching
					// the third switch on.
					canRefreshSwitch = false;
					requestPhonePermission();
				} else {
					SpUtil.setBoolean("switch_call", false);

				}
				break;
			case R.id.switch_item_sb_buuton2:// 第三个开关
				currentSwitch = 2;
				if (isChecked) {
					canRefreshSwitch = true;
					// The preference is set before any check, so a later refresh with
					// currentSwitch 2 that finds both settings granted starts the service, while a
					// cancel or a missing setting clears it again.
					SpUtil.setBoolean("switch_notification", true);
					// Below 4.4 (API 19), the switch is disabled and none of the checks below run.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						ToastUtil.showShortToast("android版本低于4.4无法使用该功能，敬请谅解");
						notificationSwitch.setEnabled(false);
						break;
					}
					// 5.0 及以上需要开启辅助功能，5.0 以下直接启动监听服务
					boolean accessibilityEnabled = isAccessibilityServiceEnabled();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// 没有打开辅助功能就提示打开
						if (!accessibilityEnabled) {
							userCannel = false;
							showAccessibilityDialog();
						}
					} else {
						// Before API 21, accessibility is not required: WatchingService is started
						// when the use_watching_service resource allows it, and the requirement is
						// treated as met.
						startWatchingService();
						accessibilityEnabled = true;
					}
					boolean notificationEnabled = isNotificationListenerEnabled();
					// 没有通知权限就提示打开
					if (!notificationEnabled) {
						userCannel = false;
						showNotificationDialog();
					}

					// For example, notification access granted but accessibility missing, with
					// neither AppFlags skip set, starts nothing here; the service is then started
					// by a refresh on a later resume once accessibility is on.
					boolean notificationReady = notificationEnabled || AppFlags.skipNotificationCheck;
					boolean accessibilityReady = accessibilityEnabled || AppFlags.skipAccessibilityCheck;
					if (notificationReady && accessibilityReady) {
						Activity activity = getActivity();
						if (activity != null) {
							Intent intent = new Intent(activity, EndCallService.class);
							activity.startService(intent);
							ToastUtil.showShortToast("开启拦截通知");
							SpUtil.setBoolean("switch_notification", true);
						}
					}

				} else {
					SpUtil.setBoolean("switch_notification", false);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * These codes tie each PermissionHelper request to its branch in the three callbacks and in
	 * onDestroy.
	 */
	private int REQUEST_CALL_PERMISSIONS = 10001;
	private int REQUEST_CONTACTS = 10002;
	/**
	 * Each dialog is built once on the first denial and then reused.
	 */
	private android.support.v7.app.AlertDialog callPermissionDialog;
	private android.support.v7.app.AlertDialog contactsPermissionDialog;

	/**
	 * The result comes back through onPermissionGranted or onPermissionDenied with
	 * REQUEST_CONTACTS.
	 */
	private void requestContactsPermission() {
		PermissionHelper.requestPermissions(getActivity(), REQUEST_CONTACTS, new String[]{"android.permission.READ_CONTACTS"}, this);
	}

	/**
	 * 来电屏蔽要的权限：9.0 起要读通话记录才拿得到来电号码，要 ANSWER_PHONE_CALLS 才能挂断；更早的系统挂断要 CALL_PHONE。
	 */
	private static final String[] CALL_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
			? new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS",
					"android.permission.READ_CALL_LOG", "android.permission.ANSWER_PHONE_CALLS"}
			: new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS",
					"android.permission.CALL_PHONE"};

	/**
	 * Also called again from onSettingsResult after the user returns from the app settings screen,
	 * so the grant check repeats.
	 */
	private void requestPhonePermission() {
		PermissionHelper.requestPermissions(getActivity(), REQUEST_CALL_PERMISSIONS,
				CALL_PERMISSIONS, this);
	}

	/**
	 * 拒绝弹窗里的权限名
	 */
	private static String permissionName(String permission) {
		// Maps each entry of CALL_PERMISSIONS to a label for the denial dialog; any other string
		// is returned unchanged, so the message still lists it.
		switch (permission) {
			case "android.permission.READ_PHONE_STATE":
				return "电话";
			case "android.permission.READ_CONTACTS":
				return "通讯录";
			case "android.permission.READ_CALL_LOG":
				return "通话记录";
			case "android.permission.ANSWER_PHONE_CALLS":
				return "接听电话";
			case "android.permission.CALL_PHONE":
				return "拨打电话";
			default:
				return permission;
		}
	}

	/**
	 * 开启来电屏蔽
	 */
	private void enableCallIntercept() {
		// Stored as true before the accessibility check, so that when the user comes back with
		// accessibility on, refreshSwtichStatus with currentSwitch 1 sees true and starts
		// EndCallService.
		SpUtil.setBoolean("switch_call", true);
		boolean isAccessibilityServiceEnabled = isAccessibilityServiceEnabled();
		// 5.0 及以上需要开启辅助功能，5.0 以下直接启动监听服务
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 没有打开辅助功能就提示打开
			if (!isAccessibilityServiceEnabled) {
				userCannel = false;
				showAccessibilityDialog();
			}
		} else {
			// Before API 21, the watching service replaces the accessibility requirement, and the
			// gate below is then treated as passed.
			startWatchingService();
			isAccessibilityServiceEnabled = true;
		}

		// Same gate as the third switch: accessibility granted, pre-21, or skipped by AppFlags. The
		// call monitor starts here; a query failure is printed and ignored, so enabling never throws.
		if (isAccessibilityServiceEnabled || AppFlags.skipAccessibilityCheck) {
			SpUtil.setBoolean("switch_call", true);
			startEndCallService();
			try {
				// The cursor is closed without being read; any exception from the query is only
				// printed.
				final Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/123");
				ContentResolver mContentResolver = MyApplication.getMyContext().getContentResolver();
				Cursor cursor = mContentResolver.query(uri, null, null, null, null);
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showOptimizeTipDialog() {
		// The tip appears at most once ever, because the flag is written before the dialog is
		// built.
		if (SpUtil.getBoolean(PrefKeys.showHintClearCacheKey, false))
			return;
		Activity activity = getActivity();
		if (activity != null) {
			SpUtil.setBoolean(PrefKeys.showHintClearCacheKey,
					true);

			// The dialog is attached to the Activity on top of ActivityStack; getActivity is only
			// checked for null.
			final DialogBuilder dialog = DialogBuilder.create(ActivityStack
					.getInstance().peek());
			dialog.setCancelableFlag(false).setCancelableFlag(false);
			dialog.setTitleText("温馨提示")
					.setContent("开启优化加速后,每次启动游戏时会先清理系统缓存及后台应用再启动游戏!")
					.setContentColor("#000000").setConfirmText("确定")
					.setConfirmColor(R.color.c_68b7ff)
					.withoutCancel().singleButton()
					.setConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}).show();
		}
	}

	private void showAccessibilityDialog() {
		// Skipped when the fragment is not visible to the user or its Activity is gone or
		// finishing, so switching pages does not pop the dialog.
		boolean userVisible = getUserVisibleHint();
		if (!userVisible)
			return;
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing())
			return;
		alertDialogAccessibility = new AlertDialog.Builder(activity)
				.setMessage(
						"请打开"
								+ Analytics.getString(R.string.app_name)
								+ "的辅助功能!")
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent intent = new Intent();
							intent.setAction("android.settings.ACCESSIBILITY_SETTINGS");
							startActivity(intent);
							// Set to true only if startActivity returns without throwing, so the
							// resume after the settings screen re-reads the setting.
							canRefreshSwitch = true;
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// userCannel stops the refresh methods from reopening this dialog; the
						// switch recorded in currentSwitch is turned off and refreshing is allowed
						// again.
						userCannel = true;
						resetSwitchStates();
						canRefreshSwitch = true;
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Dismissing with back or an outside touch resets in the same way as the
						// cancel button but leaves canRefreshSwitch as it was.
						userCannel = true;
						resetSwitchStates();
					}
				}).create();
		alertDialogAccessibility.show();
		// getButton only returns the buttons after show(), so the colours are applied afterwards.
		alertDialogAccessibility.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
				Analytics.getColor(R.color.c_68b7ff));
		alertDialogAccessibility.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
				Analytics.getColor(R.color.c_68b7ff));
	}

	private void showNotificationDialog() {
		boolean userVisible = getUserVisibleHint();
		if (!userVisible)
			return;
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing())
			return;
		alertDialogNotification = new AlertDialog.Builder(activity)
				.setMessage(
						"请打开"
								+ Analytics.getString(R.string.app_name)
								+ "的通知权限!")
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// When the notification-listener settings screen cannot be opened, the
							// switch is turned off and disabled and both dialogs are closed.
							startActivity(new Intent(
									NOTIFICATION_SETTINGS_ACTION));
						} catch (Exception e) {
							e.printStackTrace();
							notificationSwitch.setChecked(false);
							notificationSwitch.setEnabled(false);
							ToastUtil.showShortToast("版本不支持通知拦截，敬请谅解");
							if (alertDialogNotification != null
									&& alertDialogNotification.isShowing()) {
								alertDialogNotification.dismiss();
							}
							if (alertDialogAccessibility != null
									&& alertDialogAccessibility.isShowing()) {
								alertDialogAccessibility.dismiss();
							}
						}

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Unlike the accessibility dialog's cancel, this cancel does not change
						// canRefreshSwitch.
						userCannel = true;
						AppLogger.debug("点击取消了");
						resetSwitchStates();

					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						userCannel = true;
						resetSwitchStates();
					}
				}).create();
		alertDialogNotification.show();
		alertDialogNotification.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
				Analytics.getColor(R.color.c_68b7ff));
		alertDialogNotification.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
				Analytics.getColor(R.color.c_68b7ff));
	}

	/**
	 * 取消或者异常跳转Activity后将开关重置
	 */
	private void resetSwitchStates() {
		// Both dialogs are always dismissed, but only the switch named by currentSwitch is turned
		// off and its preference cleared; with 0, only the dialogs close.
		if (alertDialogNotification != null
				&& alertDialogNotification.isShowing()) {
			alertDialogNotification.dismiss();
		}
		if (alertDialogAccessibility != null
				&& alertDialogAccessibility.isShowing()) {
			alertDialogAccessibility.dismiss();
		}
		switch (currentSwitch) {
			case 1:// 第二个开关
				callSwitch.setChecked(false);
				SpUtil.setBoolean("switch_call", false);
				break;
			case 2:// 第三个开关
				notificationSwitch.setChecked(false);
				SpUtil.setBoolean("switch_notification", false);
				break;
			default:
				break;
		}
	}

	/**
	 * 根据辅助功能的开启状态刷新开关
	 */
	private void refreshSwtichStatus() {
		// Returns immediately while a call-permission request is in progress (canRefreshSwitch
		// false).
		if (!canRefreshSwitch)
			return;
		if (alertDialogNotification != null
				&& alertDialogNotification.isShowing()) {
			alertDialogNotification.dismiss();
		}
		if (alertDialogAccessibility != null
				&& alertDialogAccessibility.isShowing()) {
			alertDialogAccessibility.dismiss();
		}
		// With accessibility missing, callSwitch is turned off whatever currentSwitch is; for
		// example, with currentSwitch 2 this returns before the notification check, which
		// refreshNotificationSwitchStatus then makes.
		if (!isAccessibilityServiceEnabled()) {
			callSwitch.setChecked(false);
			SpUtil.setBoolean("switch_call", false);
			return;
		}
		switch (currentSwitch) {
			case 1:// 第二个开关
				if (alertDialogNotification != null
						&& alertDialogNotification.isShowing()) {
					alertDialogNotification.dismiss();
				}
				if (alertDialogAccessibility != null
						&& alertDialogAccessibility.isShowing()) {
					alertDialogAccessibility.dismiss();
				}
				// 开启来电监控服务
				if (SpUtil.getBoolean("switch_call", false)) {
					startEndCallService();
					callSwitch.setChecked(true);
					SpUtil.setBoolean("switch_call", true);
				} else {
					SpUtil.setBoolean("switch_call", false);
				}
				try {
					Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/123");
					Cursor cursor = MyApplication.getMyContext().getContentResolver()
							.query(uri, null, null, null, null);
					if (cursor != null) {
						cursor.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:// 第三个开关
				// The notification switch also needs the listener setting; without it, the
				// notification dialog is shown again unless the user already cancelled one.
				if (isNotificationListenerEnabled()) {
					if (alertDialogNotification != null
							&& alertDialogNotification.isShowing()) {
						alertDialogNotification.dismiss();
					}
					if (alertDialogAccessibility != null
							&& alertDialogAccessibility.isShowing()) {
						alertDialogAccessibility.dismiss();
					}
					if (SpUtil.getBoolean("switch_notification", false)) {
						startEndCallService();
						notificationSwitch.setChecked(true);
						SpUtil.setBoolean("switch_notification", true);
					} else {
						SpUtil.setBoolean("switch_notification", false);
					}
				} else if (!userCannel) {
					// 已经点击取消了就不再弹窗
					showNotificationDialog();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 根据通知权限的开启状态刷新开关
	 */
	private void refreshNotificationSwitchStatus() {
		// Mirrors refreshSwtichStatus with the two settings swapped, and is skipped by the same
		// canRefreshSwitch gate.
		if (!canRefreshSwitch)
			return;
		if (alertDialogNotification != null
				&& alertDialogNotification.isShowing()) {
			alertDialogNotification.dismiss();
		}
		if (alertDialogAccessibility != null
				&& alertDialogAccessibility.isShowing()) {
			alertDialogAccessibility.dismiss();
		}
		// Turns off notificationSwitch whatever currentSwitch is; for example, a user who enabled
		// only call blocking and has no listener access still sees that switch set off here.
		if (!isNotificationListenerEnabled()) {
			notificationSwitch.setChecked(false);
			SpUtil.setBoolean("switch_notification", false);
			return;
		}
		switch (currentSwitch) {
			case 1:// 第二个开关
				if (alertDialogNotification != null
						&& alertDialogNotification.isShowing()) {
					alertDialogNotification.dismiss();
				}
				if (alertDialogAccessibility != null
						&& alertDialogAccessibility.isShowing()) {
					alertDialogAccessibility.dismiss();
				}
				// Unlike refreshSwtichStatus, this path also shows the "开启拦截来电" toast when it
				// re-enables call blocking.
				if (SpUtil.getBoolean("switch_call", false)) {
					startEndCallService();
					callSwitch.setChecked(true);
					SpUtil.setBoolean("switch_call", true);
					ToastUtil.showShortToast("开启拦截来电");
				} else {
					SpUtil.setBoolean("switch_call", false);
				}
				break;
			case 2:// 第三个开关
				// For the notification switch, accessibility is checked as well; when it is
				// missing, the accessibility dialog is shown unless the user already cancelled
				// one.
				if (isAccessibilityServiceEnabled()) {
					if (alertDialogNotification != null
							&& alertDialogNotification.isShowing()) {
						alertDialogNotification.dismiss();
					}
					if (alertDialogAccessibility != null
							&& alertDialogAccessibility.isShowing()) {
						alertDialogAccessibility.dismiss();
					}
					if (SpUtil.getBoolean("switch_notification", false)) {
						startEndCallService();
						ToastUtil.showShortToast("开启拦截通知");
						notificationSwitch.setChecked(true);
						SpUtil.setBoolean("switch_notification", true);
					} else {
						SpUtil.setBoolean("switch_notification", false);
					}
				} else if (!userCannel) {
					// 已经点击取消了就不再弹窗
					showAccessibilityDialog();
				}
				break;
			default:
				break;
		}
	}

	private void startEndCallService() {
		// Does nothing while the fragment is detached.
		Activity activity = getActivity();
		if (activity != null) {
			activity.startService(new Intent(activity, EndCallService.class));
		}
	}

	private void startWatchingService() {
		// Starts the service only when the use_watching_service boolean resource is true and the
		// Activity is alive.
		if (getResources().getBoolean(R.bool.use_watching_service)) {
			Activity activity = getActivity();
			if (activity != null && !activity.isFinishing()) {
				Intent intent = new Intent(activity, WatchingService.class);
				activity.startService(intent);
			}
		}
	}

	/**
	 * 是否开启了本应用的辅助功能
	 *
	 * @return
	 */
	private boolean isAccessibilityServiceEnabled() {
		// 不需要检查辅助功能时直接视为已开启
		if (AppFlags.skipAccessibilityCheck) {
			return true;
		}
		// Builds "package/canonical class name" for WatchingAccessibilityService, which is
		// compared case-insensitively with each colon-separated entry of
		// ENABLED_ACCESSIBILITY_SERVICES.
		String ownServiceName = MyApplication.getMyContext()
				.getPackageName()
				+ "/"
				+ WatchingAccessibilityService.class.getCanonicalName();
		// 辅助功能是否打开
		int accessibilityEnabled = 0;
		// If the setting does not exist, SettingNotFoundException leaves the value at 0, and the
		// method returns false.
		try {
			accessibilityEnabled = Settings.Secure.getInt(MyApplication
							.getMyContext().getApplicationContext()
							.getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED);
			AppLogger.debug("accessibilityEnabled = " + accessibilityEnabled);
			AppLogger.debug("accessibilityEnabled ss = "
					+ Settings.Secure
					.getString(
							MyApplication.getMyContext()
									.getApplicationContext()
									.getContentResolver(),
							Settings.Secure.ACCESSIBILITY_ENABLED));
		} catch (Settings.SettingNotFoundException e) {
			AppLogger.debug("没找到这个服务" + e.getMessage());
		}
		TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(
				':');

		// Only the value 1 leads to the list scan; any other value, or a null list, returns false.
		if (accessibilityEnabled == 1) {
			AppLogger.debug("***开始检查*** -----------------");
			String settingValue = Settings.Secure
					.getString(
							MyApplication.getMyContext()
									.getApplicationContext()
									.getContentResolver(),
							Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (settingValue != null) {
				mStringColonSplitter.setString(settingValue);
				while (mStringColonSplitter.hasNext()) {
					String accessibilityService = mStringColonSplitter.next();
					AppLogger.debug("-------------- > accessibilityService :: "
							+ accessibilityService + " " + ownServiceName);
					if (accessibilityService
							.equalsIgnoreCase(ownServiceName)) {
						AppLogger.debug("开起了");
						return true;
					}
				}
			}
		} else {
			AppLogger.debug("没有开启");
		}
		return false;
	}

	/**
	 * 判断通知栏使用是否开启
	 */
	private boolean isNotificationListenerEnabled() {
		// Parses the colon-separated flattened component names and matches on package name only,
		// so any listener from this package counts; entries that fail to parse are skipped, and a
		// null or empty setting returns false.
		boolean ret = false;
		final String flatString = Settings.Secure.getString(MyApplication
				.getMyContext().getContentResolver(), NOTIFICATION_LISTENERS_KEY);
		final String packageName = MyApplication.getMyContext()
				.getPackageName();
		if (!TextUtils.isEmpty(flatString)) {
			final String[] names = flatString.split(":");
			for (int i = 0; i < names.length; i++) {
				final ComponentName componentName = ComponentName
						.unflattenFromString(names[i]);
				if (componentName != null) {
					if (TextUtils.equals(packageName,
							componentName.getPackageName())) {
						ret = true;
						break;
					}
				}
			}
		}
		return ret;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void checkPage(CheckIntercept check) {
		AppLogger.debug("收到通知开启服务通知");
		refreshSwtichStatus();
	}

	/**
	 * 用户信息更新回调
	 */
	@Override
	public void onUserChanged(UserManager.User event) {
		// Follows the same avatar rule as loadUserAvatar, but a null user resets the image to the
		// default; the passed event is not used, and the current user is read from UserManager.
		if (iv_setting_button_discover != null) {
			if (UserManager.getInstance().getUser() != null) {
				String headImgUrl = UserManager.getInstance().getUser().getHeadIcon();
				if (!TextUtils.isEmpty(headImgUrl)) {
					ImageLoader.load(MyApplication.getMyContext(),
							headImgUrl, iv_setting_button_discover);
				} else {
					ImageLoader.loadResource(MyApplication.getMyContext(), R.drawable.default_user_head_icon, iv_setting_button_discover);
				}
			} else {
				ImageLoader.loadResource(MyApplication.getMyContext(), R.drawable.default_user_head_icon, iv_setting_button_discover);
			}
		}
		updateReplyBadge();
	}

	@Override
	public void onPermissionGranted(final int requestCode) {
		// Two separate if checks are used; each code runs only its own branch.
		AppLogger.info("fza requestCode " + requestCode);
		// REQUEST_CALL_PERMISSIONS covers CALL_PERMISSIONS and
		// enables call blocking. REQUEST_CONTACTS covers contacts only and opens EndCallFragment.
		if (REQUEST_CALL_PERMISSIONS == requestCode) {
			enableCallIntercept();
		}

		if (REQUEST_CONTACTS == requestCode) {
			Analytics.openFragment(EndCallFragment.class
					.getName());
		}
	}

	@Override
	public void onPermissionDenied(final int requestCode,
								   List<String> deniedPermissonList, ArrayList<String> allPermissons) {
		StringBuilder message = new StringBuilder("");
		// A non-empty allPermissons takes precedence: the settings dialog is shown and callSwitch
		// stays on until the user chooses; otherwise any denied permission turns the switch off.
		if (REQUEST_CALL_PERMISSIONS == requestCode) {
			if (allPermissons != null && allPermissons.size() > 0) {
				// Names each permission that can only be turned on in the settings.
				List<String> names = new ArrayList<>();
				for (String permission : allPermissons) {
					names.add(permissionName(permission));
				}
				// For example, allPermissons of READ_PHONE_STATE and CALL_PHONE gives "请打开 电话、拨打电话
				// 权限 ".
				message.append("请打开 ").append(TextUtils.join("、", names)).append(" 权限 ");


				// Created on the first denial with this request code; later denials only replace
				// its message.
				if (callPermissionDialog == null) {
					callPermissionDialog = PermissionHelper
							.createDialogBuilder(getActivity())
							.setTitle("权限申请")
							.setMessage(message.toString()).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											callSwitch.setChecked(false);
										}
									}
							).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The settings request is marked before the settings screen
									// opens for this code; onSettingsResult then asks for the
									// permissions again.
									PermissionHelper.markSettingsRequest(requestCode);
									getActivity().startActivityForResult(
											new Intent(
													Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
													.setData(Uri.fromParts(
															"package",
															getActivity()
																	.getPackageName(),
															null)),
											requestCode);
								}
							}
							).create(requestCode);
				} else {
					callPermissionDialog.setMessage(message.toString());
				}
				callPermissionDialog.show();

			} else if (deniedPermissonList != null && deniedPermissonList.size() > 0) {
				callSwitch.setChecked(false);
			}
		}

		if (REQUEST_CONTACTS == requestCode) {
			if (allPermissons != null && allPermissons.size() > 0) {
				// Built once with a fixed message, and no buttons are set here.
				if (contactsPermissionDialog == null) {
					contactsPermissionDialog = PermissionHelper
							.createDialogBuilder(getActivity())
							.setTitle("权限申请")
							.setMessage("请打开 通讯录权限 ").create(requestCode);
				}
				contactsPermissionDialog.show();
			}
		}
	}


	@Override
	public void onSettingsResult(Activity activity, int requestCode, int resultCode, Intent data) {

		// resultCode and data are not read; the same permission request is simply made again, and
		// its outcome arrives through the granted or denied callback.
		if (REQUEST_CALL_PERMISSIONS == requestCode) {
			requestPhonePermission();
		}

		if (REQUEST_CONTACTS == requestCode) {
			requestContactsPermission();
		}
	}
}
