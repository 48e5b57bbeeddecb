/*
 * Exercises PermissionHelper's request flow against an AppCompatActivity. A permission that is
 * already granted is reported at once, with no platform request. A denied permission goes through
 * the platform request, the denial callback, a dialog and the app's settings screen. The shared
 * callback logs every call into calls as text, so each test can compare the exact sequence. When a
 * denial lists CAMERA as must-needed, the callback shows PermissionHelper's dialog.
 */
package com.zendalia.permission.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    private AppCompatActivity activity;
    /**
     * Each callback appends one entry such as "granted 11", so the list's toString shows both the
     * order and the count of calls.
     */
    private final List<String> calls = new ArrayList<>();

    /** Like PhotoPicker: a permission that can only be turned on in settings gets the settings dialog. */
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onPermissionGranted(int requestCode) {
            calls.add("granted " + requestCode);
        }

        @Override
        public void onPermissionDenied(int requestCode, List<String> deniedPermissions, ArrayList<String> mustNeededPermissions) {
            calls.add("denied " + requestCode + " " + deniedPermissions + " " + mustNeededPermissions);
            if (mustNeededPermissions.contains(CAMERA)) {
                // The dialog is created with the same request code, and that code is later carried
                // by the settings request.
                PermissionHelper.createDialog(activity, requestCode).show();
            }
        }

        @Override
        public void onSettingsResult(Activity activity, int requestCode, int resultCode, Intent data) {
            calls.add("settings " + requestCode);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void grantedPermissionIsReportedAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);

        PermissionHelper.requestPermissions(activity, 11, new String[]{CAMERA}, callback);

        assertEquals("[granted 11]", calls.toString());
        // Because the permission is already held, no platform request is made, so the last
        // requested permission stays null.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        PermissionHelper.release(11);
    }

    @Test
    public void deniedPermissionShowsDialogWhoseSettingsButtonComesBack() {
        shadowOf(activity.getApplication()).denyPermissions(CAMERA);
        PermissionHelper.requestPermissions(activity, 10, new String[]{CAMERA}, callback);
        // A denied permission makes PermissionHelper ask the platform using the caller's request
        // code.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10, request.requestCode);

        // What BaseActivity forwards from the platform.
        PermissionHelper.onRequestPermissionsResult(activity, 10, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The denied list and the must-needed list both hold CAMERA, so the callback has shown the
        // dialog.
        assertEquals("[denied 10 [" + CAMERA + "] [" + CAMERA + "]]", calls.toString());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // A result that did not come from the settings screen is not the callback's.
        PermissionHelper.onActivityResult(activity, 10, Activity.RESULT_OK, null);
        // There is still only one call: a result for code 10 that arrives before the settings
        // screen was started does not reach onSettingsResult.
        assertEquals(1, calls.size());

        // The positive button must start the app's details settings screen for this package with
        // request code 10. The looper is drained so the work from the click runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        assertEquals(10, settings.requestCode);

        // Once that screen has been started, the result for code 10 reaches onSettingsResult, here
        // with RESULT_CANCELED.
        PermissionHelper.onActivityResult(activity, 10, Activity.RESULT_CANCELED, null);
        assertEquals("settings 10", calls.get(1));
        PermissionHelper.release(10);
    }
}
