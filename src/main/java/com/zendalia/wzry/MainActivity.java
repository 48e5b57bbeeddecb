/*
 * The app's main screen: a four-tab pager and a left drawer menu whose contents depend on whether
 * a user is logged in. initView runs the setup steps in order and finishes this activity if any of
 * them throws. onResume checks for updates on Wi-Fi, resets the activity stack to this screen and
 * refreshes the user. A user change rebuilds the drawer. MainHandler carries two delayed messages:
 * one ends the two-second double-back exit window, the other shows a one-time image-loading tip
 * three minutes after start. onDestroy cancels those messages and undoes each registration made
 * during setup.
 */
package com.zendalia.wzry;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalia.permission.helper.PermissionCallback;
import com.zendalia.permission.helper.PermissionHelper;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.button3.chatreal.ChatFragment;
import com.zendalia.wzry.content.updata.HjAppUpdateChecker;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.zendalia.wzry.framework.base.download.receiver.HjDownloadReceiver;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.presenter.MainPresenter;
import com.zendalia.wzry.mvp.view.LeftDrawerHost;
import com.zendalia.wzry.push.PushRegisterTask;
import com.zendalia.wzry.ui.adapter.VideoPagerAdapter;
import com.zendalia.wzry.ui.back.BackHandled;
import com.zendalia.wzry.ui.fragment.CollectFragment;
import com.zendalia.wzry.ui.fragment.DiscoverPageFragment;
import com.zendalia.wzry.ui.fragment.HeroFragment;
import com.zendalia.wzry.ui.fragment.IdeaFeedbackFragment;
import com.zendalia.wzry.ui.fragment.LoginFragment;
import com.zendalia.wzry.ui.fragment.MeReplyFragment;
import com.zendalia.wzry.ui.fragment.ModificationDataFragment;
import com.zendalia.wzry.ui.fragment.SystemSettingsFragment;
import com.zendalia.wzry.ui.fragment.VideoGroupFragment;
import com.zendalia.wzry.ui.fragment.WangZheHomeGroupFragment;
import com.zendalia.wzry.ui.fragment.left_chatcreat.MineCreateFragment;
import com.zendalia.wzry.ui.fragment.left_comment.LeftCommentFragment;
import com.zendalia.wzry.ui.fragment.video_narrate.MySubscriptionFragment;
import com.zendalia.wzry.ui.weight.CustomDrawerLaoyout;
import com.zendalia.wzry.ui.weight.NoScorllViewPager;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.ui.weight.dialog.DialogBuilder;
import com.zendalia.wzry.upload.ImageUploader;
import com.zendalia.wzry.utils.AppConfig;
import com.zendalia.wzry.utils.AppFlags;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.PrefKeys;
import com.zendalia.wzry.utils.SpUtil;
import com.zendalia.wzry.video.JCVideoPlayer;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the drawer host for fragments (toggleLeftDrawer, setSelectedFragment), listens for user
 * changes, and owns the back-key chain that fragments and the video player take part in.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, LeftDrawerHost,
        UserManager.UserChangeListener, BackHandled {


    /**
     * Message code for MainHandler; it clears backPressed when the exit window ends.
     */
    public static final int EXITAPP = 0;

    /**
     * Message code for MainHandler; when delivered it runs tryShowWifiImageTip.
     */
    public static final int SHOW_WIFI_IMAGE_TIP = 1;

    private BroadcastReceiver receiver;

    /**
     * Null until initDrawer runs, so setDrawerTakeOff and toggleLeftDrawer check for null before
     * using it.
     */
    private CustomDrawerLaoyout drawerLayout;

    /**
     * 左侧布局
     */
    private View mainLeftView;

    private NoScorllViewPager viewPager;

    /**
     * Exactly one of these two drawer layouts is visible: showLoginMenu shows loginLayout and
     * hides this one, and showNoLoginMenu does the reverse.
     */
    private View noLoginLayout;

    private View loginLayout;


    /**
     * 是否已点击一次"后退"
     */
    private boolean backPressed;

    /**
     * 左侧抽屉是否开启
     */
    private boolean drawerOpened;
    /**
     * 是否已检查更新
     */
    private boolean updateChecked;

    /**
     * 选择的Fragment
     */
    private BaseFragment selectedFragment;

    /**
     * Created lazily by scheduleWifiImageTip or onKeyDown, whichever needs it first; onDestroy
     * removes every message still pending on it.
     */
    private MainHandler handler;

    /**
     * Told when a push arrives while the main screen is open (onNewIntent); a screen that wants
     * it sets this field.
     */
    public interface PushCallback {
        void onPushReceived();
    }

    /**
     * Public so another screen can assign it; while it is null, onNewIntent notifies nobody.
     */
    public PushCallback pushCallback;

    /**
     * 权限请求码
     */
    private int requestCode = 1;

    /**
     * Every result is only logged; nothing in this class waits for or checks whether a permission
     * was granted.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionGranted(int requestCode) {
            AppLogger.debug("MainActivity 中的权限申请结果为  onRequestPermissionsGranted");
        }

        @Override
        public void onPermissionDenied(int requestCode, List<String> list, ArrayList<String> selectedData) {
            AppLogger.debug("MainActivity 中的权限申请结果为  onRequestPermissionsDenied");
        }

        @Override
        public void onSettingsResult(Activity activity, int requestCode, int resultCode, Intent data) {
            AppLogger.debug("MainActivity 调用了  onRequestActivityResult");
        }
    };

    /**
     * Static and holding only a weak reference, so a delayed message (up to 180000 ms) does not
     * keep a finished activity in memory; once the activity is collected, a message arriving later
     * is dropped.
     */
    public static class MainHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        MainHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // May be null if the activity was collected while the message was queued; each case
            // checks before use.
            MainActivity activity = activityRef.get();
            switch (msg.what) {
                case EXITAPP://退出
                    if (activity != null) {
                        activity.backPressed = false;
                    }
                    break;
                case SHOW_WIFI_IMAGE_TIP://无wift显示图片
                    if (activity != null) {
                        activity.tryShowWifiImageTip();
                    }
                    break;
            }
        }
    }


    /**
     * Layout that BaseActivity inflates for this screen.
     */
    @Override
    public int setLayouId() {
        return R.layout.activity_main;
    }

    /**
     * Order matters: initAccount runs before initDrawer because initDrawer reads the current user
     * to pick a drawer layout. Any exception during setup is printed and this activity is finished
     * instead of shown half-built.
     */
    @Override
    protected void initView() {
        try {
            ActivityStack.getInstance().finishToMain();
            //状态栏
            setTranslucentStatus();
            //用户信息
            initAccount();

            // With the window background removed, only the layout's own backgrounds are drawn.
            getWindow().setBackgroundDrawable(null);

            //请求必要权限
            requestPermissions();
            //viewpager相关控件
            initViewPager();
            //抽屉
            initDrawer();

            initImageUploader();

            scheduleWifiImageTip();

            // Paired with HjDownloadReceiver.unregister in onDestroy.
            HjDownloadReceiver.register(this);
        } catch (Exception e) {
            e.printStackTrace();
            ActivityStack.getInstance().finishActivity(this);
        }

    }


    private void initImageUploader() {

        ImageUploader.init(this);
    }

    private void initAccount() {
        UserManager.getInstance().init();
    }

    /**
     * Runs at setup and again on every user change (through refreshLeftMenu), so each run finds
     * the views again and rebuilds the menu for the current user.
     */
    private void initDrawer() {

        UserManager.getInstance().addUserChangeListener(this);
        noLoginLayout = getView(R.id.ll_left_drawer_no_login_layout);
        loginLayout = getView(R.id.ll_left_drawer_login_layout);

        // The user reported by UserManager decides which layout is built: non-null gives the
        // logged-in menu, null gives the guest menu.
        if (UserManager.getInstance().getUser() != null) {
            AppLogger.info("走了登录布局");
            showLoginMenu();
        } else {
            AppLogger.info("走了未登录布局");
            showNoLoginMenu();
        }

        drawerLayout = getView(R.id.drawerLayout);

        // Set to 0 here; onPause sets 1. Both calls go through the null-safe setDrawerTakeOff.
        setDrawerTakeOff(0);
        mainLeftView = getView(R.id.main_left);

        // setDrawerListener replaces any previous listener, so repeated initDrawer calls still
        // leave exactly one listener updating drawerOpened.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Analytics.onEvent(MainActivity.this, "percenter", null);
                // toggleLeftDrawer reads this flag to decide whether to open or close, so it must
                // follow the drawer's real state.
                drawerOpened = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpened = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

    }

    /**
     * Guest menu. Items 0 to 3 (posts, subscriptions, replies, comments) all lead to the login
     * screen. Items 4 to 6 (collection, feedback, settings) open their screens without a login.
     */
    private void showNoLoginMenu() {
        noLoginLayout.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);

        View loginBtn = getView(R.id.ll_left_no_login_btn);

        //登录、注册;
        View leftNoLogin = getView(R.id.iv_left_no_login_head);
        leftNoLogin.setOnClickListener(this);
        TextView versionView = getView(R.id.tv_left_me_version_no);
        versionView.setText(Analytics.getString(R.string.app_name) + AppConfig.versionName);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.openFragment(LoginFragment.class.getName());
            }
        });


        // Each item is looked up by the name "left_no_login_item_" plus i, which
        // Analytics.getIdentifier resolves against R.id. The bound of 7 must match the layout: if
        // a name has no matching view, item is null and the next line throws a
        // NullPointerException.
        for (int i = 0; i < 7; i++) {
            View item = findViewById(Analytics.getIdentifier("left_no_login_item_" + i, R.id.class));
            ImageView imageView = item.findViewById(R.id.iv_left_item_icon_no);
            TextView textView = item.findViewById(R.id.tv_left_item_name_no);

            switch (i) {
                case 0:
                    imageView.setImageResource(R.drawable.my_tiezi);
                    textView.setText("我的帖子");
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.me_subscription);
                    textView.setText("我的订阅");
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.me_message_reply);
                    textView.setText("消息回复");
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.me_comment);
                    textView.setText("我的评论");
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.me_collect);
                    textView.setText("我的收藏");
                    break;
                case 5:
                    imageView.setImageResource(R.drawable.me_idea_feedback);
                    textView.setText("意见反馈");
                    break;
                case 6:
                    imageView.setImageResource(R.drawable.me_setting);
                    // The two ideographic spaces pad this two-character label to the
                    // four-character width of the other labels.
                    textView.setText("设置　　");
                    break;
            }
            // Each item gets its own listener, but all share one switch on the clicked view's id,
            // so an id not listed in the cases does nothing.
            item.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onThrottledClick(View view) {
                    switch (view.getId()) {
                        case R.id.left_no_login_item_0://帖子

                            Analytics.openFragment(LoginFragment.class.getName());
                            break;

                        case R.id.left_no_login_item_1://订阅
                            Analytics.openFragment(LoginFragment.class.getName());
                            break;
                        case R.id.left_no_login_item_2://消息回复
                            Analytics.openFragment(LoginFragment.class.getName());
                            break;

                        case R.id.left_no_login_item_3://评论
                            Analytics.openFragment(LoginFragment.class.getName());
                            break;
                        case R.id.left_no_login_item_4://收藏
                            Analytics.openFragment(CollectFragment.class.getName());
                            Analytics.onEvent(MainActivity.this, "mark", null);
                            break;
                        case R.id.left_no_login_item_5://意见反馈
                            Analytics.openFragment(IdeaFeedbackFragment.class.getName());
                            break;
                        case R.id.left_no_login_item_6://设置

                            Analytics.openFragment(SystemSettingsFragment.class.getName());
                            break;
                    }
                }
            });
        }
    }

    /**
     * Logged-in menu. The header row and the avatar both route through onClick to the
     * profile-editing screen, and each of the seven items opens the user's own screen.
     */
    private void showLoginMenu() {

        noLoginLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);

        //修改资料布局
        LinearLayout leftHead = getView(R.id.ll_left_head_layout);
        leftHead.setOnClickListener(this);


        //头像、昵称、版本信息
        ImageView imageView = getView(R.id.iv_left_head);
        imageView.setOnClickListener(this);

        TextView versionView = getView(R.id.tv_left_me_version);
        TextView nicknameView = getView(R.id.tv_left_username);
        TextView userIdView = getView(R.id.tv_left_user_id);

        UserManager.User user = UserManager.getInstance().getUser();

        // Nickname and ID are set only when non-empty, so a blank value keeps whatever text the
        // view already shows. The avatar loads from getHeadIcon with user_icon_default as the
        // fallback.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getNickname()))
                nicknameView.setText(user.getNickname());
            if (!TextUtils.isEmpty(user.getUserId()))
                userIdView.setText("ID : " + user.getUserId());
            ImageLoader.load(MyApplication.getMyContext(), user.getHeadIcon(), imageView,
                    R.drawable.user_icon_default);
        } else {
            imageView.setImageResource(R.drawable.user_icon_default);
        }

        versionView.setText(Analytics.getString(R.string.app_name) + AppConfig.versionName);

        // Same lookup rule as the guest menu, with the names "left_me_item_0" to "left_me_item_6";
        // a missing view throws here as well.
        for (int i = 0; i < 7; i++) {
            View item = findViewById(Analytics.getIdentifier("left_me_item_" + i,
                    R.id.class));
            ImageView iconView = item.findViewById(R.id.iv_left_item_icon);
            TextView textView = item.findViewById(R.id.tv_left_item_name);

            switch (i) {
                case 0:
                    iconView.setImageResource(R.drawable.my_tiezi);
                    textView.setText("我的帖子");
                    break;
                case 1:
                    iconView.setImageResource(R.drawable.me_subscription);
                    textView.setText("我的订阅");
                    break;
                case 2:
                    iconView.setImageResource(R.drawable.me_message_reply);
                    textView.setText("消息回复");
                    // Badge for unread replies. For example, a reply count of 3 shows it and 0
                    // hides it; INVISIBLE keeps its space, so the row layout does not shift.
                    View redView = item.findViewById(R.id.tv_left_draw_huifu_num);
                    if (user != null && user.getReplyCount() > 0) {
                        redView.setVisibility(View.VISIBLE);

                    } else {
                        redView.setVisibility(View.INVISIBLE);

                    }
                    break;
                case 3:
                    iconView.setImageResource(R.drawable.me_comment);
                    textView.setText("我的评论");
                    break;
                case 4:
                    iconView.setImageResource(R.drawable.me_collect);
                    textView.setText("我的收藏");
                    break;
                case 5:
                    iconView.setImageResource(R.drawable.me_idea_feedback);
                    textView.setText("意见反馈");
                    break;
                case 6:
                    iconView.setImageResource(R.drawable.me_setting);
                    textView.setText("设置　　");
                    break;
            }
            item.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onThrottledClick(View view) {
                    switch (view.getId()) {
                        case R.id.left_me_item_0://帖子

                            Analytics.openFragment(MineCreateFragment.class.getName());
                            break;

                        case R.id.left_me_item_1://订阅
                            Analytics.openFragment(MySubscriptionFragment.class.getName());
                            break;
                        case R.id.left_me_item_2://消息回复
                            Analytics.openFragment(MeReplyFragment.class.getName());
                            break;
                        case R.id.left_me_item_3://评论

                            Analytics.openFragment(LeftCommentFragment.class.getName());
                            break;
                        case R.id.left_me_item_4://收藏
                            Analytics.openFragment(CollectFragment.class.getName());
                            Analytics.onEvent(MainActivity.this, "mark", null);
                            break;
                        case R.id.left_me_item_5://意见反馈

                            Analytics.openFragment(IdeaFeedbackFragment.class.getName());
                            break;
                        case R.id.left_me_item_6://设置

                            Analytics.openFragment(SystemSettingsFragment.class.getName());
                            break;
                    }
                }
            });
        }
    }


    /**
     * Skips entirely when the stored "is_compel_update" equals 1. Otherwise, while the preference
     * is true (its default), it posts SHOW_WIFI_IMAGE_TIP to fire after 180000 ms, which is three
     * minutes. Calling it again before delivery queues a second message.
     */
    private void scheduleWifiImageTip() {
        if (SpUtil.getInt("is_compel_update", 0) == 1)
            return;

        //用户设置，是否每次wift提示
        if (SpUtil.getBoolean(PrefKeys.showLoadImageDialogKey, true)) {
            if (handler == null)
                handler = new MainHandler(this);
            handler.sendEmptyMessageDelayed(SHOW_WIFI_IMAGE_TIP, 180000L);
        }
    }

    /**
     * Builds a dialog on the activity at the top of ActivityStack. If that dialog reports it is
     * already showing, it does not stack a second one; instead it waits for that dismissal and
     * then schedules another three-minute wait. Any exception is printed and the tip is skipped
     * this time.
     */
    private void tryShowWifiImageTip() {
        try {
            final DialogBuilder dialog = DialogBuilder.create(ActivityStack.getInstance().peek());
            if (dialog != null) {
                if (!dialog.isShowing()) {//显示
                    showWifiImageTip(dialog);
                } else {
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            scheduleWifiImageTip();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tip is shown at most once. After it is shown the key is set to false, which also stops
     * scheduleWifiImageTip from posting again.
     */
    private void showWifiImageTip(final DialogBuilder dialog) {
        try {

            String content = "为了呈现最佳的视觉效果,非WIFI情况下会自动加载图片,可在设置中取消";
            // The key is checked again here because a message may have been queued before an
            // earlier delivery set the key to false; such a leftover message then shows nothing.
            if (SpUtil.getBoolean(PrefKeys.showLoadImageDialogKey, true)) {
                if (dialog == null) return;
                dialog
                        .setTitleText("温馨提示")
                        .setContent(content)
                        .setContentColor("#000000")
                        .setConfirmText("确定")
                        .setConfirmColor(R.color.c_68b7ff)
                        .singleButton()
                        .withoutCancel()
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null && dialog.isShowing())
                                    dialog.dismiss();
                            }
                        }).show();
                // Set to false right after show(), not in the confirm handler, so the tip counts
                // as shown even if the dialog is closed another way.
                SpUtil.setBoolean(PrefKeys.showLoadImageDialogKey, false);
            }
            dialog.setCancelableFlag(false).setCancelableFlag(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every return to this screen. The update check inside runs at most once per activity
     * instance.
     */
    @Override
    public void onResume() {
        super.onResume();
        //每次启动检查版本更新
        checkUpdateOnWifi();

        // The stack is cleared and this activity pushed again on every resume; tryShowWifiImageTip
        // builds its dialog on the stack's peek().
        ActivityStack.getInstance().clear();
        ActivityStack.getInstance().push(this);
        UserManager.getInstance().refresh();
    }

    /**
     * Rebuilds the whole drawer, including its listeners, instead of updating single views.
     */
    private void refreshLeftMenu() {
        AppLogger.info("走到这里了 1");
        initDrawer();
    }

    /**
     * Releases all video players when this screen leaves the foreground, then sets the drawer
     * take-off value to 1 (setup uses 0).
     */
    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
        setDrawerTakeOff(1);
    }

    /**
     * The null check covers a pause that comes after initView failed before the drawer was found.
     */
    private void setDrawerTakeOff(int takeOff) {
        if (drawerLayout != null) {
            drawerLayout.setTakeOff(takeOff);
        }
    }

    /**
     * Removing all handler messages first means neither the exit-window reset nor the delayed tip
     * can run after teardown. The user listener added in initDrawer is removed here too.
     */
    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Analytics.release();
        AppLogger.info("关闭了");
        UserManager.getInstance().removeUserChangeListener(this);
        super.onDestroy();


        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }

        // Releases the random request code chosen in requestPermissions, so the same value must
        // still be in this field.
        PermissionHelper.release(requestCode);

        // 注销DownLoad广播接收器
        HjDownloadReceiver.unregister(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return new MainPresenter(this);
    }

    /**
     * Wi-Fi网络下检查应用更新
     */
    private void checkUpdateOnWifi() {
        // Runs only when no check has happened yet, the device is on Wi-Fi and
        // usesRuntimePermissions(false) is true. updateChecked is set before the call, so a check
        // that fails is not retried by this instance. For example, a first resume on mobile data
        // does nothing and leaves the flag false; a later resume on Wi-Fi checks once.
        if (!updateChecked && Analytics.isWifi() && Analytics.usesRuntimePermissions(false)) {
            updateChecked = true;
            HjAppUpdateChecker.getInstance().checkAutoUpdate();
        }
    }


    /**
     * The stored "is_push" payload is handled only when it is non-empty and AppFlags.pushPending
     * is set. The flag is cleared before the task starts, so a second intent does not send it
     * again. pushCallback, by contrast, is told on every new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String notificationData = SpUtil.getString("is_push", "");
        AppLogger.info("push onNewIntent = " + notificationData);
        if (!TextUtils.isEmpty(notificationData) && AppFlags.pushPending) {
            AppFlags.pushPending = false;
            new PushRegisterTask().execute(notificationData);
        }

        if (pushCallback != null) {
            pushCallback.onPushReceived();
        }
    }

    /**
     * Swipe-back is turned off for this screen. The second tab holds the video group unless
     * "video_switch" is 0 (default 1), in which case it holds the hero screen and its label
     * changes to match.
     */
    private void initViewPager() {
        setSwipeBackEnable(false);
        viewPager = getView(R.id.vp_main);
        RadioGroup radioGroup = getView(R.id.rg_group);
        getView(R.id.tab);

        //自定义的4个RadioButton
        RadioButton rb_one = getView(R.id.rb_one);
        RadioButton rb_two = getView(R.id.rb_two);
        RadioButton rb_three = getView(R.id.rb_three);
        RadioButton rb_fore = getView(R.id.rb_fore);

        Class<?>[] videoFragments = {WangZheHomeGroupFragment.class, VideoGroupFragment.class, ChatFragment.class, DiscoverPageFragment.class};
        Class<?>[] heroFragments = {WangZheHomeGroupFragment.class, HeroFragment.class, ChatFragment.class, DiscoverPageFragment.class};

        Class<?>[] fragments = videoFragments;
        if (SpUtil.getInt("video_switch", 1) == 0) {
            fragments = heroFragments;
            rb_two.setText("英雄");
        }

        // The listener must be attached before rb_one is checked below. That check fires it, which
        // selects page 0 and logs "homeselected".
        radioGroup.setOnCheckedChangeListener(new TabCheckListener());
        AppLogger.info("getSupportFragmentManager = " + getSupportFragmentManager());
        VideoPagerAdapter pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        ((RadioButton) findViewById(R.id.rb_one)).setChecked(true);
    }

    /**
     * Fragments report themselves here; onKeyDown asks this fragment first whether it can take the
     * back key.
     */
    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {

        AppLogger.info("设置了");
        this.selectedFragment = selectedFragment;
    }

    /**
     * Opens or closes based on drawerOpened, which the drawer listener keeps in step with the
     * drawer's real state. Does nothing before initDrawer has found both views.
     */
    @Override
    public void toggleLeftDrawer() {
        if (drawerLayout != null && mainLeftView != null) {
            if (drawerOpened) {
                drawerLayout.closeDrawer(mainLeftView);
            } else {
                drawerLayout.openDrawer(mainLeftView);
            }
        }
    }

    /**
     * The passed user is ignored; the rebuilt drawer reads UserManager's current user itself.
     */
    @Override
    public void onUserChanged(UserManager.User user) {
        refreshLeftMenu();
    }

    /**
     * Shared handler for the drawer header views that were given this activity as their listener:
     * the avatar and header row when logged in, and the guest avatar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_head:
            case R.id.ll_left_head_layout://进入用户信息修改资料界面
                Analytics.openFragment(ModificationDataFragment.class.getName());
                break;
            case R.id.iv_left_no_login_head://进入登录界面
                Analytics.openFragment(LoginFragment.class.getName());
                break;
        }
    }


    /**
     * The translucent status flag exists only from API 19 (KitKat), so older devices skip it.
     */
    private void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Back-key order: the selected fragment's own history first, then the video player, then the
     * double-press exit. For example, a first press at 0 s shows the toast and posts EXITAPP for
     * 2000 ms. A second press at 1.5 s exits the app; a press at 2.5 s finds the flag already
     * reset and shows the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {

                AppLogger.info("mBackHandedFragment = " + selectedFragment);
                if (selectedFragment != null && selectedFragment.canGoBack()) {
                    selectedFragment.goBack();
                    return true;
                }

                // When JCVideoPlayer.backPress() returns true, the press is consumed without
                // touching the exit window.
                if (!JCVideoPlayer.backPress()) {
                    if (!backPressed) {
                        backPressed = true;
                        Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
                        if (handler == null)
                            handler = new MainHandler(this);
                        handler.sendEmptyMessageDelayed(EXITAPP, 2000);
                    } else {
                        ActivityStack.getInstance().exitApp(getApplicationContext());
                    }
                }
                // The key is reported as handled in every branch. Only an exception here falls
                // through to the default handling below.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Maps the four buttons to pages 0 to 3, switching without the scroll animation, and logs one
     * event per tab. The second tab's event name follows "video_switch" as read at the moment of
     * the click.
     */
    private class TabCheckListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            switch (checkedId) {
                case R.id.rb_one:
                    viewPager.setCurrentItem(0, false);
                    Analytics.onEvent(MainActivity.this, "homeselected", null);
                    break;
                case R.id.rb_two:
                    viewPager.setCurrentItem(1, false);
                    if (SpUtil.getInt("video_switch", 1) == 0) {
                        Analytics.onEvent(MainActivity.this, "homehero", null);
                    } else {
                        Analytics.onEvent(MainActivity.this, "homevideo", null);
                    }
                    break;
                case R.id.rb_three:
                    viewPager.setCurrentItem(2, false);
                    Analytics.onEvent(MainActivity.this, "liaomepvp", null);
                    break;
                case R.id.rb_fore:
                    viewPager.setCurrentItem(3, false);
                    Analytics.onEvent(MainActivity.this, "discovery", null);
                    break;
            }
        }
    }

    /**
     * The first launch only records "isFirstBoot" and requests nothing. On later launches, when
     * usesRuntimePermissions(false) is true, location and phone state are requested together once. After that,
     * only phone state is requested.
     */
    private void requestPermissions() {
        // nextInt(1000) yields 0 to 999, so the code falls in 2000 to 2999. onDestroy releases
        // this same value.
        requestCode = new Random().nextInt(1000) + 2000;

        if (SpUtil.getInt("isFirstBoot", 0) == 0) {
            SpUtil.setInt("isFirstBoot", 1);
        } else if (Analytics.usesRuntimePermissions(false)) {
            if (!SpUtil.getBoolean(getString(R.string.isRequstPermission_location), false)) {
                PermissionHelper.requestPermissions(this, requestCode, new String[]{android.Manifest
                        .permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE}, permissionCallback);
                SpUtil.setBoolean(getString(R.string.isRequstPermission_location), true);
            } else {
                PermissionHelper.requestPermissions(this, requestCode, new String[]{android.Manifest
                        .permission.READ_PHONE_STATE}, permissionCallback);
            }
        }
    }

}
