/*
 * Robolectric test that forces ImageSaveTask.saveBitmap to fail and checks that it answers with
 * its failure text rather than a success text.
 */
package com.zendalia.wzry.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageSaveTaskTest {

    @Test
    public void failedSaveIsNotReportedAsSaved() throws Exception {
        // Storage is reported as mounted, so the failure comes from the blocked folder and not
        // from missing storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A file where the Download folder should be makes the write fail.
        new File(Environment.getExternalStorageDirectory(), "Download").createNewFile();
        assertEquals("保存失败", new ImageSaveTask().saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }
}
