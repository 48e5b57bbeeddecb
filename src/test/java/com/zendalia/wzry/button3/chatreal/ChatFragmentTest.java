package com.zendalia.wzry.button3.chatreal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.SignIn;
import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.button3.detail_page.DetailWebActivity;
import com.zendalia.wzry.button3.eidtpost.EditPostActivity;
import com.zendalia.wzry.framework.net.LocalServer;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.mode.RefreshLiaoMe;
import com.zendalia.wzry.ui.fragment.LoginFragment;
import com.zendalia.wzry.ui.photo.PhotoPreviewActivity;
import com.zendalia.wzry.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    private MainActivity main;

    @Before
    public void startStandIns() {
        StandInServers.start();
        // A device where storage was granted earlier: the main screen asks for nothing.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void signOut() {
        SpUtil.setInt("drainage_switch", 0);
        UserManager.getInstance().logout();
    }

    @Test
    public void theForumTabListsThePvpPostsAndOpensAPostItsPicturesAndTheEditor() throws Exception {
        RecyclerView list = openForumTab();
        assertEquals(1, tabs().getAdapter().getCount());
        assertEquals("#王者荣耀", tabs().getAdapter().getPageTitle(0));
        View post = row(list, "新赛季打野怎么玩");
        assertEquals("打野不带惩戒", text(post, R.id.tv_chat_list_name));
        assertEquals("312浏览", text(post, R.id.tv_chat_list_read_count));
        assertEquals("2", text(post, R.id.tv_chat_list_comment_btn));

        post.findViewById(R.id.rl_item).performClick();
        Intent detail = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(DetailWebActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("url").endsWith("/d/2"));
        assertEquals("新赛季打野怎么玩", detail.getStringExtra("title"));
        assertFalse(detail.getBooleanExtra("need_show_title", true));

        list.getChildAt(0).findViewById(R.id.ll_only_text_item).performClick();
        Intent notice = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(DetailWebActivity.class.getName(), notice.getComponent().getClassName());
        assertTrue(notice.getStringExtra("url").endsWith("/d/1"));
        assertEquals("论坛公告：发帖前请阅读版规", notice.getStringExtra("title"));

        ViewGroup images = post.findViewById(R.id.ll_chat_list_center);
        assertEquals(2, images.getChildCount());
        images.getChildAt(1).performClick();
        Intent preview = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, ((ArrayList<?>) preview.getSerializableExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST)).size());
        assertEquals(1, preview.getIntExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST_INDEX, -1));

        main.findViewById(R.id.iv_setting_button_discover).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        for (int i = 0; i < 20; i++) {
            // the drawer slides in frame by frame
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.main_left)));

        main.findViewById(R.id.iv_chat_home_create_post).performClick();
        assertEquals(LoginFragment.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("fragment_name"));
        SignIn.as("13800000002");
        Thread.sleep(1100);
        main.findViewById(R.id.iv_chat_home_create_post).performClick();
        Intent editor = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(EditPostActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("2", editor.getStringExtra("wzryTagId"));

        // away to the news tab and back: the forum tab is built again
        main.findViewById(R.id.rb_one).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rb_three).performClick();
        shownRow("新赛季打野怎么玩");
    }

    @Test
    public void withDrainageOnEveryTagShowsAndOtherTagsPageOnAndOfferTheDownload() throws Exception {
        addDiscussions("7", 20);
        SpUtil.setInt("drainage_switch", 1);
        openForumTab();
        assertEquals(3, tabs().getAdapter().getCount());
        assertEquals("#王者荣耀", tabs().getAdapter().getPageTitle(0));
        assertEquals("全部", tabs().getAdapter().getPageTitle(1));
        tabs().setCurrentItem(2, false);
        final RecyclerView list = shownList();
        assertEquals(20, list.getAdapter().getItemCount() - 1);
        // the list came to rest at its end (the scroll extent is only estimated under Robolectric)
        Field listener = ChatListFragment.class.getDeclaredField("scrollListener");
        listener.setAccessible(true);
        ((OnRecyclerViewScrollListener) listener.get(pageOf(list))).onLoadMore();
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper();
                return list.getAdapter().getItemCount() - 1 > 20;
            }
        });
        scrollToEnd(list);
        View last = row(list, "周末开黑组队");

        last.findViewById(R.id.rl_item).performClick();
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        final View overlay = main.findViewById(R.id.rl_content);
        assertNotNull(overlay);
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return overlay.findViewById(R.id.rl_real_content).getVisibility() == View.VISIBLE
                        && ((ImageView) overlay.findViewById(R.id.iv_ma)).getDrawable() != null;
            }
        });
        overlay.performClick();
        assertNull(main.findViewById(R.id.rl_content));

        EventBus.getDefault().post(new RefreshLiaoMe(true));
        assertEquals(0, tabs().getCurrentItem());
        // the pvp tag's own posts still open
        shownRow("新赛季打野怎么玩").findViewById(R.id.rl_item).performClick();
        assertEquals(DetailWebActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private RecyclerView openForumTab() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.rb_three).performClick();
        return shownList();
    }

    private ViewPager tabs() {
        return main.findViewById(R.id.vp_chat_home);
    }

    /**
     * The list of the tag page shown, once its first page arrived.
     */
    private RecyclerView shownList() throws Exception {
        final RecyclerView[] shown = new RecyclerView[1];
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper();
                shown[0] = null;
                find(tabs(), shown);
                return shown[0] != null && shown[0].getAdapter() != null && shown[0].getChildCount() > 1;
            }
        });
        return shown[0];
    }

    /**
     * A row of one of the forum's tag pages, once it arrived (the pager scrolls without animation
     * frames here, so the page may lie beside the screen).
     */
    private View shownRow(final String title) throws Exception {
        final View[] row = new View[1];
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper();
                row[0] = null;
                for (int i = 0; i < tabs().getChildCount() && row[0] == null; i++) {
                    RecyclerView list = tabs().getChildAt(i).findViewById(R.id.rl_chat_list);
                    try {
                        row[0] = list == null ? null : row(list, title);
                    } catch (AssertionError notThere) {
                        row[0] = null;
                    }
                }
                return row[0] != null;
            }
        });
        return row[0];
    }

    private static void find(View view, RecyclerView[] shown) {
        if (view instanceof RecyclerView && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            shown[0] = (RecyclerView) view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    private ChatListFragment pageOf(RecyclerView list) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof ChatListFragment && page.getView().findViewById(R.id.rl_chat_list) == list) {
                    return (ChatListFragment) page;
                }
            }
        }
        throw new AssertionError("no page");
    }

    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.scrollBy(0, 100000);
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.tv_chat_list_title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Starts discussions under a tag on the stand-in forum as a seed user.
     */
    private static void addDiscussions(String tagId, int count) throws Exception {
        String token = SignIn.as("13800000001").getAccessToken();
        UserManager.getInstance().logout();
        for (int i = 0; i < count; i++) {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://board-site.example/api/discussions").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("authorization", "Token " + token);
            connection.setRequestProperty("Content-Type", "application/vnd.api+json");
            OutputStream out = connection.getOutputStream();
            out.write(("{\"data\":{\"type\":\"discussions\",\"attributes\":{\"title\":\"组队帖" + i + "\",\"content\":\"来人\"},"
                    + "\"relationships\":{\"tags\":{\"data\":[{\"type\":\"tags\",\"id\":\"" + tagId + "\"}]}}}}").getBytes("UTF-8"));
            out.close();
            assertEquals(201, connection.getResponseCode());
        }
    }
}
