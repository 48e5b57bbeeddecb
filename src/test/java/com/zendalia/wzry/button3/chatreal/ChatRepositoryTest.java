/*
 * Tests ChatRepository against the servers that StandInServers.start brings up: loading a tag's
 * first page as rows, hiding the signed-in user's own discussion, and ending paging when a next
 * page comes back empty. loadPosts and hideDiscussion answer through callbacks, so the helpers
 * copy the result into one-element arrays and poll a done flag with LocalServer.await. Every
 * callback path sets done, so an error or no-more answer returns null instead of hanging.
 */
package com.zendalia.wzry.button3.chatreal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zendalia.wzry.SignIn;
import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.button3.model.ChatBean;
import com.zendalia.wzry.button3.model.ChatListBean;
import com.zendalia.wzry.framework.net.LocalServer;
import com.zendalia.wzry.framework.net.ResultListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.utils.UrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChatRepositoryTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own repository.
     */
    private final ChatRepository repository = new ChatRepository();

    @Before
    public void startStandIns() {
        StandInServers.start();
    }

    @After
    public void signOut() {
        UserManager.getInstance().logout();
    }

    @Test
    public void loadsATagsDiscussionsAndHidesTheUsersOwnOnceSignedIn() throws Exception {
        List<BaseMode> rows = load("pvp");
        // The first row is always a ChatListInformation header; the posts follow it.
        assertTrue(rows.get(0) instanceof ChatListBean.ChatListInformation);
        ChatListBean.ChatListPost own = null;
        for (BaseMode row : rows) {
            if (row instanceof ChatListBean.ChatListPost && "辅助出装求推荐".equals(((ChatListBean.ChatListPost) row).title)) {
                own = (ChatListBean.ChatListPost) row;
            }
        }
        assertNotNull(own);
        assertEquals("辅助也想C", own.name);
        assertEquals("王者荣耀", own.tag);
        assertEquals("2", own.commentCount);

        // Signed out, hiding fails and the failure message comes back.
        assertEquals("删除帖子失败", hide(own.id));

        SignIn.as("13800000003");
        // Signed in as the author, hiding succeeds; a fresh load of the tag then no longer holds
        // that id.
        assertNull(hide(own.id));
        for (BaseMode row : load("pvp")) {
            assertTrue(!(row instanceof ChatListBean.ChatListPost) || !own.id.equals(((ChatListBean.ChatListPost) row).id));
        }
    }

    @Test
    public void aNextPageThatComesBackEmptyEndsThePaging() throws Exception {
        // A first, refreshing load comes before any paging call.
        load("quanbu");
        // A limit of 2 leaves more discussions, so hasNext stays true.
        ChatBean chats = more(UrlConfig.discussionsPath + "&page[limit]=2");
        assertTrue(chats.hasNext);
        // say the rest was hidden meanwhile: the next page holds nothing
        chats = more(UrlConfig.discussionsPath + "&page[offset]=40");
        assertFalse(chats.hasNext);
        assertEquals("", chats.nextUrl);
    }

    private List<BaseMode> load(String tag) throws Exception {
        return new ArrayList<>(page("", true, tag).mChatBeans);
    }

    private ChatBean more(String url) throws Exception {
        return page(url, false, "quanbu");
    }

    /**
     * refresh is true for a first load and false for further pages; on onError or onNoMore nothing
     * is stored, so the caller gets null.
     */
    private ChatBean page(String url, boolean refresh, String tag) throws Exception {
        final ChatBean[] loaded = new ChatBean[1];
        final boolean[] done = new boolean[1];
        repository.loadPosts(url, refresh, tag, new ChatLoadCallback() {
            @Override
            public void onLoaded(ChatBean chatBean, boolean isRefresh) {
                loaded[0] = chatBean;
                done[0] = true;
            }

            @Override
            public void onError(boolean isRefresh) {
                done[0] = true;
            }

            @Override
            public void onNoMore() {
                done[0] = true;
            }
        });
        await(done);
        return loaded[0];
    }

    /**
     * null when the discussion was hidden, else the failure message.
     */
    private String hide(final String id) throws Exception {
        final String[] failure = new String[1];
        final boolean[] done = new boolean[1];
        repository.hideDiscussion(id, new ResultListener() {
            @Override
            public void onSuccess(Object result) {
                // On success the repository reports the id of the hidden discussion.
                assertEquals(id, result);
                done[0] = true;
            }

            @Override
            public void onFailure(String failMessage) {
                failure[0] = failMessage;
                done[0] = true;
            }
        });
        await(done);
        return failure[0];
    }

    private static void await(final boolean[] done) throws Exception {
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }
}
