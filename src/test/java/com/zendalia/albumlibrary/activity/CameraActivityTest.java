/*
 * Robolectric tests for taking a photo through CameraActivity. Each test sets the FileProvider
 * authority on the shared AlbumManager and launches the activity through the manager's own intent.
 * It then reads the camera intent the activity starts and feeds back a fake result. What reaches
 * AlbumEvents shows whether the photo path, a cropped path or a failure came back. The activity
 * must finish in each case.
 */
package com.zendalia.albumlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.zendalia.albumlibrary.manager.AlbumManager;
import com.zendalia.albumlibrary.ui.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * The FileProvider authority handed to AlbumManager; the camera's output URI is expected to be
     * built with it.
     */
    private static final String AUTHORITY = "com.tencent.wsbq.sgame.gl.wx.fileprovider";

    private final Application app = RuntimeEnvironment.getApplication();
    private AlbumEvents callback;

    @Before
    public void setUp() throws IOException {
        callback = new AlbumEvents();
        // AlbumManager is a shared instance, so each test installs a fresh recorder.
        AlbumManager.getInstance(app).setCallback(callback);
    }

    @After
    public void tearDown() {
        // Releases the shared manager after each test, so its authority and callback do not carry
        // into the next test.
        AlbumManager.getInstance(app).release();
    }

    private CameraActivity start(boolean isCorp) {
        // The manager starts CameraActivity from the application, so the test takes that intent
        // from the app's shadow and builds the activity from it. setup runs it through create,
        // start and resume.
        AlbumManager.getInstance(app).startCameraActivity(isCorp);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    @Test
    public void takenPhotoPathIsHandedBack() {
        AlbumManager.getInstance(app).setFileProviderAuthority(AUTHORITY);
        CameraActivity activity = start(false);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.toString(), output.toString().matches(
                "content://" + AUTHORITY + "/external/zendalia/Album/IMG\\d{14}\\.jpg"));

        // RESULT_OK with null data: the camera wrote to EXTRA_OUTPUT, so no result data is needed.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The reported path is the photo directory plus the URI's last segment, the IMG file name.
        assertEquals(Arrays.asList("path " + FileUtils.getPhotoDirectory() + output.getLastPathSegment()),
                callback.events);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cropsTheTakenPhotoWhenAsked() {
        AlbumManager.getInstance(app).setFileProviderAuthority(AUTHORITY);
        CameraActivity activity = start(true);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // With isCorp set, the camera result does not go to the callback; it starts a crop request
        // instead.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FileUtils.REQUEST_CROP, crop.requestCode);
        // The crop works on the same file the camera wrote to.
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
        // Nothing is reported until the crop returns.
        assertTrue(callback.events.isEmpty());

        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The cropped file goes to a Crop folder under the album directory, named CUT plus digits.
        assertTrue(callback.events.toString(), callback.events.get(0).matches("path .*/zendalia/Album/Crop/CUT\\d+\\.jpg"));
    }

    @Test
    public void cameraFailsWithoutAFileProviderAuthority() {
        // PhotoPickHelper hands its FileProvider authority over; unset, the camera cannot be given a file.
        AlbumManager.getInstance(app).setFileProviderAuthority(null);
        CameraActivity activity = start(false);
        // Without an authority no camera intent starts; the failure message is reported once and
        // the activity finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("failed 无法打开相机"), callback.events);
        assertTrue(activity.isFinishing());
    }
}
