/*
 * Tests the PhotoPickHelper singleton in the two ways it is used. In multi mode, album picks are
 * uploaded and their urls reach a PhotoResultListener. In single mode, a denied storage permission
 * leads through a settings dialog back to the album, and results reach a PhotoRequestCallback. The
 * album is driven by calling AlbumManager.getCallback() directly. One Recorder implements both
 * interfaces and writes one string per call into results, which each test compares at the end.
 * release runs at the start and end of each test so no listener or callback carries over.
 */
package com.zendalia.wzry.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.zendalia.albumlibrary.activity.FolderActivity;
import com.zendalia.albumlibrary.bean.PhotoBean;
import com.zendalia.albumlibrary.manager.AlbumManager;
import com.zendalia.permission.helper.PermissionHelper;
import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.net.LocalServer;
import com.zendalia.wzry.picture.model.PhotoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so results always starts empty.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        // The helper and the album keep the application of the test that first used them.
        PhotoPickHelper.getInstance(app).release();
    }

    /** Both result interfaces, one line per call. */
    private class Recorder implements PhotoResultListener, PhotoRequestCallback {
        @Override
        public void onFailed(String error) {
            results.add("failed " + error);
        }

        @Override
        public void onSucceed(ArrayList<String> urls) {
            results.add("urls " + urls);
        }

        @Override
        public void onRequestPhoto(ArrayList<PhotoInfo> photoList) {
            // Only the first photo's path is recorded, so an empty list would throw here.
            results.add("photo " + photoList.get(0).getPhotoPath());
        }

        @Override
        public void onRequestPhotoList(ArrayList<PhotoInfo> photoList) {
            results.add("photos " + photoList.size());
        }

        @Override
        public void onPhotoFailed(String error) {
            results.add("photo failed " + error);
        }
    }

    @Test
    public void multiModeUploadsTheAlbumPicksForTheWebPage() throws Exception {
        // The permission is granted up front, so openGallery goes straight to FolderActivity.
        StandInServers.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // As the detail page's selectPhone(2) sets it up.
        PhotoPickHelper helper = PhotoPickHelper.getInstance(app);
        // openAlbum(3) is followed by openGallery(2), and the album config ends with
        // maxSelectCount 2, so the count given to openGallery is the one applied.
        helper.openAlbum(3);
        helper.setCrop(false);
        helper.setMultiMode(true);
        helper.setResultListener(new Recorder());
        helper.openGallery(2);
        assertEquals(FolderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, AlbumManager.getConfig().maxSelectCount);

        // What the album hands back: two photos on the device, then one that is gone.
        AlbumManager.getCallback().onPhotosChosen(photos(File.createTempFile("web", ".jpg"), File.createTempFile("web", ".jpg")));
        LocalServer.await(() -> results.size() == 1);
        assertTrue(results.get(0), results.get(0).matches(
                "urls \\[http://[^,]*/img/upload_\\d+\\.jpg, http://[^,]*/img/upload_\\d+\\.jpg\\]"));
        // A path with no file behind it ends in onFailed with 获取图片地址失败！ instead of an upload,
        // waited for as the second row; a cancel goes straight to onFailed with its own message.
        AlbumManager.getCallback().onPhotosChosen(photos(new File("/no/such/photo.jpg")));
        LocalServer.await(() -> results.size() == 2);
        AlbumManager.getCallback().onChooseFailed("取消拍照");
        assertEquals("[failed 获取图片地址失败！, failed 取消拍照]", results.subList(1, 3).toString());
        helper.release();
    }

    /**
     * Wraps each file's absolute path in a PhotoBean, the form the album callback takes, keeping
     * the order.
     */
    private static ArrayList<PhotoBean> photos(File... files) {
        ArrayList<PhotoBean> photos = new ArrayList<>();
        for (File file : files) {
            photos.add(new PhotoBean());
            photos.get(photos.size() - 1).path = file.getAbsolutePath();
        }
        return photos;
    }

    @Test
    public void deniedStorageShowsTheSettingsDialogAndTheAlbumOpensOnReturn() throws Exception {
        // A host activity is built and pushed on ActivityStack; the pick dialog and the permission
        // request then come from it, as the shadowOf(host) checks show. It is removed at the end.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActivityStack.getInstance().push(host);
        PhotoPickHelper helper = PhotoPickHelper.getInstance(app);
        helper.openAlbum(1);
        helper.setMultiMode(false);
        helper.setRequestCallback(new Recorder());
        helper.showPickDialog();
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
                .getChildAt(0);
        // The second child of the sheet is the choice that asks for READ_EXTERNAL_STORAGE, which
        // this test has not granted.
        sheet.getChildAt(1).performClick();

        // The host hands the answers to PermissionHelper, as BaseActivity and the post editor do.
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Denying leads to the settings AlertDialog; its positive button starts an activity for
        // result from host, whose requestCode is kept for the return.
        PermissionHelper.onRequestPermissionsResult(host, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(host).getNextStartedActivityForResult();
        // The permission is granted while away, then the loop drains activities started on the
        // application so the next one read is the album.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission and settings screens
        }
        // Returning with the saved requestCode and result 0 makes PermissionHelper check again;
        // now granted, it opens FolderActivity, here with maxSelectCount 1.
        PermissionHelper.onActivityResult(host, settings.requestCode, 0, null);
        assertEquals(FolderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AlbumManager.getConfig().maxSelectCount);

        // Outside multi mode results go to the request callback; release lets them go nowhere.
        AlbumManager.getCallback().onPathChosen("/album/a.jpg");
        AlbumManager.getCallback().onChooseFailed("取消拍照");
        assertEquals("[photo /album/a.jpg, photo failed 取消拍照]", results.toString());
        helper.release();
        // After release the album callback is null, so later album results reach no recorder.
        assertNull(AlbumManager.getCallback());
        ActivityStack.getInstance().remove(host);
    }
}
