/*
 * Exercises the comment screen opened from left_me_item_3: a VideoTemplateActivity with a
 * three-page ViewPager whose pages each show comments in a RecyclerView. Every test goes through
 * openMyComments, which signs in, builds splash and main, taps the entry and stores the started
 * activity in screen. shownList then finds whichever comment list is visible and waits for its
 * rows. The tests cover the first page's comments and their reply screen, each account's own lists
 * and the empty picture, forum comments with a like that survives a page rebuild, and a next page
 * that comes back empty.
 */
package com.zendalia.wzry.ui.fragment.left_comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.SignIn;
import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.button3.detail_page.DetailWebActivity;
import com.zendalia.wzry.framework.net.LocalServer;
import com.zendalia.wzry.mode.MePingLunBean;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.ui.fragment.PingLunDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LeftCommentFragmentTest {

    /**
     * The activity under test; openMyComments and the reply step replace it, and shownList and
     * comment always search the current one.
     */
    private VideoTemplateActivity screen;

    @Before
    public void startStandIns() {
        StandInServers.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void signOut() {
        UserManager.getInstance().logout();
    }

    @Test
    public void myArticleCommentsListAndOpenTheirReplies() throws Exception {
        openMyComments("13800000002");
        ViewPager pages = screen.findViewById(R.id.vp_subscription);
        // The adapter reports three pages and the third tab is labelled 论坛; shownList with no page
        // change reads page 0.
        assertEquals(3, pages.getAdapter().getCount());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tl_subscription)).getChildAt(0);
        assertEquals("论坛", ((TextView) tabs.getChildAt(2)).getText().toString());
        RecyclerView articles = shownList(1);
        // Comparing List.toString() checks order and content in one assertion.
        assertEquals("[这篇出装讲得很清楚，收藏了。, 铭文那一段能再详细点吗？]", texts(articles, R.id.tv_comment_list_item_content).toString());
        assertEquals("原文 : 新版本打野出装思路", text(articles.getChildAt(0), R.id.tv_comment_list_item_original_content));

        // to the forum tab and back: the article page is built again
        pages.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        pages.setCurrentItem(0, false);
        // The list must be looked up again because the one read before the switch is no longer
        // attached.
        articles = shownList(1);
        assertEquals(2, texts(articles, R.id.tv_comment_list_item_content).size());
        // tap sends raw touch events instead of performClick, so the list's own touch handling
        // decides what opens; the started intent names PingLunDetailFragment in its fragment_name
        // extra.
        tap(articles, articles.getChildAt(0));
        Intent detail = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(PingLunDetailFragment.class.getName(), detail.getStringExtra("fragment_name"));
        // The reply screen is another VideoTemplateActivity built from that intent, so screen is
        // replaced and shownList now searches it.
        screen = Robolectric.buildActivity(VideoTemplateActivity.class, detail).setup().get();
        RecyclerView replies = shownList(1);
        assertEquals("[这篇出装讲得很清楚，收藏了。, 谢谢支持！]", texts(replies, R.id.tv_comment_list_item_content).toString());
    }

    @Test
    public void eachUserSeesTheirOwnCommentsAndAUserWithNoneTheEmptyPicture() throws Exception {
        // This account has one comment on page 0 and one on page 1; the account signed in after it
        // has none, so only the empty picture can show.
        openMyComments("13800000003");
        assertEquals("[辅助要多给视野，少抢经济。]", texts(shownList(1), R.id.tv_comment_list_item_content).toString());
        ((ViewPager) screen.findViewById(R.id.vp_subscription)).setCurrentItem(1, false);
        assertEquals("[大招留着救人，别急着开。]", texts(shownList(1), R.id.tv_comment_list_item_content).toString());

        openMyComments("13800000001");
        // The wait is on visibility, not rows, because an empty list never reaches the row count
        // shownList waits for.
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.iv_video_collect_empty).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void myForumCommentsOpenTheirPostAndALikeIsKeptByTheForum() throws Exception {
        openMyComments("13800000003");
        ViewPager pages = screen.findViewById(R.id.vp_subscription);
        // Page 2 holds the forum comments.
        pages.setCurrentItem(2, false);
        View comment = comment("好看！");
        assertEquals("原贴 : 晒一下今天的皮肤", text(comment, R.id.tv_comment_list_item_original_content));
        // Clicking the comment row opens DetailWebActivity on its post, whose url ends in /d/5.
        comment.performClick();
        Intent post = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailWebActivity.class.getName(), post.getComponent().getClassName());
        assertTrue(post.getStringExtra("url").endsWith("/d/5"));

        // The first like must bring the count to 1. After the page is rebuilt the count must read
        // 1 again, and the second like takes it back to 0, so later runs start from the same
        // count.
        like(comment, "1");
        // to the article tab and back: the forum page is built again from what the forum kept
        pages.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        pages.setCurrentItem(2, false);
        comment = comment("好看！");
        assertEquals("1", text(comment, R.id.tv_comment_list_item_praise));
        like(comment, "0");
    }

    @Test
    public void anEmptyNextPageKeepsTheRowsShown() throws Exception {
        openMyComments("13800000003");
        ((ViewPager) screen.findViewById(R.id.vp_subscription)).setCurrentItem(1, false);
        final RecyclerView heroes = shownList(1);
        // The screen's first fragment holds the pages as child fragments; child index 1 is relied
        // on to be the fragment behind page 1 chosen above.
        Fragment host = screen.getSupportFragmentManager().getFragments().get(0);
        CommentHeroFragment hero = (CommentHeroFragment) host.getChildFragmentManager().getFragments().get(1);
        // a server that says more follow, then answers the next page with none
        hero.showComments(new Gson().fromJson("{\"has_more\":1,\"list\":[{\"content\":\"大招\"}]}", MePingLunBean.class));
        // A one-pixel smooth scroll stopped at once is the nudge that makes the list ask for its
        // next page without moving the rows.
        heroes.smoothScrollBy(0, 1);
        heroes.stopScroll();
        final View empty = hero.getView().findViewById(R.id.iv_video_collect_empty);
        // The wait ends when either the list or the empty picture shows; the asserts then require
        // the list, still holding its one row.
        LocalServer.await(() -> {
            ShadowLooper.idleMainLooper();
            return heroes.isShown() || empty.isShown();
        });
        assertEquals("[大招]", texts(heroes, R.id.tv_comment_list_item_content).toString());
        assertTrue(heroes.isShown());
    }

    /**
     * Finds the forum-page row whose content matches. An absent text gives indexOf -1 and
     * ViewGroup.getChildAt(-1) returns null, so a missing comment fails in the caller with a
     * NullPointerException.
     */
    private View comment(String content) throws Exception {
        RecyclerView comments = shownList(2);
        return comments.getChildAt(texts(comments, R.id.tv_comment_list_item_content).indexOf(content));
    }

    /**
     * Taps the row's like and waits for the count the forum's answer leads to.
     */
    private static void like(final View comment, final String count) throws Exception {
        comment.findViewById(R.id.iv_comment_list_praise_image).performClick();
        // The count on screen changes only after the forum answers, so the row's praise text is
        // polled rather than read once.
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count.equals(text(comment, R.id.tv_comment_list_item_praise));
            }
        });
    }

    /**
     * Each call signs in with the given number and builds a new splash, main and comment screen,
     * replacing screen; calling it twice in one test switches account without logging out.
     */
    private void openMyComments(String telephone) throws Exception {
        SignIn.as(telephone);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        // left_me_item_3 is the entry that opens this screen, and the started intent must target
        // VideoTemplateActivity.
        main.findViewById(R.id.left_me_item_3).performClick();
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(VideoTemplateActivity.class.getName(), opened.getComponent().getClassName());
        screen = Robolectric.buildActivity(VideoTemplateActivity.class, opened).setup().get();
    }

    /**
     * The comment list on screen, once it shows at least that many rows.
     */
    private RecyclerView shownList(final int rows) throws Exception {
        // The one-element array lets the anonymous Callable hand the found list back. Each poll
        // idles the looper and searches again, since pages can be rebuilt between polls.
        final RecyclerView[] shown = new RecyclerView[1];
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper();
                shown[0] = find(screen.getWindow().getDecorView());
                return shown[0] != null && texts(shown[0], R.id.tv_comment_list_item_content).size() >= rows;
            }
        });
        return shown[0];
    }

    /**
     * Depth-first search of the view tree for the first RecyclerView that has a visible area, so
     * pager pages off screen are passed over; the loop stops at the first child subtree that
     * yields one, and null comes back when none is shown.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (RecyclerView) view;
        }
        RecyclerView found = null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount() && found == null; i++) {
                found = find(((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }

    /**
     * Collects the text under id from each attached row in order, skipping children without it;
     * the cast assumes id names a TextView.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Assumes the row has a TextView with that id; otherwise findViewById returns null and this
     * throws.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down and an up 50 ms apart at the row's centre. getLeft and getTop are relative to
     * the list, which is where the list's dispatchTouchEvent expects them: a row at left 0 with
     * width 480 is touched at x 240.
     */
    private static void tap(RecyclerView list, View row) {
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
