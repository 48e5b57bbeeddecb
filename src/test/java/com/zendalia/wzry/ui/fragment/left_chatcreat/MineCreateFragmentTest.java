/*
 * Drives the screen opened from the first left-menu entry under Robolectric. It signs in, builds
 * SplashActivity, builds MainActivity from the intent the splash started, taps left_me_item_0 and
 * builds the VideoTemplateActivity that click started. The list is then checked for the account's
 * two discussions, the footer once no page is left, hiding a post while signed out and then signed
 * in, opening a post's detail page and the create button. Every test starts StandInServers and
 * grants storage first, and always logs out afterwards so the sign-in held by UserManager does not
 * carry into the next test.
 */
package com.zendalia.wzry.ui.fragment.left_chatcreat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.SignIn;
import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.button3.chatreal.ChatFragmentTest;
import com.zendalia.wzry.button3.detail_page.DetailWebActivity;
import com.zendalia.wzry.button3.eidtpost.EditPostActivity;
import com.zendalia.wzry.framework.net.LocalServer;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.ui.fragment.HomeTabTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MineCreateFragmentTest {

    /**
     * Runs before every test, so the requests the screens send get answers and the storage
     * permission is already granted when a screen checks it.
     */
    @Before
    public void startStandIns() {
        StandInServers.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The UserManager singleton keeps the sign-in across tests, so it is cleared after each one;
     * JUnit runs this even when the test failed.
     */
    @After
    public void signOut() {
        UserManager.getInstance().logout();
    }

    @Test
    public void myPostsListTheUsersOwnDiscussionsAndOpenThemAndTheEditor() throws Exception {
        // Signing in before the splash is built means every screen built afterwards already sees
        // this account.
        SignIn.as("13800000002");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // MainActivity is built from the intent the splash started, not a fresh one, so it gets
        // whatever the splash put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.left_me_item_0).performClick();
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(VideoTemplateActivity.class.getName(), opened.getComponent().getClassName());
        final VideoTemplateActivity screen = Robolectric.buildActivity(VideoTemplateActivity.class, opened).setup().get();
        final RecyclerView list = screen.findViewById(R.id.lv_com_recycle_new);
        // Rows come from a network answer, so the test waits until two titled rows are attached
        // before reading them.
        await(list, 2);
        assertEquals(2, titles(list).size());
        assertTrue(titles(list).contains("新赛季打野怎么玩"));
        assertTrue(titles(list).contains("周末开黑组队"));

        // at the end of the list, with no page more, the footer shows no spinner
        list.scrollBy(0, 100000);
        // Scrolling far past the end and dragging asks for another page; with none left the
        // progress view in the footer must stay hidden. Scrolling back afterwards keeps the rows
        // used below attached.
        HomeTabTest.drag(list);
        assertFalse(list.findViewById(R.id.load_more_progress).isShown());
        list.scrollBy(0, -100000);

        // the author hides a post: refused once signed out, then it leaves the list and the forum's lists
        View hide = list.getChildAt(titles(list).indexOf("周末开黑组队")).findViewById(R.id.tv_chat_list_delete);
        assertEquals(View.VISIBLE, hide.getVisibility());
        // Logging out before the first click makes the server refuse the hide, shown by the
        // failure toast; the same view is clicked again once signed back in.
        UserManager.getInstance().logout();
        hide.performClick();
        LocalServer.await(() -> "删除帖子失败".equals(ShadowToast.getTextOfLatestToast()));
        // The fresh access token is kept for restoring the hidden post at the end.
        String token = SignIn.as("13800000002").getAccessToken();
        hide.performClick();
        // Idling the looper inside the poll lets the removal reach the adapter before the titles
        // are read again.
        LocalServer.await(() -> {
            ShadowLooper.idleMainLooper();
            return !titles(list).contains("周末开黑组队");
        });
        // A second screen built from the same intent loads from the server again, so a single row
        // there shows the hide was kept by the server and not only dropped from the first list.
        RecyclerView again = Robolectric.buildActivity(VideoTemplateActivity.class, opened).setup().get()
                .findViewById(R.id.lv_com_recycle_new);
        await(again, 1);
        assertEquals(Collections.singletonList("新赛季打野怎么玩"), titles(again));
        // The hide is undone through ChatFragmentTest.unhide with the saved token, so later runs
        // see the post again.
        ChatFragmentTest.unhide("4", token);

        // The first screen's list is used again; tapping the row's rl_item starts
        // DetailWebActivity with a url ending in /d/2 and the post title as extras.
        View post = list.getChildAt(titles(list).indexOf("新赛季打野怎么玩"));
        post.findViewById(R.id.rl_item).performClick();
        Intent detail = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailWebActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("url").endsWith("/d/2"));
        assertEquals("新赛季打野怎么玩", detail.getStringExtra("title"));

        // The create button on the same screen must start the post editor.
        screen.findViewById(R.id.mine_create_create).performClick();
        assertEquals(EditPostActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

    }

    /**
     * Polls until the adapter is set and at least rows titled children are attached, idling the
     * main looper each time. The count is a minimum, so await(again, 1) also passes with two rows;
     * the exact checks after each call catch that.
     */
    private static void await(final RecyclerView list, final int rows) throws Exception {
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper();
                return list.getAdapter() != null && titles(list).size() >= rows;
            }
        });
    }

    /**
     * Reads the title text of each attached child in display order. Children without a
     * tv_chat_list_title view, such as a footer, are skipped, so the result can be shorter than
     * getChildCount() and indexes after such a child no longer match child positions.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_chat_list_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
