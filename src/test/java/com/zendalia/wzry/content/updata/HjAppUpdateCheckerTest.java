/*
 * Checks the update check the main screen runs when it launches. On wifi, a newer version makes a
 * dialog titled "发现新版本" plus its version name appear; confirming downloads the APK and starts an
 * ACTION_VIEW intent with the package-archive type. The first test uses whatever the started
 * servers answer, then makes the installed package that same version and expects no dialog and the
 * is_compel_update flag cleared. The second points UrlConfig.checkUpdateUrl at its own HttpServer,
 * which serves a compulsory update and counts requests. Static state the tests change is restored
 * in finally blocks.
 */
package com.zendalia.wzry.content.updata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.MainActivityTest;
import com.zendalia.wzry.framework.base.utils.CommonInfoProducer;
import com.zendalia.wzry.framework.net.LocalServer;
import com.zendalia.wzry.utils.SpUtil;
import com.zendalia.wzry.utils.UrlConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;


@RunWith(RobolectricTestRunner.class)
public class HjAppUpdateCheckerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void onWifi() {
        // Makes a connected wifi network the active one before every test, as the second test's
        // name requires.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void anOlderAppIsOfferedTheNewestVersionAndDownloadsItsApkTheNewestIsOfferedNone() throws Exception {
        MainActivityTest.launch();
        LocalServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 13.1.0.0", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        // An ordinary update's dialog closes on confirm; the compulsory one below stays open.
        assertFalse(dialog.isShowing());
        LocalServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is named after the version code the server offered, 13100.
        assertTrue(new File(Environment.getExternalStorageDirectory(), HjAppDownload.DOWNLOAD_DIR + "/wzry_13100.apk").length() > 0);

        // the app at the seed's newest version
        PackageInfo newest = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        newest.versionCode = 13100;
        newest.versionName = "13.1.0.0";
        // Dropping the CommonInfoProducer singleton makes the next launch build a new one instead
        // of keeping the one built before the version change.
        ReflectionHelpers.setStaticField(CommonInfoProducer.class, "instance", null);
        try {
            // Set to 1 in advance so the wait below only ends once the check has run and written
            // 0.
            SpUtil.setInt("is_compel_update", 1);
            MainActivityTest.launch();
            LocalServer.await(() -> SpUtil.getInt("is_compel_update", 1) == 0);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Dropped again so later tests get an instance built for their own package info.
            ReflectionHelpers.setStaticField(CommonInfoProducer.class, "instance", null);
        }
    }

    @Test
    public void theMainScreenOnWifiOffersACompulsoryUpdateOnceAndInstallsIt() throws Exception {
        // A one-element array, because the handler lambda cannot assign a local variable; it
        // counts update requests.
        final int[] asked = new int[1];
        HttpServer server = LocalServer.start(exchange -> {
            asked[0]++;
            LocalServer.reply(exchange, 200, "{\"info\":{\"is_update\":1,\"is_compel\":1,\"version_code\":7,"
                    + "\"version_name\":\"2.0\",\"download_url\":\"http://content-api.example/img/wzry.png\"}}");
        });
        String saved = UrlConfig.checkUpdateUrl;
        // The base URL of the test server replaces the configured one, and the saved value is
        // restored in finally.
        UrlConfig.checkUpdateUrl = LocalServer.baseUrl(server) + "apk/report/checkupdate?";
        try {
            ActivityController<MainActivity> main = MainActivityTest.launch();
            LocalServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本 2.0", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
            // A compulsory update gives the user no cancel button.
            assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_cancel).getVisibility());
            assertEquals(1, SpUtil.getInt("is_compel_update", 0));
            // Pausing and resuming the main screen must not ask again, so the server is still
            // asked only once.
            main.pause().resume();
            assertEquals(1, asked[0]);

            dialog.findViewById(R.id.tv_dialog_confirm).performClick();
            LocalServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The APK name again follows the offered version code, here 7.
            assertTrue(install.getData().getPath().endsWith("wzry_7.apk"));
            // Confirming a compulsory update leaves its dialog showing.
            assertTrue(dialog.isShowing());
        } finally {
            UrlConfig.checkUpdateUrl = saved;
            server.stop(0);
        }
    }
}
