/*
 * Opens drawer screens through Analytics.openFragment and checks what each does against the
 * StandInServers data, the shared preferences and the collection database. started, type,
 * finishing and argument come from AccountScreensTest. The server's await is handed conditions
 * such as those built by count, and it waits on them until the screen shows what the test expects.
 * setUp empties the ActivityStack and signs out, so every test begins from the same state. signOut
 * repeats the logout after each test.
 */
package com.zendalia.wzry.ui.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zendalia.stub.StandInServer;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.SignIn;
import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.databases.CollectDao;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.ui.activity.OuterDetailActivitiy;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.ui.weight.SwitchButton;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.PrefKeys;
import com.zendalia.wzry.utils.SpUtil;
import com.tencent.wsbq.sgame.gl.wx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.zendalia.wzry.framework.net.LocalServer.await;
import static com.zendalia.wzry.ui.fragment.AccountScreensTest.argument;
import static com.zendalia.wzry.ui.fragment.AccountScreensTest.finishing;
import static com.zendalia.wzry.ui.fragment.AccountScreensTest.started;
import static com.zendalia.wzry.ui.fragment.AccountScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @Before
    public void setUp() {
        StandInServers.start();
        ActivityStack.getInstance().clear();
        // Reset along with the stack, so index state from an earlier test does not carry into this
        // one.
        ActivityStack.currentIndex = 0;
        UserManager.getInstance().logout();
    }

    @After
    public void signOut() {
        UserManager.getInstance().logout();
    }

    /**
     * Sends DOWN and UP at (10, 10) of the view, 50 ms apart, which taps whatever sits at its
     * top-left corner.
     */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void feedbackReportsTheContactAndTheContent() throws Exception {
        Analytics.openFragment(IdeaFeedbackFragment.class.getName());
        FragmentActivity feedback = started();
        type(feedback, R.id.et_feedback_contact, "qq 10001");
        type(feedback, R.id.et_feedback_content, "视频卡顿 & 闪退");
        feedback.findViewById(R.id.tv_feedback_submit).performClick();
        // Waits until the submit closes the screen, so the report has been sent before the records
        // are read.
        await(finishing(feedback));
        List<Map<String, String>> reports = StandInServer.records("/apk/report/feedback");
        // The last record is this test's report. The content with a space and an ampersand checks
        // the values arrive whole.
        Map<String, String> report = reports.get(reports.size() - 1);
        assertEquals("qq 10001", report.get("contact"));
        assertEquals("视频卡顿 & 闪退", report.get("content"));
    }

    @Test
    public void settingsKeepTheImageSwitchAndSignOut() throws Exception {
        AccountScreensTest.signInNewUser();
        Analytics.openFragment(SystemSettingsFragment.class.getName());
        FragmentActivity settings = started();
        SwitchButton images = (SwitchButton) settings.findViewById(R.id.sb_settings_load_image);
        // The image switch starts checked for a new user.
        assertTrue(images.isChecked());
        images.setChecked(false);
        // The default passed here is true, so reading false shows that the switch wrote the
        // preference.
        assertFalse(SpUtil.getBoolean(PrefKeys.isLoadNetImageKey, true));

        settings.findViewById(R.id.tv_settings_logout).performClick();
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(settings.isFinishing());

        Analytics.openFragment(SystemSettingsFragment.class.getName());
        settings = started();
        // The reopened screen reads the saved false, and it hides the logout button once signed
        // out.
        assertFalse(((SwitchButton) settings.findViewById(R.id.sb_settings_load_image)).isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_settings_logout).getVisibility());
    }

    @Test
    public void collectionListsTheCollectedArticlesAndForgetsOneUncollected() throws Exception {
        MessageMode article = new MessageMode();
        article.detail_id = "9001";
        article.title = "收藏的文章";
        CollectDao.getInstance(MyApplication.getMyContext()).insert(article);
        Analytics.openFragment(CollectFragment.class.getName());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built with its own controller, not through started, so the test can pause and resume it
        // after deleting the article.
        ActivityController<?> controller = Robolectric.buildActivity(VideoTemplateActivity.class, intent).setup();
        FragmentActivity collect = (FragmentActivity) controller.get();
        RecyclerView list = (RecyclerView) collect.findViewById(R.id.rv_collect_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("收藏的文章", ((TextView) list.getChildAt(0).findViewById(R.id.tv_hot_message_title)).getText().toString());
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OuterDetailActivitiy.class.getName(), detail.getComponent().getClassName());

        CollectDao.getInstance(MyApplication.getMyContext()).delete("9001");
        // The list is read again on resume. With the only article deleted, it shows no rows and
        // the empty view.
        controller.pause().resume();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, collect.findViewById(R.id.tv_collect_empty).getVisibility());
    }

    @Test
    public void eachUserSeesTheirOwnRepliesPageByPageAndOpensTheCommentTapped() throws Exception {
        // the badge counts the replies that the list shows
        assertEquals(11, SignIn.as("13800000002").getReplyCount());
        Analytics.openFragment(MeReplyFragment.class.getName());
        FragmentActivity replies = started();
        final RecyclerView list = (RecyclerView) replies.findViewById(R.id.rv_me_reply);
        await(count(list, 10));
        // Gives the list a 480 by 800 size and lays out its rows, so the tap at (10, 10) lands on
        // the first reply.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        tap(list);
        Intent comment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tapped reply opens its comment, and the comment id is read from the started Intent.
        assertEquals("101", argument(comment, PingLunDetailFragment.class));

        // Scrolled to the bottom, the list asks for the next page and keeps the first.
        list.smoothScrollBy(0, 5000);
        await(count(list, 11));
        assertTrue(list.isShown());

        assertEquals(3, SignIn.as("13800000003").getReplyCount());
        Analytics.openFragment(MeReplyFragment.class.getName());
        RecyclerView others = (RecyclerView) started().findViewById(R.id.rv_me_reply);
        await(count(others, 3));
        // A different user sees only their own three replies, with their text in the first row.
        assertEquals("打野不带惩戒", ((TextView) others.getChildAt(0).findViewById(R.id.tv_comment_list_item_name)).getText().toString());

        UserManager.getInstance().logout();
        AccountScreensTest.signInNewUser();
        // A freshly signed-up user has no replies, so the reply screen should end on its empty
        // view.
        assertEquals(0, UserManager.getInstance().getUser().getReplyCount());
        Analytics.openFragment(MeReplyFragment.class.getName());
        final View empty = started().findViewById(R.id.tv_me_reply_empty);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Builds the condition given to await: it holds once the adapter has exactly items rows, not
     * at least that many.
     */
    static Callable<Boolean> count(final RecyclerView list, final int items) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == items;
            }
        };
    }
}
