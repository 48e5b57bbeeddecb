/*
 * Robolectric tests for the album grid in FolderActivity. The test's MediaProvider stands in for
 * the device media store, serving rows for small files that setUp really writes under external
 * storage. Each test launches the activity through AlbumManager, then waits for the background
 * loader to fill the grid. It covers folder grouping and filtering, the selection limit, selection
 * round-tripping through ImagePreviewActivity, and cropping after a pick. Results are checked
 * through AlbumEvents and the shared complete button's text.
 */
package com.zendalia.albumlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendalia.albumlibrary.AlbumRes.IdRes;
import com.zendalia.albumlibrary.bean.AlbumConfig;
import com.zendalia.albumlibrary.bean.PhotoBean;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {

    /** The device's media store: rows for files the test writes, newest first. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself; setUp fills this before
         * registering it, so the query sees the current test's rows.
         */
        public static Object[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The column order matches the array that row() returns: path, name, date added, id,
            // size, width, height.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT});
            // Returns every row whatever the projection, selection or sort order, so the rows' own
            // order (newest first) is the order the app sees.
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private AlbumEvents callback;

    @Before
    public void setUp() throws IOException {
        callback = new AlbumEvents();
        // Dates fall from 300 to 80, so a, b, c is newest-first. small.jpg has only 1000 bytes and
        // nosize.jpg has no dimensions; the first test expects both to be left out.
        MediaProvider.rows = new Object[][]{
                row("DCIM/Camera/a.jpg", 300, 6000, "640"),
                row("DCIM/Camera/b.jpg", 200, 6000, "640"),
                row("Pictures/Shots/c.jpg", 100, 6000, "640"),
                row("Pictures/Shots/small.jpg", 90, 1000, "640"),
                row("Pictures/Shots/nosize.jpg", 80, 6000, null)};
        // Registered under the media store authority, so the app's MediaStore queries reach this
        // provider.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        AlbumManager.getInstance(app).setCallback(callback);
        // The crop test expects content URIs built with this authority.
        AlbumManager.getInstance(app).setFileProviderAuthority("com.tencent.wsbq.sgame.gl.wx.fileprovider");
    }

    @After
    public void tearDown() {
        AlbumManager.getInstance(app).release();
    }

    private static Object[] row(String path, int date, int size, String width) throws IOException {
        // The file is really written, so the app finds a file of the stated size at the stated
        // path.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        // The date also serves as the _ID, and one width value fills both width and height; a null
        // width gives a photo with no dimensions.
        return new Object[]{file.getAbsolutePath(), file.getName(), date, date, size, width, width};
    }

    private FolderActivity start(boolean isCorp) throws InterruptedException {
        // As in the camera test, the manager's own intent starts the activity, so the extras it
        // sets are the ones under test.
        AlbumManager.getInstance(app).startFolderActivity(isCorp);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FolderActivity activity = Robolectric.buildActivity(FolderActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(IdRes.folder_grid);
        // The loader queries on a background thread and delivers on the main looper.
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            // Up to 500 rounds of 10 ms, about five seconds. If the adapter is still null after
            // that, the tests fail on their first grid call.
            Thread.sleep(10);
            // Runs the main-looper tasks the loader posted, including the one that sets the grid
            // adapter.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static View cell(FolderActivity activity, int position, int id) {
        GridView grid = (GridView) activity.findViewById(IdRes.folder_grid);
        // Builds a fresh cell through the adapter with no recycled view; clicks on it act on the
        // adapter's photo at that position.
        return grid.getAdapter().getView(position, null, grid).findViewById(id);
    }

    private static String completeText(FolderActivity activity) {
        // The complete button's text carries the selected count, so tests read the count from it.
        return ((TextView) activity.findViewById(IdRes.bottom_title_complete)).getText().toString();
    }

    @Test
    public void loadsDeviceImagesIntoFoldersAndGrid() throws Exception {
        FolderActivity activity = start(false);
        GridView grid = (GridView) activity.findViewById(IdRes.folder_grid);
        ListView folders = (ListView) activity.findViewById(IdRes.folder_list);
        // small.jpg (not over 5 KB) and nosize.jpg (no width or height) are left out.
        assertEquals(3, grid.getAdapter().getCount());
        // Two device folders give three rows, so row 0 is not a device folder: Camera is row 1 and
        // Shots is row 2.
        assertEquals(3, folders.getAdapter().getCount());
        View row = folders.getAdapter().getView(1, null, folders);
        // The folder row shows its name and photo count: Camera holds a and b.
        assertEquals("Camera ( 2 )", ((TextView) row.findViewById(IdRes.folder_list_view_tv)).getText().toString());

        // Tapping the title bar opens the folder list.
        activity.findViewById(IdRes.app_title_bar).performClick();
        assertEquals(View.VISIBLE, folders.getVisibility());
        // Picking Shots (position 2) narrows the grid to its one photo and puts the folder name in
        // the title.
        folders.performItemClick(row, 2, 2);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("c.jpg", ((PhotoBean) grid.getAdapter().getItem(0)).displayName);
        assertEquals("Shots", ((TextView) activity.findViewById(IdRes.title_bar_title)).getText().toString());
    }

    @Test
    public void picksUpToTheLimitAndHandsThemToTheCallback() throws Exception {
        // A limit of 2, so the third tap must be refused.
        AlbumConfig config = new AlbumConfig();
        config.maxSelectCount = 2;
        AlbumManager.getInstance(app).setConfig(config);
        FolderActivity activity = start(false);
        // Taps b (position 1), then a (position 0), then c (position 2); c goes over the limit.
        cell(activity, 1, IdRes.iv_check).performClick();
        cell(activity, 0, IdRes.iv_check).performClick();
        cell(activity, 2, IdRes.iv_check).performClick();
        // The refusal shows a toast naming the limit, and the count stays at 2.
        assertEquals("最多选择2张图片！", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(2)", completeText(activity));

        activity.findViewById(IdRes.bottom_title_complete).performClick();
        // The photos arrive in the order they were picked, b then a, not in grid order.
        assertEquals("[photos b.jpg a.jpg]", callback.events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewSelectionComesBackToTheGrid() throws Exception {
        FolderActivity activity = start(false);
        // Selects b and c, then taps b's image rather than its check box, which opens the preview.
        cell(activity, 1, IdRes.iv_check).performClick();
        cell(activity, 2, IdRes.iv_check).performClick();
        cell(activity, 1, IdRes.iv_image).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FileUtils.REQUEST_PREVIEW, request.requestCode);

        // Parceled as between two activities, so the preview works on copies of the photos.
        Parcel parcel = Parcel.obtain();
        // The intent is written to a Parcel and read back, so the photos in the preview are
        // separate objects from the grid's.
        request.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, copy).setup().get();
        ViewPager pager = (ViewPager) preview.findViewById(IdRes.preview_pager);
        // The pager opens at the tapped photo, b at index 1.
        assertEquals(1, pager.getCurrentItem());
        // The first page the pager adds is the current one: b.jpg, selected; the tap deselects it.
        pager.getChildAt(0).findViewById(IdRes.preview_preview_select).performClick();
        // The preview's own complete text drops to a count of 1.
        assertEquals("完成(1)", ((TextView) preview.findViewById(IdRes.title_bar_cancle)).getText().toString());
        preview.onBackPressed();
        // Leaving the preview with back still returns RESULT_CANCEL, along with a result intent.
        assertEquals(FileUtils.RESULT_CANCEL, shadowOf(preview).getResultCode());

        // Feeds the preview's result intent back to the grid screen; even a cancel carries the
        // changed selection.
        shadowOf(activity).receiveResult(request.intent, FileUtils.RESULT_CANCEL, shadowOf(preview).getResultIntent());
        GridView grid = (GridView) activity.findViewById(IdRes.folder_grid);
        // b was deselected in the preview copy, and the grid now takes that change, leaving only c
        // selected.
        assertFalse(((PhotoBean) grid.getAdapter().getItem(1)).selected);
        assertTrue(((PhotoBean) grid.getAdapter().getItem(2)).selected);
        assertEquals("完成(1)", completeText(activity));
        activity.findViewById(IdRes.bottom_title_complete).performClick();
        // Completing hands over only c.
        assertEquals("[photos c.jpg]", callback.events.toString());
    }

    @Test
    public void cropAfterPickHandsTheCroppedPath() throws Exception {
        // isCorp true: finishing a pick goes to crop instead of the callback.
        FolderActivity activity = start(true);
        // Position 0 is a.jpg, the newest.
        cell(activity, 0, IdRes.iv_check).performClick();
        activity.findViewById(IdRes.bottom_title_complete).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop request uses the system crop action with a content URI for the picked file.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The URI is the authority, then external, then the file's path under external storage.
        assertEquals("content://com.tencent.wsbq.sgame.gl.wx.fileprovider/external/DCIM/Camera/a.jpg",
                crop.intent.getData().toString());
        // Nothing is reported before the crop returns.
        assertTrue(callback.events.isEmpty());

        shadowOf(activity).receiveResult(crop.intent, android.app.Activity.RESULT_OK, null);
        assertEquals(1, callback.events.size());
        // As in the camera crop test, the path handed back is the cropped copy, not the picked
        // file.
        assertTrue(callback.events.get(0), callback.events.get(0).matches("path .*/zendalia/Album/Crop/CUT\\d+\\.jpg"));
        assertTrue(activity.isFinishing());
    }
}
