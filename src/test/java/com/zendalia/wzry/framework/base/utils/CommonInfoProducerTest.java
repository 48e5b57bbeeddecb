package com.zendalia.wzry.framework.base.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.zendalia.wzry.account.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonInfoProducerTest {

    private CommonInfoProducer producer;

    @Before
    public void newProducer() throws Exception {
        Field instance = CommonInfoProducer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        producer = CommonInfoProducer.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theDeviceIdInTheBackupFileReadsBackTheSame() throws Exception {
        String cuid = RuntimeEnvironment.getApplication()
                .getSharedPreferences("hj_settings", Context.MODE_PRIVATE).getString("hj_cuid_cache", "");
        assertEquals(32, cuid.length());

        File backup = new File(Environment.getExternalStorageDirectory(), "zendalia/.cuid");
        String stored = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
        assertFalse(stored.contains(cuid));

        assertEquals(cuid, producer.createCuid());
    }

    @Test
    public void buildUrlParamsWithTokenAddsTheCommonParamsAndTheUsersToken() {
        UserManager.getInstance().login(new Gson().fromJson(
                "{\"access_token\":\"tok-1\",\"user_id\":\"7\"}", UserManager.User.class));

        String url = producer.buildUrlParamsWithToken("http://content-api.example/wzry/hero/list?pn=1", true);
        assertTrue(url, url.startsWith("http://content-api.example/wzry/hero/list?pn=1&cuid="));
        assertTrue(url, url.contains("&app_id=1&channel_id=default&game_id=1&game_name=wzry&"));
        assertTrue(url, url.endsWith("&access_token=tok-1"));
    }

    @Test
    public void paramRules() {
        UserManager.getInstance().logout();

        String bare = producer.buildUrlParamsWithToken("http://content-api.example/p?", true);
        assertTrue(bare, bare.startsWith("http://content-api.example/p?cuid="));
        assertTrue(bare, bare.endsWith("&access_token="));

        String noToken = producer.buildUrlParamsWithToken("http://content-api.example/p?", false);
        assertFalse(noToken, noToken.contains("access_token"));

        // The location area is "0" on this device; it goes out encrypted.
        String lac = noToken.replaceAll(".*&info_la=([^&]*)&.*", "$1");
        assertFalse(lac.isEmpty());
        assertNotEquals("0", lac);
    }

    @Test
    public void theOperatorsNetworkCodeAndTheMobileGenerationGoOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46001");
        newProducer();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // GPRS is 2G, UMTS 3G, LTE and LTE-CA 4G.
        int[][] levels = {{TelephonyManager.NETWORK_TYPE_GPRS, 2}, {TelephonyManager.NETWORK_TYPE_UMTS, 3},
                {TelephonyManager.NETWORK_TYPE_LTE, 4}, {19, 4}};
        for (int[] level : levels) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, level[0], true, NetworkInfo.State.CONNECTED));
            String url = producer.buildUrlParamsWithToken("http://content-api.example/p?", false);
            assertTrue(url, url.contains("&net_type=" + level[1] + "&"));
            assertTrue(url, url.contains("&mno=01&") && url.contains("&mcc=460&"));
        }
    }
}
