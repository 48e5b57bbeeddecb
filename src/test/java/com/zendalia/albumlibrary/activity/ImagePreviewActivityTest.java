/*
 * Drives ImagePreviewActivity through Robolectric with two photos, a.jpg already picked and b.jpg
 * not, and opens it on its second page. One test checks that the select limit from AlbumManager's
 * config holds inside the preview and that the complete button returns only the picked photo. The
 * other checks that a long press on the big image offers saving and writes one file to external
 * storage. Every test builds the activity through open(), which packs the full list and the picked
 * list into one PhotoData extra.
 */
package com.zendalia.albumlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zendalia.albumlibrary.AlbumRes.IdRes;
import com.zendalia.albumlibrary.bean.AlbumConfig;
import com.zendalia.albumlibrary.bean.PhotoBean;
import com.zendalia.albumlibrary.bean.PhotoData;
import com.zendalia.albumlibrary.manager.AlbumManager;
import com.zendalia.albumlibrary.ui.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @After
    public void tearDown() {
        // AlbumManager is reached as a per-application instance. Without release, the
        // maxSelectCount of 1 set in selectLimitHoldsInThePreview would still apply in later
        // tests.
        AlbumManager.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    private static PhotoBean photo(String name, boolean selected) {
        PhotoBean photo = new PhotoBean();
        photo.displayName = name;
        // The path is derived from the name, e.g. "b.jpg" gives /sdcard/DCIM/b.jpg.
        photo.path = "/sdcard/DCIM/" + name;
        photo.selected = selected;
        return photo;
    }

    /** Opens the preview on page 1 of a and b, with a picked. */
    private static ImagePreviewActivity open() {
        PhotoBean a = photo("a.jpg", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class);
        // The same PhotoBean a is in both lists, so the picked list starts with exactly one entry
        // that is also in the full list.
        intent.putExtra(FileUtils.ALL_LIST, new PhotoData(new ArrayList<>(Arrays.asList(a, photo("b.jpg", false))),
                new ArrayList<>(Arrays.asList(a))));
        // POSITION 1 opens the preview on b.jpg, which is not picked.
        intent.putExtra(ImagePreviewActivity.POSITION, 1);
        return Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
    }

    @Test
    public void selectLimitHoldsInThePreview() {
        AlbumConfig config = new AlbumConfig();
        config.maxSelectCount = 1;
        AlbumManager.getInstance(RuntimeEnvironment.getApplication()).setConfig(config);
        ImagePreviewActivity preview = open();
        ViewPager pager = (ViewPager) preview.findViewById(IdRes.preview_pager);
        // One photo is already picked and the limit is 1, so a click on this select control must
        // be refused and show the limit toast.
        pager.getChildAt(0).findViewById(IdRes.preview_preview_select).performClick();
        assertEquals("最多选择1张图片！", ShadowToast.getTextOfLatestToast());

        TextView complete = (TextView) preview.findViewById(IdRes.title_bar_cancle);
        // The complete button shows the picked count in brackets. It is still 1 because the
        // refused click changed nothing.
        assertEquals("完成(1)", complete.getText().toString());
        complete.performClick();
        // Finishing must return RESULT_SELECT and put the picked list under SELECT_LIST, and that
        // list must still hold only a.jpg.
        assertEquals(FileUtils.RESULT_SELECT, shadowOf(preview).getResultCode());
        ArrayList<PhotoBean> chosen = shadowOf(preview).getResultIntent().getParcelableArrayListExtra(FileUtils.SELECT_LIST);
        assertEquals(1, chosen.size());
        assertEquals("a.jpg", chosen.get(0).displayName);
    }

    @Test
    public void longPressSavesTheShownImage() throws Exception {
        ImagePreviewActivity preview = open();
        ViewPager pager = (ViewPager) preview.findViewById(IdRes.preview_pager);
        pager.getChildAt(0).findViewById(IdRes.preview_preview_big).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("保存图片", shadowOf(dialog).getItems()[0]);
        shadowOf(dialog).clickOnItem(0);
        // The save finishes off the test thread, so the loop sleeps 10 ms and drains the main
        // looper, up to 500 times (about five seconds), until a toast appears.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("成功保存至相册", ShadowToast.getTextOfLatestToast());
        // The image must land in the Download folder of external storage as a single file named
        // with digits and .jpg.
        String[] saved = new File(Environment.getExternalStorageDirectory(), "Download").list();
        assertEquals(1, saved.length);
        assertTrue(saved[0], saved[0].matches("\\d+\\.jpg"));
    }
}
