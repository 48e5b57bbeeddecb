/*
 * Opens PhotoPreviewActivity the way a post's picture row does, with three image urls and start
 * index 1. It then checks the pager, saving an image through the long-press dialog and closing on
 * a tap.
 */
package com.zendalia.wzry.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.net.LocalServer;
import com.tencent.wsbq.sgame.gl.wx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

    @Test
    public void showsTheListAtTheIndexSavesOnLongPressAndClosesOnTap() throws Exception {
        StandInServers.start();
        // ActivityStack.currentIndex is static and shared by every test in the process, so it is
        // set to 0 before the activity is built.
        ActivityStack.currentIndex = 0;
        // As a post's picture row opens it.
        ArrayList<String> images = new ArrayList<>(Arrays.asList("http://board-site.example/img/a.png",
                "http://board-site.example/img/b.png", "http://board-site.example/img/c.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class);
        intent.putExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST, images);
        intent.putExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST_INDEX, 1);
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.image_preview_vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // All three pages are attached, and getChildAt(0) is whichever page view the pager
        // attached first, not necessarily the one at index 1; the test only needs a page whose
        // image has loaded.
        assertEquals(3, pager.getChildCount());
        final ImageView page = (ImageView) pager.getChildAt(0);
        LocalServer.await(() -> page.getDrawable() != null);

        // The long-press dialog's first item saves the picture. After the success toast the
        // Download folder under external storage must hold at least one file.
        page.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("保存图片", shadowOf(dialog).getItems()[0]);
        shadowOf(dialog).clickOnItem(0);
        LocalServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("成功保存至相册", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download").list().length > 0);

        // idleFor runs everything posted on the main looper within the next 400 ms, so a finish
        // the tap posts with a delay has happened before isFinishing is checked.
        page.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(activity.isFinishing());
    }
}
