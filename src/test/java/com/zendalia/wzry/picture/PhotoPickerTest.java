/*
 * Drives PhotoPicker through its bottom-sheet dialog under Robolectric. The test taps an item in
 * the latest dialog and reads the activity that tap started. It then feeds results through
 * AlbumManager's callback, as the album screens would, and checks what reaches PickCallback. The
 * shared results list records every callback as text, so its contents show both what was delivered
 * and how many times. AlbumManager is a process-wide singleton, so it is released before the test
 * and again at its end. The host activity sits on ActivityStack for the whole test.
 */
package com.zendalia.wzry.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.albumlibrary.activity.CameraActivity;
import com.zendalia.albumlibrary.activity.FolderActivity;
import com.zendalia.albumlibrary.bean.AlbumConfig;
import com.zendalia.albumlibrary.manager.AlbumManager;
import com.zendalia.permission.helper.PermissionHelper;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.picture.model.PhotoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each entry is "tag path" for a success or "tag failed message" for a failure, in call order.
     * Only the first photo of a delivered list is recorded.
     */
    private final List<String> results = new ArrayList<>();
    private AppCompatActivity host;

    private final PhotoPicker.PickCallback callback = new PhotoPicker.PickCallback() {
        @Override
        public void onPhotosSelected(int tag, List<PhotoInfo> photoList) {
            results.add(tag + " " + photoList.get(0).getPhotoPath());
        }

        @Override
        public void onSelectFailed(int tag, String errMsg) {
            results.add(tag + " failed " + errMsg);
        }
    };

    @Before
    public void setUp() {
        // The album keeps the application of the test that first used it.
        AlbumManager.getInstance(app).release();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActivityStack.getInstance().push(host);
    }

    /**
     * Takes the first child of the latest dialog's content view as the sheet. Checking the label
     * of its second child pins the item positions before the click. Returns the next activity the
     * application was asked to start, or null if there is none. In this test item 1 opens the
     * album and item 0 the camera.
     */
    private Intent tap(int item) {
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
                .getChildAt(0);
        assertEquals("打开相册", ((TextView) sheet.getChildAt(1)).getText().toString());
        sheet.getChildAt(item).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void albumPickIsCroppedAndDeliveredOnceAndTheCameraWaitsForItsPermission() {
        // The call without a host must deliver nothing: the assertion below finds only the album
        // result in the list. tap reads the latest dialog, which is the one shown for the host.
        new PhotoPicker().showPicker(null, 3, true, callback);
        new PhotoPicker().showPicker(host, 3, true, callback);
        Intent album = tap(1);
        assertEquals(FolderActivity.class.getName(), album.getComponent().getClassName());
        assertTrue(album.getBooleanExtra("is_corp", false));
        // The count and multi-select flag given to showPicker reach the album through the static
        // AlbumConfig.
        AlbumConfig config = AlbumManager.getConfig();
        assertTrue(config.multiSelect);
        assertEquals(3, config.maxSelectCount);

        // A failure that follows a delivered path is not reported. The list still holds only the
        // one result, tagged 1001 for the album.
        AlbumManager.getCallback().onPathChosen("/album/Crop/CUT1.jpg");
        AlbumManager.getCallback().onChooseFailed("取消裁剪");
        assertEquals("[1001 /album/Crop/CUT1.jpg]", results.toString());

        PhotoPicker picker = new PhotoPicker();
        // Single mode caps the album config at one photo without multi-select, even though 3 is
        // passed, as asserted after the camera starts.
        picker.setSingleMode(true);
        picker.showPicker(host, 3, false, callback);
        tap(0);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Drains the started-activity queue so that the read after the grant sees the camera
        // screen and nothing queued by the permission request.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission screen
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is routed through PermissionHelper as the activity's
        // onRequestPermissionsResult would route it; only after this does the camera screen start.
        PermissionHelper.onRequestPermissionsResult(host, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertFalse(camera.getBooleanExtra("is_corp", true));
        assertFalse(AlbumManager.getConfig().multiSelect);
        assertEquals(1, AlbumManager.getConfig().maxSelectCount);

        // Camera failures come back with tag 1000 and the message passed through unchanged.
        AlbumManager.getCallback().onChooseFailed("取消拍照");
        assertEquals("1000 failed 取消拍照", results.get(1));
        ActivityStack.getInstance().remove(host);
        AlbumManager.getInstance(app).release();
    }
}
