/*
 * Drives MainActivity's forum tab from start to finish against the servers that
 * StandInServers.start brings up. It covers the tag pager and its post rows, opening details,
 * pictures, the drawer and the editor, paging and the download overlay with the drainage switch
 * on, and an author hiding their own post. Each test opens SplashActivity, builds MainActivity
 * from the intent the splash started, and clicks the third bottom tab. Data arrives off the main
 * thread, so rows are found by title across every pager child by polling LocalServer.await while
 * idling the main looper. Tear-down resets drainage_switch and logs out, because both outlive the
 * test.
 */
package com.zendalia.wzry.button3.chatreal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.MainActivityTest;
import com.zendalia.wzry.SignIn;
import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.button3.detail_page.DetailWebActivity;
import com.zendalia.wzry.button3.eidtpost.EditPostActivity;
import com.zendalia.wzry.content.updata.HjAppDownload;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    /**
     * Set by openForumTab; tabs, next and row all read it, so openForumTab must run before any of
     * them.
     */
    private MainActivity main;

    @Before
    public void startStandIns() {
        StandInServers.start();
        // A device where storage was granted earlier: the main screen asks for nothing.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void signOut() {
        // drainage_switch lives in shared preferences and would change the tag list of the next
        // test.
        SpUtil.setInt("drainage_switch", 0);
        UserManager.getInstance().logout();
    }

    @Test
    public void theForumTabListsThePvpPostsAndOpensAPostItsPicturesTheDrawerAndTheEditor() throws Exception {
        openForumTab();
        View post = shownRow("新赛季打野怎么玩");
        // With the drainage switch off, the pager holds only the pvp tag page.
        assertEquals(1, tabs().getAdapter().getCount());
        assertEquals("#王者荣耀", tabs().getAdapter().getPageTitle(0));
        assertEquals("打野不带惩戒", text(post, R.id.tv_chat_list_name));
        assertEquals("312浏览", text(post, R.id.tv_chat_list_read_count));
        assertEquals("2", text(post, R.id.tv_chat_list_comment_btn));

        // A post row opens DetailWebActivity with the post's address in url and its title in
        // title.
        post.findViewById(R.id.rl_item).performClick();
        Intent detail = started(DetailWebActivity.class);
        assertTrue(detail.getStringExtra("url").endsWith("/d/2"));
        assertEquals("新赛季打野怎么玩", detail.getStringExtra("title"));
        ((ViewGroup) post.getParent()).getChildAt(0).findViewById(R.id.ll_only_text_item).performClick();
        // Child 0 of the list is a text-only notice row, clicked through ll_only_text_item; it
        // opens a detail page too.
        assertEquals("论坛公告：发帖前请阅读版规", started(DetailWebActivity.class).getStringExtra("title"));

        ViewGroup images = post.findViewById(R.id.ll_chat_list_center);
        // The row shows one image view per picture, and the clicked view's position becomes the
        // preview's start index: child 1 gives index 1.
        assertEquals(2, images.getChildCount());
        images.getChildAt(1).performClick();
        assertEquals(1, started(PhotoPreviewActivity.class).getIntExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST_INDEX, -1));

        main.findViewById(R.id.iv_setting_button_discover).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // Nothing draws here, so computeScroll is called by hand after each 50 ms of looper time
        // to move the drawer along; 20 frames give one second.
        for (int i = 0; i < 20; i++) {
            // the drawer slides in frame by frame
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.main_left)));

        main.findViewById(R.id.iv_chat_home_create_post).performClick();
        // Signed out, the create-post button sends the user to LoginFragment instead of the
        // editor.
        assertEquals(LoginFragment.class.getName(), next().getStringExtra("fragment_name"));
        SignIn.as("13800000002");
        Thread.sleep(1100);
        main.findViewById(R.id.iv_chat_home_create_post).performClick();
        // Signed in, the editor opens with the id of the shown tag in wzryTagId.
        assertEquals("2", started(EditPostActivity.class).getStringExtra("wzryTagId"));

        // away to the news tab and back: the forum tab is built again
        main.findViewById(R.id.rb_one).performClick();
        // Idling lets the news tab settle before switching back; the forum rows must then load
        // again for the rebuilt tab.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rb_three).performClick();
        shownRow("新赛季打野怎么玩");
    }

    @Test
    public void withDrainageOnEveryTagShowsAndOtherTagsPageOnAndOfferTheDownload() throws Exception {
        // Adds 20 posts under tag 7 so that tag's page has more than the first page can hold.
        addDiscussions("7", 20);
        SpUtil.setInt("drainage_switch", 1);
        openForumTab();
        shownRow("新赛季打野怎么玩");
        // With drainage on, the pager holds three pages: the pvp tag, the all page and a further
        // tag.
        assertEquals(3, tabs().getAdapter().getCount());
        assertEquals("#王者荣耀", tabs().getAdapter().getPageTitle(0));
        assertEquals("全部", tabs().getAdapter().getPageTitle(1));
        tabs().setCurrentItem(2, false);
        View row = shownRow("组队帖0");
        final RecyclerView list = (RecyclerView) row.getParent();
        // The adapter holds one item besides the rows, so the row count is the item count minus
        // one.
        assertEquals(20, list.getAdapter().getItemCount() - 1);
        // the list came to rest at its end (the scroll extent is only estimated under Robolectric)
        Field listener = ChatListFragment.class.getDeclaredField("scrollListener");
        listener.setAccessible(true);
        // Walks every tab fragment's child fragments to find the ChatListFragment that owns this
        // list, so only that page loads its next page.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof ChatListFragment && page.getView().findViewById(R.id.rl_chat_list) == list) {
                    ((OnRecyclerViewScrollListener) listener.get(page)).onLoadMore();
                }
            }
        }
        // Done once the list holds more than 20 rows, which means the next page was appended.
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper();
                return list.getAdapter().getItemCount() - 1 > 20;
            }
        });

        row.findViewById(R.id.rl_item).performClick();
        // On a page other than the pvp tag, a post click starts no screen; it opens the download
        // overlay instead.
        assertNull(next());
        // A click on the overlay itself closes it, removing rl_content from the main screen.
        overlay().performClick();
        assertNull(main.findViewById(R.id.rl_content));
        // again, and 下载 fetches the APK that the download info names and asks the installer
        Thread.sleep(ThrottledClickListener.CLICK_INTERVAL_MS + 10);
        row.findViewById(R.id.rl_item).performClick();
        // 下载 closes the overlay at once and downloads in the background; the install intent is
        // polled for below.
        overlay().findViewById(R.id.tv_download).performClick();
        assertNull(main.findViewById(R.id.rl_content));
        final ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.peekNextStartedActivity() != null;
            }
        });
        Intent install = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK must exist as a non-empty file under HjAppDownload.DOWNLOAD_DIR on external
        // storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), HjAppDownload.DOWNLOAD_DIR + "/玩么_999.apk").length() > 0);

        // A RefreshLiaoMe(true) event on EventBus sends the pager back to its first page.
        EventBus.getDefault().post(new RefreshLiaoMe(true));
        assertEquals(0, tabs().getCurrentItem());
        // the pvp tag's own posts still open
        shownRow("新赛季打野怎么玩").findViewById(R.id.rl_item).performClick();
        started(DetailWebActivity.class);
    }

    @Test
    public void theAuthorHidesTheirOwnPostFromTheForumTab() throws Exception {
        // Signed in as the author of one pvp post: only that row shows tv_chat_list_delete.
        SignIn.as("13800000003");
        openForumTab();
        assertEquals(View.GONE, shownRow("新赛季打野怎么玩").findViewById(R.id.tv_chat_list_delete).getVisibility());
        View hide = shownRow("辅助出装求推荐").findViewById(R.id.tv_chat_list_delete);
        assertEquals(View.VISIBLE, hide.getVisibility());

        // signed out meanwhile: the forum refuses, the row stays
        UserManager.getInstance().logout();
        hide.performClick();
        LocalServer.await(() -> "删除帖子失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(row("辅助出装求推荐"));

        // Signed in again as the author, the same button hides the post and its row leaves the
        // list.
        String token = SignIn.as("13800000003").getAccessToken();
        hide.performClick();
        LocalServer.await(() -> {
            ShadowLooper.idleMainLooper();
            return row("辅助出装求推荐") == null;
        });
        // Opening the tab again refetches the list; the post stays gone, so the hide was done on
        // the forum and not only in the list.
        openForumTab();
        shownRow("新赛季打野怎么玩");
        assertNull(row("辅助出装求推荐"));
        // Forum data outlives this test, so the post is shown again for later tests.
        unhide("3", token);
    }

    private void openForumTab() {
        MainActivityTest.forgetFileProviderRoots();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.rb_three).performClick();
    }

    /**
     * The download overlay, once its download info arrived.
     */
    private View overlay() throws Exception {
        final View overlay = main.findViewById(R.id.rl_content);
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return overlay.findViewById(R.id.rl_real_content).getVisibility() == View.VISIBLE
                        && ((ImageView) overlay.findViewById(R.id.iv_ma)).getDrawable() != null;
            }
        });
        return overlay;
    }

    /**
     * Looked up on each call, because leaving the forum tab and coming back builds the pager
     * again.
     */
    private ViewPager tabs() {
        return main.findViewById(R.id.vp_chat_home);
    }

    /**
     * The next screen started, past the platform's permission requests.
     */
    private Intent next() {
        Intent intent;
        do {
            intent = Shadows.shadowOf(main).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /**
     * Fails unless the next screen started is of the given class, and returns its intent for extra
     * checks.
     */
    private Intent started(Class<?> screen) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * A row of one of the forum's tag pages, once it arrived.
     */
    private View shownRow(final String title) throws Exception {
        // Idles the main looper on each poll so that rows posted by the network callbacks get
        // bound.
        LocalServer.await(() -> {
            ShadowLooper.idleMainLooper();
            return row(title) != null;
        });
        return row(title);
    }

    /**
     * The row of that title on one of the forum's tag pages, or null (the pager scrolls without
     * animation frames here, so the page may lie beside the screen).
     */
    private View row(String title) {
        for (int i = 0; i < tabs().getChildCount(); i++) {
            ViewGroup list = tabs().getChildAt(i).findViewById(R.id.rl_chat_list);
            for (int j = 0; list != null && j < list.getChildCount(); j++) {
                TextView titleView = list.getChildAt(j).findViewById(R.id.tv_chat_list_title);
                // contentEquals compares the CharSequence from getText directly, whether or not it
                // is a String.
                if (titleView != null && title.contentEquals(titleView.getText())) {
                    return list.getChildAt(j);
                }
            }
        }
        return null;
    }

    /**
     * Assumes the view with that id is a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Shows a discussion that a test hid again (the app only hides), as its author.
     */
    public static void unhide(String id, String token) throws Exception {
        Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("https://board-site.example/api/discussions/" + id).header("authorization", "Token " + token)
                .patch(RequestBody.create(MediaType.parse("application/json"),
                        "{\"data\":{\"attributes\":{\"isHidden\":\"false\"}}}")).build()).execute();
        response.close();
        assertEquals(200, response.code());
    }

    /**
     * Starts discussions under a tag on the stand-in forum as a seed user.
     */
    private static void addDiscussions(String tagId, int count) throws Exception {
        // The seed user signs in only to get a token and is logged out at once, so the app under
        // test starts signed out.
        String token = SignIn.as("13800000001").getAccessToken();
        UserManager.getInstance().logout();
        for (int i = 0; i < count; i++) {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://board-site.example/api/discussions").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("authorization", "Token " + token);
            connection.setRequestProperty("Content-Type", "application/vnd.api+json");
            OutputStream out = connection.getOutputStream();
            // A JSON:API body that gives the discussion a numbered title and links it to the tag
            // id; each create must answer 201.
            out.write(("{\"data\":{\"type\":\"discussions\",\"attributes\":{\"title\":\"组队帖" + i + "\",\"content\":\"来人\"},"
                    + "\"relationships\":{\"tags\":{\"data\":[{\"type\":\"tags\",\"id\":\"" + tagId + "\"}]}}}}").getBytes("UTF-8"));
            out.close();
            assertEquals(201, connection.getResponseCode());
        }
    }
}
