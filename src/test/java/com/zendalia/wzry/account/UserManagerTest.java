/*
 * Checks UserManager's account state: login stores the user so that a fresh UserManager reads it
 * back, logout clears it, and every registered UserChangeListener gets the new user, or null, on
 * each change. A Recorder listener keeps the events in order so the tests can count and inspect
 * them. The refresh test points UrlConfig.getUserInfoUrl at a LocalServer handler that records the
 * query and answers with whatever JSON is in the shared reply array. The finally block then
 * restores the URL and stops the server, so later tests see the configured address.
 */
package com.zendalia.wzry.account;

import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zendalia.wzry.framework.net.LocalServer;
import com.zendalia.wzry.utils.SpUtil;
import com.zendalia.wzry.utils.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    /**
     * Gson maps these JSON keys (access_token, user_id, user_name, reply_count) onto User, so the
     * fixtures only work while User keeps that mapping.
     */
    private static UserManager.User user(String json) {
        return new Gson().fromJson(json, UserManager.User.class);
    }

    /**
     * Records every user passed to onUserChanged in arrival order; a null entry marks a logout.
     */
    private static class Recorder implements UserManager.UserChangeListener {
        final List<UserManager.User> events = new ArrayList<>();

        @Override
        public void onUserChanged(UserManager.User user) {
            events.add(user);
        }
    }

    @Test
    public void keepsTheUserAcrossInstancesAndTellsListenersOfLoginAndLogout() {
        UserManager manager = new UserManager();
        Recorder recorder = new Recorder();
        manager.addUserChangeListener(recorder);

        manager.login(user("{\"access_token\":\"tok-9\",\"user_id\":\"9\",\"user_name\":\"小乔\",\"reply_count\":2}"));
        assertEquals("小乔", recorder.events.get(0).getNickname());

        // This second instance never logged in, yet it must see the user, so login has to write
        // the user to persistent storage and not only to the instance; the token lands under the
        // SpUtil key login_token.
        UserManager restarted = new UserManager();
        assertTrue(restarted.isLogin());
        assertEquals("tok-9", restarted.getToken());
        assertEquals("9", restarted.getUser().getUserId());
        assertEquals(2, restarted.getUser().getReplyCount());
        assertEquals("tok-9", SpUtil.getString("login_token", ""));

        manager.logout();
        // One login plus one logout gives exactly two events, and the logout event carries null.
        assertEquals(2, recorder.events.size());
        assertNull(recorder.events.get(1));
        assertNull(new UserManager().getUser());
        // After logout the token reads as an empty string, not null.
        assertEquals("", new UserManager().getToken());
    }

    @Test
    public void listenersAreKeptOnceAndMayChangeTheListDuringDispatch() {
        final UserManager manager = new UserManager();
        final Recorder late = new Recorder();
        final Recorder removed = new Recorder();
        final Recorder twice = new Recorder();
        // Registering the same listener twice keeps it once: one login plus one logout gives it 2
        // events, not 4.
        manager.addUserChangeListener(twice);
        manager.addUserChangeListener(twice);
        // On its first call this listener removes itself and removed, then adds late, so the
        // listener list changes in the middle of a dispatch and the dispatch must not throw.
        manager.addUserChangeListener(new UserManager.UserChangeListener() {
            @Override
            public void onUserChanged(UserManager.User user) {
                manager.removeUserChangeListener(this);
                manager.removeUserChangeListener(removed);
                manager.addUserChangeListener(late);
            }
        });
        manager.addUserChangeListener(removed);

        manager.login(user("{\"access_token\":\"a\"}"));
        manager.logout();

        // removed is dropped before its turn and gets nothing; late is added during the login
        // dispatch and gets only the logout event, so the total is 1.
        assertEquals(2, twice.events.size());
        assertEquals(0, removed.events.size());
        assertEquals(1, late.events.size());
    }

    @Test
    public void refreshReloadsTheUserFromTheAccountServiceAndKeepsItWhenRefused() throws Exception {
        // One-element arrays let the anonymous handler read a reply that the test swaps later and
        // pass the raw query back to the test.
        final String[] reply = {"{\"error_code\":\"0\",\"data\":{\"user_id\":\"3\",\"user_name\":\"新名字\",\"reply_count\":5}}"};
        final String[] query = new String[1];
        HttpServer server = LocalServer.start(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                query[0] = exchange.getRequestURI().getRawQuery();
                LocalServer.reply(exchange, 200, reply[0]);
            }
        });
        String savedUrl = UrlConfig.getUserInfoUrl;
        // The %s takes the access token; the later assertion shows that refresh also appends a
        // cuid parameter after it.
        UrlConfig.getUserInfoUrl = LocalServer.baseUrl(server) + "v2/user/getUserInfo?access_token=%s";
        try {
            final UserManager manager = new UserManager();
            final Recorder recorder = new Recorder();
            manager.login(user("{\"access_token\":\"tok-3\",\"user_id\":\"3\",\"user_name\":\"旧名字\"}"));
            // The listener is added after login, so the recorder sees only the events that refresh
            // causes.
            manager.addUserChangeListener(recorder);

            manager.refresh();
            // refresh answers asynchronously, so the test polls until the refreshed user reaches
            // the recorder.
            LocalServer.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !recorder.events.isEmpty();
                }
            });
            assertTrue(query[0], query[0].startsWith("access_token=tok-3&cuid="));
            assertEquals("新名字", manager.getUser().getNickname());
            assertEquals(5, manager.getUser().getReplyCount());
            assertEquals("tok-3", manager.getToken());
            // A fresh instance reads the new nickname, so a successful refresh also stores the
            // user.
            assertEquals("新名字", new UserManager().getUser().getNickname());

            // A non-zero error_code is a refusal: the user and token must stay as they were, and
            // no listener event may fire.
            reply[0] = "{\"error_code\":\"1\",\"error_msg\":\"登录已失效，请重新登录\"}";
            query[0] = null;
            manager.refresh();
            LocalServer.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return query[0] != null;
                }
            });
            // A refusal sends no event to wait for, so the test sleeps and drains the main looper;
            // any late callback posted there runs before the count is checked.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, recorder.events.size());
            assertEquals("新名字", manager.getUser().getNickname());
            assertFalse(manager.getToken().isEmpty());
        } finally {
            // Restored even on failure, because UrlConfig is static and shared with other tests.
            UrlConfig.getUserInfoUrl = savedUrl;
            server.stop(0);
        }
    }
}
