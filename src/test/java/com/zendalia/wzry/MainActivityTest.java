/*
 * Drives MainActivity after the same launch path the app takes from SplashActivity. The tests
 * check tab switching, the left drawer for a guest and for a signed-in user, the phone state
 * request and hero tab on a later launch, the double back press with the delayed image tip, and
 * the handling of a pending push on a new intent. launch() first clears what earlier tests in the
 * same JVM leave behind, namely the FileProvider root cache and the signed-in user, and it grants
 * storage before the splash starts. Preferences written through SpUtil before launch() steer what
 * MainActivity does, so each test sets them first.
 */
package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.net.LocalServer;
import com.zendalia.wzry.ui.fragment.HeroFragment;
import com.zendalia.wzry.ui.weight.CustomDrawerLaoyout;
import com.zendalia.wzry.utils.AppFlags;
import com.zendalia.wzry.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher, then the main screen it starts, as a device does (storage granted before). */
    public static ActivityController<MainActivity> launch() throws Exception {
        // After the first call in the JVM, StandInServers.start returns at once.
        StandInServers.start();
        forgetFileProviderRoots();
        // Logging out first gives every test the guest drawer, whatever an earlier test signed in.
        UserManager.getInstance().logout();
        shadowOf((Application) MyApplication.getMyContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Clearing what MainActivity started during setup means opened() later sees only the
        // screens started by the test's own taps.
        shadowOf(main.get()).clearNextStartedActivities();
        return main;
    }

    /**
     * As in a new process, FileProvider reads its roots again: it keeps the first it read for the
     * JVM, and each test has its own storage folders.
     */
    public static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Signs in through the account stand-in with a seeded phone number. */
    private static String opened(Activity from) {
        // Takes the next started intent and returns the fragment_name extra cut after its last
        // dot, e.g. a name ending in .LoginFragment gives LoginFragment. Returns null when nothing
        // was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getStringExtra("fragment_name").replaceAll(".*\\.", "");
    }

    private static void tapRows(Activity main, String prefix, String... expected) {
        for (int i = 0; i < expected.length; i++) {
            // Each row is looked up by id name, the prefix plus its index, e.g.
            // left_no_login_item_0. The ids must exist in that numbered form, and the screen each
            // tap starts must match expected[i].
            main.findViewById(main.getResources().getIdentifier(prefix + i, "id", main.getPackageName())).performClick();
            assertEquals(prefix + i, expected[i], opened(main));
        }
    }

    @Test
    public void tabsSwitchPagesAndTheGuestDrawerOpensItsScreens() throws Exception {
        MainActivity main = launch().get();
        ViewPager pager = main.findViewById(R.id.vp_main);
        int[] tabs = {R.id.rb_two, R.id.rb_three, R.id.rb_fore, R.id.rb_one};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Tapping rb_two, rb_three, rb_fore and rb_one in turn must show pages 1, 2, 3 and
            // then 0, which is (i + 1) % 4.
            assertEquals((i + 1) % 4, pager.getCurrentItem());
        }

        // The news tab's head icon opens the drawer through LeftDrawerHost.
        main.findViewById(R.id.iv_setting_home_icon).performClick();
        CustomDrawerLaoyout drawer = main.findViewById(R.id.drawerLayout);
        // The drawer moves by scrolling, so the looper is advanced in 20 ms steps and
        // computeScroll is called by hand each step, 40 steps or 800 ms in all.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_left_drawer_no_login_layout).getVisibility());
        assertEquals("游戏社区13.0.1.0", ((TextView) main.findViewById(R.id.tv_left_me_version_no)).getText().toString());
        // For a guest, the first four rows all lead to LoginFragment, while the last three open
        // their own screens without signing in.
        tapRows(main, "left_no_login_item_", "LoginFragment", "LoginFragment", "LoginFragment", "LoginFragment",
                "CollectFragment", "IdeaFeedbackFragment", "SystemSettingsFragment");
        main.findViewById(R.id.iv_left_no_login_head).performClick();
        assertEquals("LoginFragment", opened(main));
    }

    @Test
    public void signingInRebuildsTheDrawerWithTheUserAndTheirScreens() throws Exception {
        MainActivity main = launch().get();
        // Signing in while the activity is running must rebuild the drawer without a relaunch. The
        // user for this number must have the name and ID 2 checked below.
        SignIn.as("13800000002");

        assertEquals(View.GONE, main.findViewById(R.id.ll_left_drawer_no_login_layout).getVisibility());
        assertEquals("打野不带惩戒", ((TextView) main.findViewById(R.id.tv_left_username)).getText().toString());
        assertEquals("ID : 2", ((TextView) main.findViewById(R.id.tv_left_user_id)).getText().toString());
        tapRows(main, "left_me_item_", "MineCreateFragment", "MySubscriptionFragment", "MeReplyFragment",
                "LeftCommentFragment", "CollectFragment", "IdeaFeedbackFragment", "SystemSettingsFragment");
        main.findViewById(R.id.ll_left_head_layout).performClick();
        assertEquals("ModificationDataFragment", opened(main));

        // Logging out alone, with no new launch, must switch the drawer back to the guest layout.
        UserManager.getInstance().logout();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_left_drawer_no_login_layout).getVisibility());
    }

    @Test
    public void aLaterLaunchAsksForPhoneStateAndWithVideoOffShowsHeroes() throws Exception {
        // Setting isFirstBoot to 1 makes this a later launch, which must request READ_PHONE_STATE.
        // Setting video_switch to 0 must turn the second tab into the hero tab.
        SpUtil.setInt("isFirstBoot", 1);
        SpUtil.setInt("video_switch", 0);
        MainActivity main = launch().get();
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        assertEquals("英雄", ((TextView) main.findViewById(R.id.rb_two)).getText().toString());
        ViewPager pager = main.findViewById(R.id.vp_main);
        // instantiateItem at position 1 returns the fragment shown on the second page.
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof HeroFragment);
        SpUtil.setInt("video_switch", 1);
    }

    @Test
    public void backAsksForASecondPressAndTheWifiTipShowsOnceAfterThreeMinutes() throws Exception {
        // is_show_load_image_dialog starts as true, so the tip is due. After the tip shows, the
        // flag must be false, which keeps the tip to a single showing.
        SpUtil.setInt("is_compel_update", 0);
        SpUtil.setBoolean("is_show_load_image_dialog", true);
        MainActivity main = launch().get();
        // A single back press only shows the toast asking for a second press; the activity keeps
        // running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Advancing the looper by 180 seconds, three minutes, must bring up the delayed tip
        // dialog.
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content);
        assertTrue(content.getText().toString().startsWith("为了呈现最佳的视觉效果"));
        assertFalse(SpUtil.getBoolean("is_show_load_image_dialog", true));
    }

    @Test
    public void aPendingPushIsHandledOnceOnANewIntentAndTheCallbackIsTold() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        final int[] told = new int[1];
        // pushCallback counts how many times MainActivity reports a handled push.
        main.pushCallback = () -> told[0]++;
        // The stored is_push JSON and the pushPending flag together mark a push waiting to be
        // handled.
        SpUtil.setString("is_push", "{\"id\":1}");
        AppFlags.pushPending = true;

        // The new intent must make MainActivity handle the push: the flag is cleared and the
        // callback is told exactly once.
        controller.newIntent(new Intent(main, MainActivity.class));
        assertFalse(AppFlags.pushPending);
        assertEquals(1, told[0]);
        // Handling continues in the background, so the test waits until is_push has been emptied.
        LocalServer.await(() -> SpUtil.getString("is_push", "").isEmpty());
    }
}
