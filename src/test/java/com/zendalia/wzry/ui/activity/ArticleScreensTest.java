/*
 * Exercises the article detail screen and the plain outer page screen against the servers that
 * StandInServers starts. The first test follows one article end to end. The detail screen loads
 * its page URL, and the test fetches that page over HTTP. It pulls out the data the page hands to
 * the JavaScript bridge and invokes the bridge itself. It then checks collecting, sharing, the tag
 * list, the phone form, a download, and the error and retry views. texts and waitFor are public
 * helpers that other screen tests reuse. texts lists the visible text in a view tree, and waitFor
 * polls a condition while background work and the main looper run.
 */
package com.zendalia.wzry.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.databases.CollectDao;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.content.updata.HjAppDownload;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.ui.fragment.ForgetPasswordFragmentOne;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

    @Before
    public void startStandIns() {
        StandInServers.start();
    }

    @Test
    public void articleLoadsItsPageWhichFillsTheArticleAndItIsCollectedSharedAndTagged() throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        ActivityStack.getInstance().push(from);
        MessageMode message = new MessageMode();
        message.detail_id = "102";
        // The detail screen is started from the activity on top of ActivityStack. Its intent is
        // therefore read from that activity's shadow and used to build the real screen.
        OuterDetailActivitiy.startDetailActvity(message);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        OuterDetailActivitiy detail = Robolectric.buildActivity(OuterDetailActivitiy.class, intent).setup().get();

        ViewGroup container = (ViewGroup) detail.findViewById(R.id.webview_raltaive_layout);
        // The WebView is found by type among the container's children; if several match, the last
        // one wins.
        WebView web = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof WebView) {
                web = (WebView) container.getChildAt(i);
            }
        }
        // The library WebView wraps a platform WebView, and that view's shadow records the loaded
        // URLs, the clients and the bridge objects.
        android.webkit.WebView system = (android.webkit.WebView) web.getView();
        ShadowWebView shadow = Shadows.shadowOf(system);
        String url = shadow.getLastLoadedUrl();
        // The detail id 102 becomes the page name, and a query follows it.
        assertTrue(url, url.startsWith("https://content-api.example/wzry/article/102.html?"));
        View collect = detail.findViewById(R.id.tb_collect);
        // The collect button stays hidden until the page's data has reached the bridge.
        assertFalse(collect.getVisibility() == View.VISIBLE);

        // the page as the stand-in serves it: its getServerData() hands the article to the bridge
        String html;
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the Scanner return the whole stream as one token.
            html = s.useDelimiter("\\A").next();
        }
        assertTrue(html.contains("<title>打野入门：前期刷野路线</title>"));
        // Captures the quoted argument of the page's zendalia.getServerData call. The lazy match
        // stops at the first quote not preceded by a backslash, so escaped quotes inside the JSON
        // stay in. An empty literal "" has no character before its closing quote, so it would not
        // match.
        Matcher call = Pattern.compile("zendalia\\.getServerData\\((\".*?[^\\\\]\")\\)").matcher(html);
        assertTrue(call.find());
        shadow.getWebViewClient().onPageFinished(system, url);
        Object bridge = shadow.getJavascriptInterface("zendalia");
        // Gson parses the captured literal as a JSON string, turning its escapes back into the
        // text the page's script passes. The bridge method is then called by reflection on the
        // object registered under "zendalia".
        bridge.getClass().getMethod("getServerData", String.class).invoke(bridge, new Gson().fromJson(call.group(1), String.class));
        assertEquals(View.VISIBLE, collect.getVisibility());

        // collect, then collect again to drop it
        CollectDao collects = CollectDao.getInstance(detail);
        // The first click stores the article with the title and keyword that the bridge data
        // carried; the second click removes it again.
        collect.performClick();
        assertTrue(collects.isCollected("102"));
        assertEquals("打野入门：前期刷野路线", collects.queryAll().get(0).title);
        assertEquals("打野", collects.queryAll().get(0).keyword_name);
        collect.performClick();
        assertFalse(collects.isCollected("102"));

        detail.findViewById(R.id.tb_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // a page reached by a link in the article, whose URL has no query, is shared too
        ShadowDialog.getLatestDialog().dismiss();
        // A URL without a query, as a link inside the article would load, must still allow
        // sharing.
        shadow.getWebViewClient().onPageFinished(system, "http://content-api.example/wzry/article/101.html");
        detail.findViewById(R.id.tb_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the page's tag link opens the news under that tag
        bridge.getClass().getMethod("startBiaoQian", String.class).invoke(bridge, "打野");
        // startBiaoQian starts VideoTemplateActivity for the tag. The list loads over the network,
        // so the test first waits for the tagged article. It then checks the "#" tag label and
        // that an article without the tag is absent.
        Intent tag = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoTemplateActivity.class.getName(), tag.getComponent().getClassName());
        final Activity tagList = Robolectric.buildActivity(VideoTemplateActivity.class, tag).setup().get();
        waitFor(() -> texts(tagList.getWindow().getDecorView()).contains("打野入门：前期刷野路线"));
        assertTrue(texts(tagList.getWindow().getDecorView()).contains("#打野"));
        assertFalse(texts(tagList.getWindow().getDecorView()).contains("辅助出装思路分享"));

        // the page's bind-phone button opens the phone form
        bridge.getClass().getMethod("boundPhone").invoke(bridge);
        // boundPhone opens the generic fragment host with the phone form named in its
        // fragment_name extra.
        assertEquals(ForgetPasswordFragmentOne.class.getName(), Shadows.shadowOf(detail).getNextStartedActivity()
                .getStringExtra("fragment_name"));

        // a download from the page lands in the download folder
        final File apk = new File(Environment.getExternalStorageDirectory(), HjAppDownload.DOWNLOAD_DIR + "/下载应用_"
                + ("http://content-api.example/img/game.apk".hashCode() & 0x7fffffff) + ".apk");
        // The expected name is the download directory, a fixed prefix, and the URL's hash code
        // with its sign bit cleared, so the number is never negative; a hash of -5 would give
        // 2147483643. The download runs in the background, hence the wait for a non-empty file.
        shadow.getDownloadListener().onDownloadStart("http://content-api.example/img/game.apk", "", "", "", 0);
        waitFor(() -> apk.length() > 0);

        // a failed load shows the error page; its retry shows the loading one
        shadow.getWebViewClient().onReceivedError(system, -2, "net", url);
        // After onReceivedError with -2, the platform's host-lookup error code, the error view is
        // visible. Its retry button swaps it for the loading view.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.error_view).getVisibility());
        detail.findViewById(R.id.tv_again_load).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.loading_view).getVisibility());

        detail.findViewById(R.id.tb_close).performClick();
        assertTrue(detail.isFinishing());
    }

    /**
     * Collects the text of every visible TextView in the tree, depth first. A view that is not
     * visible hides its whole subtree, and a tree with no text views yields an empty list.
     * Visibility is checked on each view alone, not on its ancestors above the given root.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /**
     * Polls up to 400 times: each round sleeps 20 ms of real time for background threads, then
     * runs 20 ms of queued main-looper work, about 8 seconds in all. The condition is checked once
     * more at the end, so a timeout fails the test with an assertion error instead of returning.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    @Test
    public void outerPageShowsItsUrlUnderItsTitleAndBackCloses() {
        // Resets the static stack index shared with other tests before the screen is built.
        ActivityStack.currentIndex = 0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OuterDetailActivity.class);
        intent.putExtra("title", "KPL春季赛第一周精彩回顾");
        intent.putExtra("url", "http://content-api.example/video/kpl1.mp4");
        // The screen shows the title extra in its title view and loads the url extra unchanged.
        OuterDetailActivity outer = Robolectric.buildActivity(OuterDetailActivity.class, intent).setup().get();
        assertEquals("KPL春季赛第一周精彩回顾", ((TextView) outer.findViewById(R.id.tv_outer_detail_title)).getText());
        WebView web = (WebView) outer.findViewById(R.id.x5wb_outer_detail);
        assertEquals("http://content-api.example/video/kpl1.mp4",
                Shadows.shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        // A back key press finishes the screen.
        outer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(1, 1, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        assertTrue(outer.isFinishing());

        // The same intent without a url makes the screen finish during setup.
        intent.removeExtra("url");
        assertTrue(Robolectric.buildActivity(OuterDetailActivity.class, intent).setup().get().isFinishing());
    }
}
