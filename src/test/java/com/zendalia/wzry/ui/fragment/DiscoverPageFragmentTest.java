/*
 * Drives the main screen's discover tab and tool switches through Robolectric, with StandInServers
 * started before each test so the lists load. Each test signs in through SplashActivity into
 * MainActivity and clicks a tab. It then clicks a view, reads the Intent that came out with
 * nextStarted, and builds that Intent's VideoTemplateActivity to check the screen it opens.
 * Permission replies, settings values and the installed game are set by hand on the Robolectric
 * shadows. idle, waitForText and touch advance the main looper between steps, so assertions see
 * the results of posted work.
 */
package com.zendalia.wzry.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.databases.WhiteListManager;
import com.zendalia.wzry.intercept.EndCallService;
import com.zendalia.wzry.intercept.WatchingAccessibilityService;
import com.zendalia.wzry.ui.activity.SeachActivity;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.ui.photo.PhotoPreviewActivity;
import com.zendalia.wzry.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The discover tab as MainActivity shows it, with the stand-in servers up.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverPageFragmentTest {
    /**
     * The order matters: the call-switch test compares the requested permissions in this exact
     * order and answers with four results in the same positions.
     */
    private static final String[] CALL_PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS",
            "android.permission.READ_CALL_LOG", "android.permission.ANSWER_PHONE_CALLS"};
    private Application app;
    /**
     * Kept so the auto-clean test can pause, stop, restart and resume MainActivity around the
     * cleaning screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before anything reads app, so every screen this class opens can reach the servers
        // that StandInServers.start brings up.
        StandInServers.start();
        app = RuntimeEnvironment.getApplication();
        // Singletons that would still hold the previous test's application.
        forget(SpUtil.class, "prefs");
        forget(WhiteListManager.class, "instance");
    }

    /**
     * Clears a static field by reflection. The null receiver in set works only because the field
     * is static, so the next use builds it again against the current application.
     */
    static void forget(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void eachToolTileOpensItsScreenWithTheStandInList() throws Exception {
        // rb_fore is the tab whose tiles, switches and avatar all the tests below use.
        startMain(R.id.rb_fore);
        // Signed out, the avatar shows the default head and opens the drawer.
        ImageView avatar = (ImageView) main.findViewById(R.id.iv_setting_button_discover);
        assertNotNull(avatar.getDrawable());
        avatar.performClick();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerLayout);
        // Five rounds give up to 500 ms of looper time, enough for the drawer to settle fully
        // open.
        for (int i = 0; i < 5; i++) {
            idle();
            drawer.computeScroll(); // the frames that would draw the slide
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // The reply badge follows the signed-in user.
        View badge = main.findViewById(R.id.tv_discover_fragment_huifu_num);
        // Logging in with a reply_count of 2 is expected to show the badge at once, and logging
        // out to hide it, with no idle in between.
        UserManager.getInstance().login(new Gson().fromJson("{\"reply_count\":2}", UserManager.User.class));
        assertEquals(View.VISIBLE, badge.getVisibility());
        UserManager.getInstance().logout();
        assertEquals(View.GONE, badge.getVisibility());
        // Spaces this click more than a second after the avatar click. The loop below does the
        // same before each tile.
        Thread.sleep(1100);
        main.findViewById(R.id.iv_seach_button_discover).performClick();
        assertEquals(SeachActivity.class.getName(), nextStarted().getComponent().getClassName());
        // tiles, screens and firstRows are parallel arrays. Entry i is the tile clicked, the
        // fragment it must name in the fragment_name extra, and a text the loaded list must show.
        int[] tiles = {R.id.discover_item1, R.id.discover_item2, R.id.discover_item3,
                R.id.discover_item4, R.id.discover_item5, R.id.discover_item6};
        Class<?>[] screens = {HeroFragment.class, EquipmentFragment.class, WangZheMingWenFragment.class,
                HeroRankingListFragment.class, InformationListFragment.class, PictureSetFragment.class};
        String[] firstRows = {"剑士", "+20物理攻击", "物理攻击+2.5", "胜率 56.0%  出场率 30.0%", "中路法师对线技巧", "美图 1"};
        Activity screen = null;
        for (int i = 0; i < tiles.length; i++) {
            Thread.sleep(1100);
            main.findViewById(tiles[i]).performClick();
            Intent next = nextStarted();
            assertEquals(screens[i].getName(), next.getStringExtra("fragment_name"));
            // Reassigned on every pass, so after the loop it holds the last screen, the picture
            // set, which the preview check below uses.
            screen = Robolectric.buildActivity(VideoTemplateActivity.class, next).setup().get();
            waitForText(screen, firstRows[i]);
        }
        // 美图: a tap previews the loaded pictures from the one tapped.
        RecyclerView pictures = (RecyclerView) screen.findViewById(R.id.rv_discover_tool);
        // Child index 2 is the third row. The tap lands 5 px inside its top-left corner, and dy 0
        // makes touch send a tap, not a drag.
        View third = pictures.getChildAt(2);
        touch(pictures, third.getLeft() + 5, third.getTop() + 5, 0);
        Intent preview = nextStarted();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<String> images = preview.getStringArrayListExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST);
        // The preview gets the whole loaded page of 10 pictures, not only the tapped one. The
        // index is 0-based, so position 2 pairs with gallery3.png.
        assertEquals(10, images.size());
        assertTrue(images.get(2).endsWith("/img/gallery3.png"));
        assertEquals(2, preview.getIntExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST_INDEX, -1));
    }

    @Test
    public void heroPageOfTheMainScreenLoadsTheNextPageAtTheBottom() throws Exception {
        // Written before startMain so MainActivity reads 0 when it builds its tabs. With this
        // value the test expects the second tab to show the hero list.
        SpUtil.setInt("video_switch", 0);
        startMain(R.id.rb_two);
        waitForText(main, "术士");
        RecyclerView heroes = (RecyclerView) main.findViewById(R.id.rv_discover_tool);
        assertEquals(10, heroes.getAdapter().getItemCount());
        // Presses 5 px above the bottom edge and drags 300 px upward, which scrolls the list
        // toward its end and starts loading the next page.
        touch(heroes, 50, heroes.getHeight() - 5, -300);
        // Polls up to 50 rounds, about 5 s, and stops as soon as the count leaves 10. The
        // assertion then expects the second page to add exactly 2 rows.
        for (int i = 0; i < 50 && heroes.getAdapter().getItemCount() == 10; i++) {
            idle();
        }
        assertEquals(12, heroes.getAdapter().getItemCount());
    }

    @Test
    public void startGameWithAutoCleanClearsFirstThenLaunchesTheGame() throws Exception {
        // Registers a launcher activity for the game package, so the start button finds something
        // to launch.
        installGame();
        startMain(R.id.rb_fore);
        // A 4096-byte file in the cache directory. Its deletion shows the clean ran before the
        // game launched.
        File junk = new File(app.getCacheDir(), "junk.tmp");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        // The auto-clean tip shows the first time only.
        CompoundButton autoClean = (CompoundButton) main.findViewById(R.id.switch_item_sb_buuton);
        autoClean.performClick();
        assertTrue(SpUtil.getBoolean("switch_clear", false));
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();
        // Turning the switch off and on again must not show the tip a second time. The latest
        // dialog is still the dismissed first tip, so it is not showing.
        autoClean.performClick();
        autoClean.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        main.findViewById(R.id.start_wangzhe).performClick();
        Intent next = nextStarted();
        assertEquals(ClearCacheFragment.class.getName(), next.getStringExtra("fragment_name"));
        // With auto-clean on, the game is not launched yet. Only the cleaning screen was started.
        assertNull(nextStarted());
        // MainActivity is moved to stopped first, the way it would be behind the cleaning screen.
        // The cleaning screen then finishes itself right after setup, once the junk file is
        // deleted.
        controller.pause().stop();
        assertTrue(Robolectric.buildActivity(VideoTemplateActivity.class, next).setup().get().isFinishing());
        assertFalse(junk.exists());
        // Bringing MainActivity back is what launches the game. The eight idles give its posted
        // work up to 800 ms of looper time.
        controller.restart().resume();
        for (int i = 0; i < 8; i++) {
            idle();
        }
        Intent game = nextStarted();
        assertEquals("com.tencent.tmgp.sgame", game.getPackage());
        assertTrue(SpUtil.getBoolean("click_start", false));
        // Coming back again launches nothing more.
        controller.pause().resume();
        for (int i = 0; i < 8; i++) {
            idle();
        }
        assertNull(nextStarted());
    }

    @Test
    public void startGameWithoutAutoCleanLaunchesAtOnceOrSaysItIsMissing() throws Exception {
        startMain(R.id.rb_fore);
        main.findViewById(R.id.start_wangzhe).performClick();
        // Without an installed game, the press only shows a toast and leaves click_start unset.
        assertEquals("游戏未安装，无法启动", ShadowToast.getTextOfLatestToast());
        assertFalse(SpUtil.getBoolean("click_start", false));
        installGame();
        Thread.sleep(1100);
        // Auto-clean is off here, so this press launches the game directly, with no cleaning
        // screen in between.
        main.findViewById(R.id.start_wangzhe).performClick();
        assertEquals("com.tencent.tmgp.sgame", nextStarted().getPackage());
        assertTrue(SpUtil.getBoolean("click_start", false));

        // 优化加速 by hand: 一键清理 deletes the cache and says how much.
        Thread.sleep(1100);
        main.findViewById(R.id.switch_item_img).performClick();
        Activity clean = Robolectric.buildActivity(VideoTemplateActivity.class,
                nextStarted()).setup().get();
        assertFalse(clean.isFinishing());
        File junk = new File(app.getCacheDir(), "junk.tmp");
        // Created only after the cleaning screen is set up. Its deletion shows that the button
        // press, not the screen opening, does the cleaning.
        new FileOutputStream(junk).close();
        clean.findViewById(R.id.btn_clear_cache).performClick();
        assertFalse(junk.exists());
        assertTrue(((TextView) clean.findViewById(R.id.tv_clear_cache_result)).getText().toString().startsWith("已清理 "));
    }

    @Test
    public void callSwitchNeedsItsPhonePermissionsThenAccessibilityThenStartsTheMonitor() throws Exception {
        startMain(R.id.rb_fore);
        CompoundButton call = (CompoundButton) main.findViewById(R.id.switch_item_sb_buuton1);
        // Denied for good: a dialog leads to the settings; 取消 turns the switch off.
        call.performClick();
        assertArrayEquals(CALL_PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // 10001 is the request code the call switch is expected to use. Each -1 is
        // PERMISSION_DENIED, one per entry of CALL_PERMISSIONS.
        main.onRequestPermissionsResult(10001, CALL_PERMISSIONS, new int[]{-1, -1, -1, -1});
        // This dialog is the support-library AlertDialog, so its message is read through
        // messageOf. The accessibility dialog below is the framework one and is read through its
        // shadow.
        android.support.v7.app.AlertDialog denied = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请打开 电话、通讯录、通话记录、接听电话 权限 ", messageOf(denied));
        press(denied.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(call.isChecked());
        assertFalse(SpUtil.getBoolean("switch_call", false));

        // Denied again, 去设置: granted there, coming back asks again and gets it; accessibility
        // is off, so its dialog; 取消 turns the switch off again.
        call.performClick();
        main.onRequestPermissionsResult(10001, CALL_PERMISSIONS, new int[]{-1, -1, -1, -1});
        // A second denial shows the same dialog instance again rather than a new one.
        assertEquals(denied, ShadowDialog.getLatestDialog());
        press(denied.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(app).grantPermissions(CALL_PERMISSIONS);
        // Returning from the settings screen makes the page ask again. With the permissions now
        // granted, the request succeeds, and it goes on to the accessibility check.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AlertDialog accessibility = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请打开" + app.getString(R.string.app_name) + "的辅助功能!", shadowOf(accessibility).getMessage().toString());
        // No monitor service may start while accessibility is off.
        assertNull(shadowOf(app).getNextStartedService());
        press(accessibility.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(call.isChecked());
        assertFalse(SpUtil.getBoolean("switch_call", false));

        // With accessibility on, switching it on starts the call monitor.
        enableAccessibility();
        call.performClick();
        assertTrue(SpUtil.getBoolean("switch_call", false));
        assertEquals(EndCallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void callLabelOpensTheWhiteListOfContacts() throws Exception {
        // Serves the Contacts provider below under the contacts authority, so the white-list
        // screen reads its two numbers.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        startMain(R.id.rb_fore);
        main.findViewById(R.id.switch_item_text1).performClick();
        // The first press only asks for READ_CONTACTS. nextStarted skips that request, so no
        // screen has opened yet.
        assertNull(nextStarted());
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        // 10002 is the request code for the contacts permission, and 0 is PERMISSION_GRANTED, so
        // this reply opens the white-list screen.
        main.onRequestPermissionsResult(10002, new String[]{"android.permission.READ_CONTACTS"}, new int[]{0});
        Intent next = nextStarted();
        assertEquals(EndCallFragment.class.getName(), next.getStringExtra("fragment_name"));
        Activity list = Robolectric.buildActivity(VideoTemplateActivity.class, next).setup().get();
        waitForText(list, "138 0000 0002");
        RecyclerView contacts = (RecyclerView) list.findViewById(R.id.rv_end_call);
        CheckBox second = (CheckBox) contacts.getChildAt(1).findViewById(R.id.cb_contact_white);
        assertFalse(second.isChecked());
        second.performClick();
        // Ticking the row stored as 138 0000 0002 makes contains match the number with a +86
        // prefix and no spaces, while the first row's number stays out.
        assertTrue(WhiteListManager.getInstance().contains("+86 13800000002"));
        assertFalse(WhiteListManager.getInstance().contains("13800000001"));
        second.performClick();
        // Unticking removes the number again, checked here in the plain form without the prefix.
        assertFalse(WhiteListManager.getInstance().contains("13800000002"));
    }

    @Test
    public void notificationSwitchNeedsBothGrantsAndFollowsTheAccessibilityService() throws Exception {
        startMain(R.id.rb_fore);
        main.findViewById(R.id.switch_item_text2).performClick();
        assertEquals(EndNotificationFragment.class.getName(), nextStarted().getStringExtra("fragment_name"));

        CompoundButton notify = (CompoundButton) main.findViewById(R.id.switch_item_sb_buuton2);
        notify.performClick();
        // A single press shows two dialogs. The latest is the one asking for notification access.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        AlertDialog notification = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请打开" + app.getString(R.string.app_name) + "的通知权限!", shadowOf(notification).getMessage().toString());
        press(notification.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(notify.isChecked());
        assertFalse(SpUtil.getBoolean("switch_notification", false));
        assertNull(shadowOf(app).getNextStartedService());

        // Notification access given, accessibility still missing: its dialog sends the user to
        // the settings; once the service connects the page starts the monitor.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + EndCallService.class.getName());
        // With notification access in the secure settings, the press now stops only at the
        // accessibility dialog.
        notify.performClick();
        AlertDialog accessibility = (AlertDialog) ShadowDialog.getLatestDialog();
        press(accessibility.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", nextStarted().getAction());
        // Sending the user to the accessibility settings does not start the monitor by itself.
        assertNull(shadowOf(app).getNextStartedService());
        enableAccessibility();
        // onServiceConnected is not public, so it is called by reflection on a service instance
        // Robolectric builds. The page reacts to that call by turning the switch on and starting
        // EndCallService.
        Method connected = WatchingAccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(Robolectric.setupService(WatchingAccessibilityService.class));
        assertTrue(notify.isChecked());
        assertTrue(SpUtil.getBoolean("switch_notification", false));
        assertEquals(EndCallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** A contacts provider with two numbers. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uses whatever projection the caller passes. Each row has two values, so the
            // projection must name exactly two columns, or MatrixCursor.addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"张三", "138 0000 0001"});
            cursor.addRow(new Object[]{"李四", "138 0000 0002"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private void startMain(int tab) throws Exception {
        // MainActivity is built from the Intent that SplashActivity started, so it sees the same
        // extras as a real launch.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        main = controller.get();
        main.findViewById(tab).performClick();
        idle();
        // Each get call takes one entry off its queue. The || polls services only once the
        // activity queue is empty, and the loop ends when both queues are empty.
        while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) {
            // Drops what the launch itself started.
        }
    }

    /** The next screen started, past the permission prompts. */
    private Intent nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Robolectric records a permission request as a started activity with this action.
        // Skipping those lets callers see the real next screen, or null when there is none.
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private static void press(View button) throws Exception {
        button.performClick();
        idle();
    }

    private void installGame() {
        // Adds the activity with a MAIN/LAUNCHER filter to the shadow package manager, so a
        // launch-intent lookup for the package finds it.
        ComponentName game = new ComponentName("com.tencent.tmgp.sgame", "com.tencent.tmgp.sgame.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
    }

    private void enableAccessibility() {
        ContentResolver resolver = app.getContentResolver();
        // Both the global accessibility flag and this app's service component must be set before
        // the page treats the service as enabled.
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + WatchingAccessibilityService.class.getName());
    }

    private static String messageOf(android.support.v7.app.AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A tap (dy 0) or a drag of dy pixels at x, y of the view. */
    private static void touch(View view, float x, float y, float dy) throws Exception {
        // All three events share one down time. MOVE comes 50 ms after DOWN and UP 100 ms after,
        // so the view sees a single gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dy != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    private static void waitForText(Activity activity, String text) throws Exception {
        // Polls up to 50 rounds, about 5 s of real time, and then asserts with the text as the
        // failure message.
        for (int i = 0; i < 50 && !hasText(activity.getWindow().getDecorView(), text); i++) {
            idle();
        }
        assertTrue(text, hasText(activity.getWindow().getDecorView(), text));
    }

    /**
     * A depth-first search that matches only the exact, whole text of a TextView, not a substring.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idle() throws Exception {
        // The real sleep lets work on other threads, such as server replies, arrive. The main
        // looper then runs the tasks due within the next 100 ms.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
