/*
 * Checks that KeywordFollowSubmitter, given ids and a token through setParams, sends them to
 * /wzry/attention/keywords as keyword_ids and access_token, read back with StandInServer.records.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.zendalia.stub.StandInServer;
import com.zendalia.wzry.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KeywordFollowSubmitterTest {

    @Test
    public void sendsTheFollowedKeywordsWithTheToken() throws Exception {
        StandInServers.start();
        KeywordFollowSubmitter submitter = new KeywordFollowSubmitter();
        submitter.setParams("11,12", "token-1");
        submitter.submitFollow();

        // Records are polled for up to ten seconds, end being now plus 10000 ms, idling the main
        // looper and sleeping 20 ms each round; if nothing arrives the size check fails.
        long end = System.currentTimeMillis() + 10000;
        List<Map<String, String>> sent = StandInServer.records("/wzry/attention/keywords");
        while (sent.isEmpty() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            sent = StandInServer.records("/wzry/attention/keywords");
        }
        assertEquals(1, sent.size());
        assertEquals("11,12", sent.get(0).get("keyword_ids"));
        assertEquals("token-1", sent.get(0).get("access_token"));
    }
}
