/*
 * Downloads through DownloadManager and checks that a finished APK opens the installer only while
 * the main screen is alive. download() adds a task and waits for its file to appear. It then runs
 * the main looper repeatedly so the completion work reaches the main thread. The singletons reset
 * at the start would otherwise keep a previous test's application.
 */
package com.zendalia.wzry.framework.base.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.MainActivityTest;
import com.zendalia.wzry.content.updata.HjAppDownload;
import com.zendalia.wzry.framework.base.download.receiver.HjDownloadReceiver;
import com.zendalia.wzry.framework.net.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private static File download(String name, int type) throws Exception {
        DownloadTask task = new DownloadTask();
        task.setTitle(name);
        task.setUrl("http://content-api.example/img/" + name + ".png");
        task.setType(type);
        // The expected file is the title, "_", the URL's hash code with its sign bit masked off so
        // it is never negative, and ".apk", in the download directory of external storage.
        final File file = new File(new File(Environment.getExternalStorageDirectory(), HjAppDownload.DOWNLOAD_DIR),
                name + "_" + (task.getUrl().hashCode() & 0x7fffffff) + ".apk");
        DownloadManager.getInstance(RuntimeEnvironment.getApplication()).addTask(task);
        LocalServer.await(() -> file.length() > 0);
        // Twenty rounds of a 20 ms pause and a main-looper idle, about 400 ms in all, give
        // callbacks posted by the download time to run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return file;
    }

    @Test
    public void aFinishedApkOpensTheInstallerWhileTheMainScreenLives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Singletons a previous test's application left behind (one application on a device).
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        ReflectionHelpers.setStaticField(HjDownloadReceiver.class, "receiver", null);
        ActivityController<MainActivity> main = MainActivityTest.launch();

        File apk = download("game", DownloadTask.TYPE_APK);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Through the app's FileProvider, readable by the installer.
        assertEquals("content://com.tencent.wsbq.sgame.gl.wx.fileprovider/download/" + apk.getName(), install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        main.pause().stop().destroy();
        // After the main screen is destroyed a download still completes, but no installer is
        // started.
        assertTrue(download("late", DownloadTask.TYPE_APK).isFile());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
