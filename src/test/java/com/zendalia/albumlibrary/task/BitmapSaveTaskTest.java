/*
 * Runs BitmapSaveTask on a small bitmap at a moment when its target folder cannot be created. It
 * checks that the failure toast appears and that SaveCallback.onSaved is never called.
 */
package com.zendalia.albumlibrary.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapSaveTaskTest {

    @Test
    public void failedSaveIsNotReportedAsSaved() throws Exception {
        // A file where the Download folder should be makes the write fail.
        new File(Environment.getExternalStorageDirectory(), "Download").createNewFile();
        // A one-element array lets the anonymous callback record whether onSaved ran.
        final boolean[] saved = {false};
        BitmapSaveTask task = new BitmapSaveTask(Robolectric.buildActivity(Activity.class).setup().get());
        task.setCallback(new BitmapSaveTask.SaveCallback() {
            @Override
            public void onSaved() {
                saved[0] = true;
            }
        });
        // An 8 by 8 ARGB_8888 bitmap is enough, because only the failing write is under test.
        task.execute(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The task reports back asynchronously, so the main looper is drained every 10 ms, for up
        // to 500 rounds, until a toast shows.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertEquals(false, saved[0]);
    }
}
