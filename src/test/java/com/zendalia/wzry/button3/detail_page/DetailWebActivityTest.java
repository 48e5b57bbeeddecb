/*
 * Exercises DetailWebActivity and its JavaScript bridge DetailWebPresenter, registered under the
 * name wanme. It covers loading with the access token, back and refresh events, the login and
 * phone-binding callbacks, picture preview and page jumps, photo upload through the censor, retry,
 * and share. Tests call bridge methods directly, as a page would, then read ShadowWebView's last
 * loaded URL to see which javascript: callback the activity sent back. The test registers itself
 * on EventBus to collect RefreshLiaoMe events, and resets the static ActivityStack before each
 * test so screens from earlier tests do not change where back leads.
 */
package com.zendalia.wzry.button3.detail_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.albumlibrary.bean.PhotoBean;
import com.zendalia.albumlibrary.manager.AlbumManager;
import com.zendalia.stub.StandInServer;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.SignIn;
import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.net.LocalServer;
import com.zendalia.wzry.mode.RefreshLiaoMe;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.ui.fragment.ForgetPasswordFragmentOne;
import com.zendalia.wzry.ui.fragment.LoginFragment;
import com.zendalia.wzry.ui.photo.PhotoPickHelper;
import com.zendalia.wzry.ui.photo.PhotoPreviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DetailWebActivityTest {

    private static final String PAGE = "https://board-site.example/d/2";

    /**
     * Filled by onRefresh; a new test instance starts with it empty.
     */
    private final List<RefreshLiaoMe> refreshes = new ArrayList<>();

    @Before
    public void startStandIns() {
        StandInServers.start();
        ActivityStack.currentIndex = 0;
        if (ActivityStack.getInstance().getActivities() != null) {
            // screens other tests left behind
            ActivityStack.getInstance().getActivities().clear();
        }
        // Registered here and unregistered in signOut, so an old test instance never keeps
        // receiving later tests' events.
        EventBus.getDefault().register(this);
    }

    @After
    public void signOut() {
        EventBus.getDefault().unregister(this);
        UserManager.getInstance().logout();
    }

    @Subscribe
    public void onRefresh(RefreshLiaoMe event) {
        refreshes.add(event);
    }

    @Test
    public void aPostPageLoadsWithTheUsersTokenAndShowsOnceFinished() throws Exception {
        String token = SignIn.as("13800000002").getAccessToken();
        DetailWebActivity activity = open(PAGE);
        ShadowWebView web = web(activity);
        // The user's token goes in as the first query parameter, with more parameters after it.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(PAGE + "?access_token=" + token + "&"));
        assertTrue(web.getJavascriptInterface("wanme") instanceof DetailWebPresenter);
        // Until the page finishes, the loading view shows and the web view stays invisible.
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());

        // The shadow web view loads nothing, so the client's onPageFinished is called by hand.
        web.getWebViewClient().onPageFinished((WebView) activity.webView.getView(), web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.INVISIBLE, activity.loadingView.getVisibility());
    }

    @Test
    public void backLeavesThePageAndRefreshesTheForumOnlyWhenThePageAskedForIt() {
        DetailWebActivity plain = open(PAGE);
        // Back with no refresh requested: the activity finishes and posts no event.
        plain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(1, 1, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        assertTrue(plain.isFinishing());
        assertTrue(refreshes.isEmpty());
        // MainActivity was not on the stack, so the app starts again from the launcher.
        assertEquals(SplashActivity.class.getName(),
                next(plain).getComponent().getClassName());

        DetailWebActivity posted = open(PAGE);
        // Once the page calls setRefresh, back posts exactly one RefreshLiaoMe with isRefresh set.
        bridge(posted).setRefresh();
        posted.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(2, 2, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        assertTrue(posted.isFinishing());
        assertEquals(1, refreshes.size());
        assertTrue(refreshes.get(0).isRefresh);
    }

    @Test
    public void thePagesLoginGetsTheTokenBackAndALaterSignOutIsHarmless() throws Exception {
        DetailWebActivity activity = open(PAGE);
        // The page's login opens LoginFragment; signing in afterwards makes the activity call
        // loginCallback with the user JSON, token included.
        bridge(activity).login();
        assertEquals(LoginFragment.class.getName(), fragmentOf(next(activity)));

        String token = SignIn.as("13800000001").getAccessToken();
        String callback = web(activity).getLastLoadedUrl();
        assertTrue(callback, callback.startsWith("javascript:loginCallback('{"));
        assertTrue(callback, callback.contains("\"access_token\":\"" + token + "\""));

        // A later sign-out must not close the page.
        UserManager.getInstance().logout();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void boundPhoneOpensThePhoneFormForAResultAndHandsItToThePage() {
        DetailWebActivity activity = open(PAGE);
        bridge(activity).boundPhone();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // Phone binding is started for a result with request code 201, through
        // ForgetPasswordFragmentOne.
        assertEquals(201, request.requestCode);
        assertEquals(ForgetPasswordFragmentOne.class.getName(), fragmentOf(request.intent));

        // With result code 200 the form's JSON goes to boundPhoneCallback unchanged.
        shadow.receiveResult(request.intent, 200,
                new Intent().putExtra(DetailWebPresenter.EXTRA_BOUND_PHONE_RESULT, "{\"code\":0,\"phone_number\":\"13800000009\"}"));
        assertEquals("javascript:boundPhoneCallback('{\"code\":0,\"phone_number\":\"13800000009\"}')",
                web(activity).getLastLoadedUrl());

        // On cancel the page gets code 1 with an empty phone number and an empty error message.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:boundPhoneCallback('{\"code\":1,\"phone_number\":\"\",\"error_msg\":\"\"}')",
                web(activity).getLastLoadedUrl());
    }

    @Test
    public void thePageOpensPicturesAndTheMainScreen() {
        DetailWebActivity activity = open(PAGE);
        DetailWebPresenter bridge = bridge(activity);
        // Start index 5 lies outside the two pictures, and the preview opens at index 0.
        bridge.previewPhoto("[\"http://board-site.example/img/a.png\",\"http://board-site.example/img/b.png\"]", 5);
        Intent preview = next(activity);
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, ((ArrayList<?>) preview.getSerializableExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST)).size());
        assertEquals(0, preview.getIntExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST_INDEX, -1));

        bridge.jumpPager("1", "1", "", "");
        Intent main = next(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Pages past 5 need a signed-in user.
        bridge.jumpPager("1", "7", "", "");
        assertEquals(LoginFragment.class.getName(), fragmentOf(next(activity)));
        // With every field empty the bridge starts nothing and shows a toast instead.
        bridge.jumpPager("", "", "", "");
        ShadowLooper.idleMainLooper();
        assertEquals("服务器也不知道要去哪里了呢...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePagesPhotoPickUploadsAndTheCensorRefusesASkinColouredPhotoAndPassesABlueOne() throws Exception {
        // PhotoPickHelper is one instance per application, so it is released before and after the
        // test.
        PhotoPickHelper.getInstance(RuntimeEnvironment.getApplication()).release();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DetailWebActivity activity = open(PAGE);
        bridge(activity).selectPhone(2);
        // what the album hands back: a skin-coloured photo, then a blue one
        ArrayList<PhotoBean> photos = new ArrayList<>();
        // Two 8x8 PNGs, each filled with one colour; pixel i goes to column i % 8 and row i / 8.
        for (int rgb : new int[]{0xe0ac8c, 0x3366cc}) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64; i++) {
                image.setRGB(i % 8, i / 8, rgb);
            }
            File file = File.createTempFile("photo", ".png");
            ImageIO.write(image, "png", file);
            PhotoBean photo = new PhotoBean();
            photo.path = file.getAbsolutePath();
            photos.add(photo);
        }
        // Hands the photos to the album callback as if the user had chosen them.
        AlbumManager.getCallback().onPhotosChosen(photos);
        final ShadowWebView web = web(activity);
        LocalServer.await(() -> web.getLastLoadedUrl().startsWith("javascript:selectPhoneCallback("));
        assertTrue(ShadowToast.showedToast("你的图片太...服务器不好意思了呢"));
        // Uploads are named by how many requests the upload endpoint has recorded, so the blue
        // photo, uploaded last, is upload_N with N the record count; the callback's img array must
        // hold only that name.
        String blue = "upload_" + StandInServer.records("/wzry/upload/image").size() + ".png";
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().matches(".*\"img\":\\[\"[^\"]*" + blue + "\"].*"));
        PhotoPickHelper.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    @Test
    public void theTokenGoesOnlyToTheAppsOwnPages() throws Exception {
        SignIn.as("13800000002");
        ShadowWebView outside = web(open("http://outside.example/page"));
        // A page outside the app's own forum gets an empty access_token even while signed in.
        assertTrue(outside.getLastLoadedUrl(), outside.getLastLoadedUrl().startsWith("http://outside.example/page?access_token=&"));
        // This address differs from PAGE only in using http instead of https, and it gets no token
        // either.
        ShadowWebView plain = web(open("http://board-site.example/d/2"));
        assertTrue(plain.getLastLoadedUrl(), plain.getLastLoadedUrl().startsWith("http://board-site.example/d/2?access_token=&"));
        // A forum page that links on to another site: that site's login gets no token.
        DetailWebActivity activity = open(PAGE);
        // The forum page navigates on to another site, so the login that follows hands back an
        // empty token.
        activity.webView.loadUrl("http://outside.example/page");
        bridge(activity).login();
        SignIn.as("13800000001");
        assertTrue(web(activity).getLastLoadedUrl(), web(activity).getLastLoadedUrl().contains("\"access_token\":\"\""));
    }

    @Test
    public void withoutAnAddressOrOfflineTheErrorPageShowsAndRetryLoadsThePageOnce() {
        // With no url extra, the activity stays open and shows the error page with its retry
        // button.
        DetailWebActivity noUrl = Robolectric.buildActivity(DetailWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailWebActivity.class)).setup().get();
        assertFalse(noUrl.isFinishing());
        assertTrue(noUrl.findViewById(R.id.tv_again_load).isShown());

        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = Shadows.shadowOf(manager);
        // A null active network makes the activity show the error page instead of loading; the
        // network is restored before retry.
        network.setActiveNetworkInfo(null);
        DetailWebActivity activity = Robolectric.buildActivity(DetailWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailWebActivity.class).putExtra("url", PAGE)).setup().get();
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.tv_again_load).isShown());
        network.setActiveNetworkInfo(online);
        activity.findViewById(R.id.tv_again_load).performClick();
        assertEquals(3, activity.contentLayout.getChildCount());
        String loaded = web(activity).getLastLoadedUrl();
        // Retry adds access_token only once: its first and last positions must be the same.
        assertEquals(loaded, loaded.indexOf("access_token="), loaded.lastIndexOf("access_token="));
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
    }

    @Test
    public void thePagesShareCallFromTheBridgeThreadShowsTheShareBoard() throws Exception {
        final DetailWebPresenter bridge = bridge(open(PAGE));
        // The web view's JavaScript bridge calls in on a thread of its own.
        Thread thread = new Thread(() -> bridge.share("新赛季打野怎么玩", "打野思路", PAGE, ""));
        thread.start();
        thread.join();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds the activity with url, title and need_show_title false, and fails at once if no web
     * view was created.
     */
    private static DetailWebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailWebActivity.class)
                .putExtra("url", url).putExtra("title", "新赛季打野怎么玩").putExtra("need_show_title", false);
        DetailWebActivity activity = Robolectric.buildActivity(DetailWebActivity.class, intent).setup().get();
        assertNotNull(activity.webView);
        return activity;
    }

    /**
     * The next screen started, past the platform's permission requests.
     */
    private static Intent next(Activity activity) {
        Intent intent;
        do {
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /**
     * DetailWebActivity.webView wraps a platform WebView, reached through getView, which the
     * shadow inspects.
     */
    private static ShadowWebView web(DetailWebActivity activity) {
        return Shadows.shadowOf((WebView) activity.webView.getView());
    }

    /**
     * Returns the object registered as wanme, the same one a page's script calls into.
     */
    private static DetailWebPresenter bridge(DetailWebActivity activity) {
        return (DetailWebPresenter) web(activity).getJavascriptInterface("wanme");
    }

    /**
     * Screens named by fragment open inside VideoTemplateActivity, which reads the fragment_name
     * extra; this fails for any other screen.
     */
    private static String fragmentOf(Intent intent) {
        assertEquals(VideoTemplateActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("fragment_name");
    }
}
