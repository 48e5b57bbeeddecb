/*
 * Drives the home tab under Robolectric and checks what its pages show and which screen each row
 * starts. The test enters through SplashActivity, then builds MainActivity from the intent the
 * splash started, so the path into the app is the real one. It reads the live view tree through
 * static helpers: fragment finds a fragment by type, find and clickText locate a visible TextView
 * by its exact text and click the nearest ancestor that has a click listener, drag makes a slow
 * finger drag, and tag unwraps what a tag list is given. Each click is followed at once by
 * getNextStartedActivity, which hands back one started intent per call, so the checks must stay in
 * click order.
 */
package com.zendalia.wzry.ui.fragment;

import static com.zendalia.wzry.ui.activity.ArticleScreensTest.texts;
import static com.zendalia.wzry.ui.activity.ArticleScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.mode.HotMessageTypeSwitch;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.mode.StateInfo;
import com.zendalia.wzry.ui.activity.OuterDetailActivitiy;
import com.zendalia.wzry.ui.activity.OuterDetailActivity;
import com.zendalia.wzry.ui.activity.SeachActivity;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.ui.adapter.MessageListAdapter;
import com.zendalia.wzry.ui.autopage.BannerBean;
import com.zendalia.wzry.ui.fragment.video_choice.VideoChoiceDetailActivity;
import com.zendalia.wzry.ui.view.HotSwitchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Runs before each test, so the servers are up before any activity below is built and asks for
     * data.
     */
    @Before
    public void startStandIns() {
        StandInServers.start();
    }

    @Test
    public void homeTabShowsFourPagesOfNewsAndOpensWhatItsRowsPointAt() throws Exception {
        // SplashActivity is set up only for the intent it starts; MainActivity is built from that
        // intent so it receives whatever the splash put in it.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        WangZheHomeGroupFragment home = fragment(main, WangZheHomeGroupFragment.class);
        final View root = home.getView();
        // The list is filled later than setup returns; reading texts before this wait would see no
        // rows.
        waitFor(() -> texts(root).contains("新赛季版本更新公告"));
        List<String> shown = texts(root);
        // The tab labels and the row texts are checked in one loop; each title is also the
        // assertion message, so a failure names the missing one.
        for (String title : new String[]{"热门", "周免", "赛事", "体验服", "冬季冠军杯今晚开赛", "#版本更新", "置顶"}) {
            assertTrue(title, shown.contains(title));
        }

        // hot news: 12 in the seed, 10 a page; the bottom of the list loads the other 2
        final RecyclerView list = (RecyclerView) fragment(home, HotMessageFragment.class).getView()
                .findViewById(R.id.rv_message_list);
        // The waits below read rows.size() again after each load, so they rely on this list
        // growing in place as pages arrive.
        final List<?> rows = ((MessageListAdapter) list.getAdapter()).getData();
        // Ten news rows on the first page plus two rows that are not news; after the second load
        // the count becomes 2 + 12.
        assertEquals(2 + 10, rows.size());
        // the ticker turns to its second headline, which opens its own article
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        // Idling the main looper 3.5 seconds lets the ticker's timed switch run. find only checks
        // the TextView's own visibility, so isShown also checks its parents.
        assertTrue(find(list, "新英雄体验服上线").isShown());
        clickText(list, "新英雄体验服上线");
        assertEquals("401", ((MessageMode) Shadows.shadowOf(main).getNextStartedActivity()
                .getParcelableExtra(OuterDetailActivitiy.ARTICLE_INFO)).detail_id);
        // The large scroll puts the list at its bottom, and the drag from there is what asks for
        // the next page; the wait then needs both remaining items.
        list.scrollBy(0, 100000);
        drag(list);
        waitFor(() -> rows.size() == 2 + 12);
        // A second drag at the end, with all 12 items loaded, must show the end-of-list text
        // instead of adding rows.
        list.scrollBy(0, 100000);
        drag(list);
        assertTrue(texts(list).contains("没有更多了"));

        // the banner and a news row open their articles, the video row its page outside, the tag its tag list
        list.scrollBy(0, -100000);
        // The list was scrolled back to the top first because clickText only scrolls down, in
        // 50-pixel steps, and could not reach the banner from the bottom.
        clickText(list, "冬季冠军杯今晚开赛");
        assertEquals("301", ((MessageMode) Shadows.shadowOf(main).getNextStartedActivity()
                .getParcelableExtra(OuterDetailActivitiy.ARTICLE_INFO)).detail_id);
        // findViewById returns the first view with this id in the laid-out rows, so this clicks
        // the first row that has that image.
        list.findViewById(R.id.iv_hot_message_small2).performClick();
        Intent outer = Shadows.shadowOf(main).getNextStartedActivity();
        // The outer intent is built into its own OuterDetailActivitiy to read the URL it loads;
        // the WebView is child 1 of that layout.
        WebView page = (WebView) ((ViewGroup) Robolectric.buildActivity(OuterDetailActivitiy.class, outer).setup().get()
                .findViewById(R.id.webview_raltaive_layout)).getChildAt(1);
        // getView() is cast to android.webkit.WebView so that Robolectric's shadow of it can
        // report the last URL loaded.
        assertEquals("https://content-api.example/wzry/article/111.html",
                Shadows.shadowOf((android.webkit.WebView) page.getView()).getLastLoadedUrl());
        clickText(list, "新赛季版本更新公告");
        Intent article = Shadows.shadowOf(main).getNextStartedActivity();
        // The news row and the video row open OuterDetailActivitiy and OuterDetailActivity
        // respectively; the assertions tell them apart by full class name.
        assertEquals(OuterDetailActivitiy.class.getName(), article.getComponent().getClassName());
        assertEquals("101", ((MessageMode) article.getParcelableExtra(OuterDetailActivitiy.ARTICLE_INFO)).detail_id);
        clickText(list, "KPL春季赛第一周精彩回顾");
        Intent video = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(OuterDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://content-api.example/video/kpl1.mp4", video.getStringExtra("url"));
        clickText(list, "#打野");
        // tag() also checks that a VideoTemplateActivity was started and that its StateInfo has
        // state "1".
        assertEquals("打野", tag(Shadows.shadowOf(main).getNextStartedActivity()).tag);
        clickText(list, "#新英雄");
        assertEquals("新英雄", tag(Shadows.shadowOf(main).getNextStartedActivity()).tag);
        clickText(list, "精彩操作集锦");
        Intent played = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(VideoChoiceDetailActivity.class.getName(), played.getComponent().getClassName());
        // The video row passes a serializable VideoInfo rather than a MessageMode.
        assertEquals("112", ((VideoInfo) played.getSerializableExtra("video_choice_detail_activity_info")).v_id);

        // pulled down, the list is page 1 again
        fragment(home, HotMessageFragment.class).onRefresh();
        // onRefresh is called directly instead of by a swipe; the count returning to 2 + 10 shows
        // the refresh replaces the loaded rows rather than appending to them.
        waitFor(() -> rows.size() == 2 + 10);

        // the other pages, each from its own endpoint
        ViewPager pager = (ViewPager) root.findViewById(R.id.vp);
        String[] pages = {"本周周免英雄：亚瑟、妲己、后羿", "赛事专题：冬季冠军杯赛程", "体验服资格申请方法"};
        // Page 0 is the hot list, so pages[i] belongs to pager item i + 1; each page's text only
        // comes from that page's own request.
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(i + 1);
            final String wanted = pages[i];
            waitFor(() -> texts(root).contains(wanted));
        }
        // the match page keeps only the news under the keyword
        assertFalse(texts(fragment(home, CompetitionSubjectFragment.class).getView()).contains("打野入门：前期刷野路线"));

        // the header's search
        root.findViewById(R.id.iv_home_seach).performClick();
        assertEquals(SeachActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the reply badge follows the signed-in user's replies
        View badge = root.findViewById(R.id.tv_home_fragment_huifu_num);
        // Signed out, the badge is GONE, not just empty.
        assertEquals(View.GONE, badge.getVisibility());
        // A user parsed from JSON with a token and reply_count 3 is enough to sign in;
        // idleMainLooper runs whatever the login queued on the main looper before the badge is
        // read.
        UserManager.getInstance().login(new Gson().fromJson("{\"access_token\":\"t\",\"reply_count\":3}",
                UserManager.User.class));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Logging out must hide the badge again, so the badge follows both transitions.
        UserManager.getInstance().logout();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void newsWithoutATagAreTheExperienceArticles() throws Exception {
        // A plain Activity is pushed onto ActivityStack, and the intent is read back from its
        // shadow, so this test relies on Analytics.openFragment starting from that activity.
        Activity from = Robolectric.setupActivity(Activity.class);
        ActivityStack.getInstance().push(from);
        StateInfo state = new StateInfo();
        // state "0" and no tag, unlike the "1" that tag() expects from tag rows.
        state.state = "0";
        Analytics.openFragment(InformationListFragment.class.getName(), state);
        Activity list = Robolectric.buildActivity(VideoTemplateActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        // The decor view is used so texts covers the whole window, not only the content view.
        final View root = list.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("射手站位要点"));
        assertTrue(texts(root).contains("上分技巧"));
    }

    @Test
    public void aTickerReboundWithOneHeadlineNoLongerOpensTheOldOnes() {
        Activity from = Robolectric.setupActivity(Activity.class);
        ActivityStack.getInstance().push(from);
        // Inflated with no parent, so the row is laid out only as far as the ticker itself needs.
        View row = LayoutInflater.from(from).inflate(R.layout.hot_message_switch_item, null);
        HotSwitchView ticker = new HotSwitchView();
        ticker.bindView(from, row);
        // Two headlines are bound and reset, then one; the click below lands on child 0 after the
        // second binding.
        ticker.bindData(from, 0, headlines("301", "401"));
        ticker.reset();
        ticker.bindData(from, 0, headlines("501"));
        ticker.reset();
        ((ViewGroup) row.findViewById(R.id.hot_switch)).getChildAt(0).performClick();
        // A null here means the click started no activity, so none of the earlier headlines
        // remains tied to it.
        assertNull(Shadows.shadowOf(from).getNextStartedActivity());
    }

    /**
     * Each BannerBean gets only a detail_id, kept in the order given; nothing else in the bean is
     * set.
     */
    private static HotMessageTypeSwitch headlines(String... ids) {
        HotMessageTypeSwitch headlines = new HotMessageTypeSwitch();
        headlines.conte = new ArrayList<>();
        for (String id : ids) {
            BannerBean banner = new BannerBean();
            banner.detail_id = id;
            headlines.conte.add(banner);
        }
        return headlines;
    }

    /**
     * A slow drag up by the finger; the list settles where it is when the finger lifts.
     */
    public static void drag(View view) {
        // All events share the down time t and are a second apart, so the finger moves 100 px per
        // second; the extra MOVE at the same y before UP brings the speed to zero, so no fling
        // starts.
        long t = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2;
        int[] ys = {view.getHeight() - 10, view.getHeight() - 110, view.getHeight() - 210};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, ys[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, ys[2], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_MOVE, x, ys[2], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, x, ys[2], 0));
        // Idling afterwards lets the list react to the drag, such as asking for the next page,
        // before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    /**
     * What the tag list opened by this intent gets.
     */
    static StateInfo tag(Intent intent) {
        assertEquals(VideoTemplateActivity.class.getName(), intent.getComponent().getClassName());
        // The extra's key is not fixed here: the first extra that is a Bundle is taken as the
        // fragment arguments, with the StateInfo stored under InformationListFragment's class
        // name.
        for (String key : intent.getExtras().keySet()) {
            if (intent.getExtras().get(key) instanceof Bundle) {
                StateInfo state = (StateInfo) intent.getBundleExtra(key).getSerializable(InformationListFragment.class.getName());
                assertEquals("1", state.state);
                return state;
            }
        }
        // Reached when the intent has no Bundle extra at all.
        throw new AssertionError("no argument");
    }

    /**
     * Looks only one level down, in an activity's support fragments or a fragment's child
     * fragments; the first instance of the type wins, and a missing one fails with its simple
     * name.
     */
    static <T extends Fragment> T fragment(Object host, Class<T> type) {
        List<Fragment> fragments = host instanceof FragmentActivity
                ? ((FragmentActivity) host).getSupportFragmentManager().getFragments()
                : ((Fragment) host).getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Scrolls only downward, 50 px at a time and at most 20 times, so a row more than about 1000
     * px below or any row above is not found.
     */
    static void clickText(RecyclerView list, String text) {
        View view = find(list, text);
        for (int i = 0; i < 20 && view == null; i++) {
            list.scrollBy(0, 50);
            view = find(list, text);
        }
        assertNotNull(text, view);
        // The matched text is often not clickable itself, so the walk climbs parents to the first
        // view that has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling runs what the click queued, so the started intent is there for the caller's next
        // check.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first, with a node checked before its children; the whole text must match, and only
     * the TextView's own visibility is checked, not its parents'. Returns null when nothing
     * matches.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
