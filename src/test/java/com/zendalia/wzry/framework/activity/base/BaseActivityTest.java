/*
 * Checks how a screen behaves at start, on permission results and on keys, using the settings
 * screen, a VideoTemplateActivity opened from the main screen's drawer. While alive the screen is
 * the top of ActivityStack. A refused storage permission shows a dialog until it is granted. With
 * ActivityStack.currentIndex at -1 the screen goes to SplashActivity, and with
 * AppFlags.needBackToMain set the back key opens MainActivity. Static flags are restored in
 * finally, to the values other tests expect.
 */
package com.zendalia.wzry.framework.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.MainActivityTest;
import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.utils.AppFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** The settings screen, opened from the main screen's drawer. */
    private static Intent settingsScreen(MainActivity main) {
        // Clicking the drawer item only records the start; the recorded intent is returned so the
        // test can build the screen itself.
        main.findViewById(R.id.left_no_login_item_6).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aScreenIsStackedWhileItLivesAndDeniedStorageShowsTheDialogUntilGranted() throws Exception {
        MainActivity main = MainActivityTest.launch().get();
        // Refusing storage before the screen is built makes its request at start fail.
        shadowOf(main.getApplication()).denyPermissions(STORAGE);
        ActivityController<VideoTemplateActivity> controller =
                Robolectric.buildActivity(VideoTemplateActivity.class, settingsScreen(main)).setup();
        Activity screen = controller.get();
        assertSame(screen, ActivityStack.getInstance().peek());

        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(STORAGE, request.requestedPermissions[0]);
        // Robolectric does not answer the request, so a refusal is delivered by hand.
        screen.onRequestPermissionsResult(request.requestCode, new String[]{STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请打开王者荣耀盒子的存储卡权限",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The user goes to the settings screen, grants storage and comes back.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the button click run, so the screen has started the system
        // settings for a result.
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen.getApplication()).grantPermissions(STORAGE);
        // Coming back from system settings reports RESULT_CANCELED; with storage now granted the
        // screen closes the dialog.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertFalse(dialog.isShowing());

        // Once destroyed the screen leaves the stack and the main screen is on top again.
        controller.pause().stop().destroy();
        assertSame(main, ActivityStack.getInstance().peek());
    }

    @Test
    public void aScreenOpenedWithoutTheSplashGoesThroughItFirst() throws Exception {
        Intent intent = settingsScreen(MainActivityTest.launch().get());
        // -1 makes the screen finish at once and start SplashActivity; it is put back to 0
        // whatever the outcome.
        ActivityStack.currentIndex = -1;
        try {
            Activity screen = Robolectric.buildActivity(VideoTemplateActivity.class, intent).setup().get();
            assertTrue(screen.isFinishing());
            assertEquals(SplashActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            ActivityStack.currentIndex = 0;
        }
    }

    @Test
    public void withTheBackToMainFlagOnlyTheBackKeyGoesToTheMainScreen() throws Exception {
        Activity screen = Robolectric.buildActivity(VideoTemplateActivity.class,
                settingsScreen(MainActivityTest.launch().get())).setup().get();
        // With the flag set only the back key reacts: volume up leaves the screen open, back
        // finishes it and starts MainActivity.
        AppFlags.needBackToMain = true;
        try {
            screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertFalse(screen.isFinishing());
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(screen.isFinishing());
            assertEquals(MainActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AppFlags.needBackToMain = false;
        }
    }
}
