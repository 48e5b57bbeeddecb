/*
 * Exercises the video tab of MainActivity under Robolectric: set-up opens the tab and waits for
 * the first page, and each test opens rows, follows the started intent into a newly built activity
 * and checks its text, or checks the collection store through FavoriteDao. Started intents come
 * from the application's shadow through next, which takes them in start order and checks the
 * target class; start then builds that activity from the intent and waits for a text. Waiting is
 * polling: await calls its condition, idles the main looper 50 ms and sleeps 20 ms, for up to ten
 * seconds, so background loads get real time to finish. texts and page lay the window out at
 * 1080×1920 before collecting only VISIBLE text, so rows below that height may not yet exist.
 */
package com.zendalia.wzry.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.SignIn;
import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.databases.FavoriteDao;
import com.zendalia.wzry.mode.StateInfo;
import com.zendalia.wzry.ui.activity.OuterDetailActivity;
import com.zendalia.wzry.ui.activity.SeachActivity;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.ui.fragment.video_choice.VideoChoiceChildAdapter;
import com.zendalia.wzry.ui.fragment.video_choice.VideoChoiceDetailActivity;
import com.zendalia.wzry.ui.fragment.video_column.detail.VideoColumnDetailActivity;
import com.zendalia.wzry.ui.fragment.video_competition.detail.CompetitionVideoDetailActivity;
import com.zendalia.wzry.ui.fragment.video_competition.home.CompetitionHeaderVideoAdapter;
import com.zendalia.wzry.ui.fragment.video_competition.list.CompetitionListActivity;
import com.zendalia.wzry.ui.fragment.video_narrate.MySubscriptionFragment;
import com.zendalia.wzry.ui.fragment.video_narrate.NarrateBelowAdapter;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateBean;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateListItemDetailActivity;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.video.JCVideoPlayer;
import com.zendalia.wzry.video.JCVideoPlayerStandard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The video tab as MainActivity shows it, with the stand-in servers up: its four pages and the
 * screens their rows open.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    /**
     * Built again before every test; list() searches its fragments to reach a page's RecyclerView.
     */
    private MainActivity main;
    /**
     * The video tab's pager; its index picks the page that list() and row() read.
     */
    private ViewPager pages;

    @Before
    public void openVideoTab() throws Exception {
        StandInServers.start();
        // a second storage request in one JVM comes back at once without results, and BaseActivity asks again
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The splash is built only for the intent it starts; next(null) takes that intent without
        // checking its class.
        Robolectric.buildActivity(SplashActivity.class).setup();
        main = Robolectric.buildActivity(MainActivity.class, next(null)).setup().get();
        // Clicking rb_two switches MainActivity to the video tab, whose pager and first page are
        // then waited for.
        main.findViewById(R.id.rb_two).performClick();
        pages = (ViewPager) main.findViewById(R.id.video_vp);
        awaitText(main, "韩信野区节奏教学");
    }

    @After
    public void close() {
        // Tests below sign in through the UserManager singleton, so each test ends signed out.
        UserManager.getInstance().logout();
    }

    @Test
    public void showsItsFourPagesAndAPageAgainAfterSwipingAway() throws Exception {
        // The four page labels are checked together with containsAll, in any order.
        assertTrue(texts(main).containsAll(Arrays.asList("最新", "解说", "赛事", "专栏")));
        main.findViewById(R.id.iv_setting_video_icon).performClick();
        // Drawing the decor view to a bitmap on each poll lets the drawer's slide advance until it
        // reports open.
        await(new Callable<Boolean>() {
            public Boolean call() {
                // the drawer slides as the screen draws
                main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
                return ((DrawerLayout) main.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.START);
            }
        });
        // Each page is visited and page 0 visited again last, so the first page must show its rows
        // again after the pager left it.
        page(1, "张大仙");
        page(2, "后羿对线技巧");
        page(3, "更新至18期");
        page(0, "韩信野区节奏教学");

        main.findViewById(R.id.iv_home_seach_video).performClick();
        // next(null) takes the search intent without a class filter so the class check is done
        // here.
        assertEquals(SeachActivity.class.getName(), next(null).getComponent().getClassName());
    }

    @Test
    public void aFeaturedVideoOpensItsDetailWhereThePlayerCollectsIt() throws Exception {
        // row(0, 0) is the first featured row; its inner layout is the view that carries the
        // click.
        row(0, 0).findViewById(R.id.lin_video_choice_child_item_lin).performClick();
        Intent intent = next(VideoChoiceDetailActivity.class);
        assertEquals("v1", ((VideoInfo) intent.getSerializableExtra("video_choice_detail_activity_info")).v_id);
        // The viewer count text shows that the detail bound its VideoInfo; the same text is
        // awaited for the first video in later tests.
        Activity detail = start(intent, "1000人观看");
        ViewGroup related = (ViewGroup) detail.findViewById(R.id.video_choice_detail_lin_lin);
        // The first related video opens another VideoChoiceDetailActivity, checked by its own
        // viewer count.
        related.getChildAt(0).performClick();
        start(next(VideoChoiceDetailActivity.class), "1037人观看");

        // After play the cover is hidden; releaseAllVideos must bring it back.
        JCVideoPlayerStandard player = play(detail);
        assertEquals(View.GONE, player.coverView.getVisibility());
        JCVideoPlayer.releaseAllVideos();
        assertEquals(View.VISIBLE, player.coverView.getVisibility());

        // The player's collect control is found by its label; its first click stores v1, and
        // isNotFavorite returning false means stored.
        View collect = viewWithText(player, "收藏");
        collect.performClick();
        assertFalse(FavoriteDao.getInstance().isNotFavorite("v1"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        collect.performClick();
        // The second click removes v1 again; the idle lets its toast and store change happen
        // before the checks.
        idle();
        assertTrue(FavoriteDao.getInstance().isNotFavorite("v1"));
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBackKeyBringsTheFullScreenPlayerBackIntoThePageAndASecondBackClosesIt() throws Exception {
        row(0, 0).findViewById(R.id.lin_video_choice_child_item_lin).performClick();
        Activity detail = start(next(VideoChoiceDetailActivity.class), "1000人观看");
        JCVideoPlayerStandard player = play(detail);
        ViewGroup header = (ViewGroup) player.getParent();
        int height = player.getHeight();
        viewWithText(player, "全屏").performClick();
        // texts is called for its layout pass, so the player's new height is measured before the
        // assertions.
        texts(detail);
        assertSame(detail.getWindow().getDecorView(), player.getParent());
        // 1920 is the height texts lays the window out at, so full screen means the player fills
        // the decor view.
        assertEquals(1920, player.getHeight());

        // The first back must put the player back into its header at index 0 with its old height,
        // still playing, with the activity not finishing.
        back(detail);
        texts(detail);
        assertSame(header, player.getParent());
        assertEquals(0, header.indexOfChild(player));
        assertEquals(height, player.getHeight());
        assertEquals(View.GONE, player.coverView.getVisibility());
        assertFalse(detail.isFinishing());
        // Only the second back, once the player is in the page, finishes the detail.
        back(detail);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aPageLoadsMoreAtItsEndAndAnOuterVideoOpensItsWebPage() throws Exception {
        // Scrolls until the row with this label shows; on a 20000 px tall layout the whole loaded
        // list is laid out.
        RecyclerView list = scrollToEnd(0, "外站");
        // The last child is the footer, so the second from last is the outer row.
        View outer = list.getChildAt(list.getChildCount() - 2);
        // The collect icon is INVISIBLE on an outer row, so outer videos keep their space but
        // offer no collecting.
        assertEquals(View.INVISIBLE, outer.findViewById(R.id.iv_video_choice_child_item_collection).getVisibility());
        outer.findViewById(R.id.lin_video_choice_child_item_lin).performClick();
        assertEquals("https://content-api.example/wzry/article/v12.html?", next(OuterDetailActivity.class).getStringExtra("url"));
        scrollToEnd(0, "没有更多了");
        // Waiting for the end text loads the remaining items; one adapter item is the footer, so
        // 12 videos remain.
        assertEquals(12, list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void aFeaturedRowsTagListsItsNewsAndItsIconCollectsIt() throws Exception {
        row(0, 1).findViewById(R.id.tv_video_choice_child_item_tag).performClick();
        // The tag list's arguments sit under the extra "fragment_arguments", with the StateInfo
        // stored under InformationListFragment's class name.
        StateInfo state = (StateInfo) next(VideoTemplateActivity.class).getBundleExtra("fragment_arguments")
                .getSerializable(InformationListFragment.class.getName());
        assertEquals("1", state.state);
        assertEquals("出装", state.tag);

        final View icon = row(0, 1).findViewById(R.id.iv_video_choice_child_item_collection);
        // The test keeps the two icon clicks more than a second apart.
        Thread.sleep(1100);
        icon.performClick();
        // The toast is awaited rather than read at once, since it does not appear within the click
        // itself.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "添加收藏".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(FavoriteDao.getInstance().isNotFavorite("v2"));
        Thread.sleep(1100);
        icon.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "取消收藏".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(FavoriteDao.getInstance().isNotFavorite("v2"));
    }

    @Test
    public void videosCollectedOnTwoPagesListInMyCollectionsAndOneUncollectedOnItsPageLeaves() throws Exception {
        // v1 from page 0 is collected first; the wait for it runs after switching to page 2.
        row(0, 0).findViewById(R.id.iv_video_choice_child_item_collection).performClick();
        page(2, "后羿对线技巧");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !FavoriteDao.getInstance().isNotFavorite("v1");
            }
        });
        // Row 2 of page 2 is collected next; two stored items in total show both pages wrote to
        // the same store.
        row(2, 2).findViewById(R.id.iv_video_narrate_below_list_collect).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return FavoriteDao.getInstance().queryAll().size() == 2;
            }
        });

        main.findViewById(R.id.left_no_login_item_4).performClick();
        // The controller is kept so pause and resume can make the collection screen reload its
        // list later.
        ActivityController<VideoTemplateActivity> controller =
                Robolectric.buildActivity(VideoTemplateActivity.class, next(VideoTemplateActivity.class)).setup();
        Activity collect = controller.get();
        viewWithText(collect.getWindow().getDecorView(), "视频").performClick();
        // Child 1 of the collection pager is the video list shown after the tab click.
        View videos = ((ViewPager) collect.findViewById(R.id.vp_collect)).getChildAt(1);
        RecyclerView list = (RecyclerView) videos.findViewById(R.id.rv_collect_list);
        assertTrue(texts(collect).containsAll(Arrays.asList("后羿对线技巧", "韩信野区节奏教学")));
        // The video collected last is the first row.
        assertEquals("后羿对线技巧", ((TextView) list.getChildAt(0).findViewById(R.id.tv_video_choice_child_item_title)).getText());

        // Child 1 is v1, the video collected first, opened from the collection list.
        list.getChildAt(1).findViewById(R.id.lin_video_choice_child_item_lin).performClick();
        Activity detail = start(next(VideoChoiceDetailActivity.class), "1000人观看");
        View uncollect = viewWithText(detail.findViewById(R.id.jcv_video_detail), "收藏");
        uncollect.performClick();
        uncollect.performClick();
        idle();
        // Pausing and resuming reloads the list; after the two clicks on the detail's collect
        // control only one collected video is left.
        controller.pause().resume();
        assertEquals(1, list.getAdapter().getItemCount());
        // Removing v3 directly in the store takes out the other collected video, so after the next
        // resume the list shows its empty view.
        FavoriteDao.getInstance().delete("v3");
        controller.pause().resume();
        assertEquals(View.VISIBLE, videos.findViewById(R.id.tv_collect_empty).getVisibility());
    }

    @Test
    public void aNarratorOpensHisPageAndHisVideoItsDetail() throws Exception {
        page(1, "张大仙");
        // On the narrator page the first child of the list is a nested RecyclerView of narrators.
        RecyclerView narrators = (RecyclerView) list(1).getChildAt(0);
        narrators.getChildAt(0).performClick();
        // The narrator's page is awaited by its video count text.
        Activity narrator = start(next(VideoTemplateActivity.class), "12个视频");
        assertTrue(texts(narrator).contains("张大仙"));

        RecyclerView videos = (RecyclerView) narrator.findViewById(R.id.rv_narrate_info_videos);
        videos.getChildAt(0).performClick();
        Intent intent = next(VideoNarrateListItemDetailActivity.class);
        // The clicked video passes its explain_id and v_id inside one serializable
        // VideoNarrateInfo.
        VideoNarrateBean.VideoNarrateInfo info = (VideoNarrateBean.VideoNarrateInfo)
                intent.getSerializableExtra("video_narrate_list_item_detail_info");
        assertEquals("e1", info.explain_id);
        assertEquals("v1", info.v_id);
        start(intent, "亚瑟新手入门");
    }

    @Test
    public void aMatchVideoOpensItsDetailAndItsTagTheMatch() throws Exception {
        page(2, "后羿对线技巧");
        View row = row(2, 0);
        row.findViewById(R.id.ll_video_narrate_below_list_item).performClick();
        Activity detail = start(next(CompetitionVideoDetailActivity.class), "李白进阶操作");
        assertTrue(texts(detail).contains("韩信野区节奏教学"));

        // Keeps more than a second between the row click and the tag click on the same row.
        Thread.sleep(1100);
        row.findViewById(R.id.tv_video_narrate_below_list_item_tag).performClick();
        Intent intent = next(CompetitionListActivity.class);
        // The tag carries the match id under CompetitionListActivity.COMETITION_ID.
        assertEquals("m1", intent.getStringExtra(CompetitionListActivity.COMETITION_ID));
        Activity match = start(intent, "KPL春季赛");
        assertTrue(texts(match).containsAll(Arrays.asList("常规赛", "露娜月下无限连")));

        // a pull to refresh without a network stops its spinner
        Shadows.shadowOf((ConnectivityManager) match.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) match.findViewById(R.id.competition_video_list_refresh_recycle);
        refresh.setRefreshing(true);
        ((CompetitionListActivity) match).onRefresh();
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void rowsWithoutKeywordsOrCommentCountShowAndCollect() throws Exception {
        // A VideoNarrateInfo with no field set and a VideoInfo with only v_id; binding them must
        // neither throw nor skip the row.
        VideoNarrateBean.VideoNarrateInfo bare = new VideoNarrateBean.VideoNarrateInfo();
        VideoInfo plain = new VideoInfo();
        plain.v_id = "v20";
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        // Each adapter is set and laid out in turn, so each binds its one row; the last one,
        // VideoChoiceChildAdapter, stays in the list.
        for (RecyclerView.Adapter<?> adapter : Arrays.asList(new NarrateBelowAdapter(Arrays.asList(bare), main),
                new CompetitionHeaderVideoAdapter(Arrays.asList(bare), main),
                new VideoChoiceChildAdapter(Arrays.asList(plain), main))) {
            list.setAdapter(adapter);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        // Child 0 is the plain video's row, and collecting it must store v20.
        list.getChildAt(0).findViewById(R.id.iv_video_choice_child_item_collection).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !FavoriteDao.getInstance().isNotFavorite("v20");
            }
        });
    }

    @Test
    public void aColumnOpensItsLatestIssue() throws Exception {
        page(3, "王者周报");
        row(3, 0).performClick();
        // The column opens its detail, awaited by the title of the issue it shows.
        Activity column = start(next(VideoColumnDetailActivity.class), "诸葛亮清线思路");
        assertTrue(texts(column).contains("李白进阶操作"));
    }

    @Test
    public void mySubscriptionsAskForASignInFirst() throws Exception {
        // Nobody is signed in, so the host must finish at once and start a VideoTemplateActivity
        // holding LoginFragment.
        Analytics.openFragment(MySubscriptionFragment.class.getName());
        Activity host = Robolectric.buildActivity(VideoTemplateActivity.class, next(VideoTemplateActivity.class)).setup().get();
        assertTrue(host.isFinishing());
        assertEquals(LoginFragment.class.getName(), next(VideoTemplateActivity.class).getStringExtra("fragment_name"));

        // After signing in, the same call shows the subscriptions, with one narrator listed and
        // another not.
        SignIn.as("13800000002");
        Analytics.openFragment(MySubscriptionFragment.class.getName());
        Activity subscriptions = start(next(VideoTemplateActivity.class), "12个视频");
        assertTrue(texts(subscriptions).containsAll(Arrays.asList("我的订阅", "梦泪")));
        assertFalse(texts(subscriptions).contains("阿泰"));

        // a user who follows nobody
        UserManager.getInstance().logout();
        // A new user follows nobody, so the page shows its no-data text.
        AccountScreensTest.signInNewUser();
        Analytics.openFragment(MySubscriptionFragment.class.getName());
        start(next(VideoTemplateActivity.class), "暂无数据");
    }

    /**
     * Waits until the text is both in the window and inside this page's own list, since the window
     * alone could match another page the pager keeps.
     */
    private void page(final int index, final String text) throws Exception {
        pages.setCurrentItem(index);
        await(new Callable<Boolean>() {
            public Boolean call() {
                List<String> shown = new ArrayList<>();
                collect(list(index), shown);
                return texts(main).contains(text) && shown.contains(text);
            }
        });
    }

    /**
     * Drags the page's list to its end on a screen tall enough for all of it, until text shows.
     */
    private RecyclerView scrollToEnd(int index, final String text) throws Exception {
        // Each poll lays out the root at 20000 px tall so every loaded row exists, then a
        // one-pixel scroll, stopped at once, gives the list a scroll to react to.
        final RecyclerView list = list(index);
        await(new Callable<Boolean>() {
            public Boolean call() {
                View root = list.getRootView();
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 20000);
                List<String> shown = new ArrayList<>();
                collect(list, shown);
                list.smoothScrollBy(0, 1);
                list.stopScroll();
                return shown.contains(text);
            }
        });
        return list;
    }

    /**
     * Index 0 to 3 maps to the four page fragment types in order; it searches the child fragments
     * of every top-level fragment and reads the page's recyclerView through PagedListFragment.
     * Fails when the page was not created yet.
     */
    private RecyclerView list(int index) {
        Class<?> type = new Class<?>[]{com.zendalia.wzry.ui.fragment.video_choice.VideoChoiceFragment.class,
                com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateFragment.class,
                com.zendalia.wzry.ui.fragment.video_competition.home.SplendidVideoCompetitionFragment.class,
                com.zendalia.wzry.ui.fragment.video_column.home.VideoColumnFragment.class}[index];
        for (Fragment group : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : group.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) {
                    return ((PagedListFragment) page).recyclerView;
                }
            }
        }
        throw new AssertionError("no page " + index);
    }

    /**
     * When the list's first child is itself a RecyclerView, a header row of narrators, row indexes
     * shift by one; for example row(2, 2) on such a page returns child 3. Only laid-out children
     * can be returned.
     */
    private View row(int page, int index) {
        RecyclerView list = list(page);
        return list.getChildAt(list.getChildAt(0) instanceof RecyclerView ? index + 1 : index);
    }

    private static JCVideoPlayerStandard play(Activity detail) {
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) detail.findViewById(R.id.jcv_video_detail);
        // A 60000 ms duration is registered for this one URL so ShadowMediaPlayer can prepare it;
        // this only works for details whose video has that URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://content-api.example/video/video1.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        viewWithText(player, "播放").performClick();
        idle();
        return player;
    }

    private static void back(Activity activity) {
        // Both DOWN and UP are sent, as a real key press does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static Intent next(Class<?> expected) {
        // The application's shadow records starts from any context, so intents from every activity
        // built here come back in start order.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        if (expected != null) {
            assertEquals(expected.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent, String text) throws Exception {
        // The activity type is loaded from the intent's component name, so start works for any
        // activity the app started.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        awaitText(activity, text);
        return activity;
    }

    private static void awaitText(final Activity activity, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return texts(activity).contains(text);
            }
        });
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Ten seconds of wall time; the condition is checked before each idle, so one that already
        // holds returns without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not shown in time");
            }
            idle();
            // Sleeping lets background threads finish work the next idle can then deliver.
            Thread.sleep(20);
        }
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 50 ms, moving the looper's clock forward by
        // that much.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The layout pass places views added since the last one and lets RecyclerViews create
        // their rows before texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, unlike HomeTabTest.find, which only
        // checks the TextView itself.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View viewWithText(View view, String text) {
        // contentEquals compares with any CharSequence the TextView holds; no visibility check is
        // made, and the first match found depth-first is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
