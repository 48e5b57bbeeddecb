/*
 * Drives the post editor end to end under Robolectric, with the servers started by
 * StandInServers.start() answering its requests. setUp opens the editor with a forum tag, as the
 * forum tab's write button does, and keeps the title and body fields for the tests. Each test
 * types into those fields, then taps toolbar buttons through the helpers at the bottom. Every
 * result that arrives off the main thread (an inserted picture, a toast, the adapter of the album
 * grid) is awaited by polling with LocalServer.await rather than by fixed sleeps. A successful
 * publish starts DetailWebActivity, and its page is fetched over HTTP to count what was uploaded.
 */
package com.zendalia.wzry.button3.eidtpost;

import com.zendalia.wzry.SignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zendalia.albumlibrary.AlbumRes.IdRes;
import com.zendalia.albumlibrary.activity.CameraActivity;
import com.zendalia.albumlibrary.activity.FolderActivity;
import com.zendalia.albumlibrary.activity.FolderActivityTest;
import com.zendalia.albumlibrary.ui.FileUtils;
import com.zendalia.wzry.MainActivityTest;
import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.button3.detail_page.DetailWebActivity;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.net.LocalServer;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.ui.fragment.ForgetPasswordFragmentOne;
import com.zendalia.wzry.ui.photo.PhotoPickHelper;
import com.zendalia.wzry.utils.SpUtil;
import com.tencent.wsbq.sgame.gl.wx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class EditPostActivityTest {

    /**
     * The one application shared by the editor, the camera and album screens, so its shadow
     * records every activity they start and every permission the test grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private EditPostActivity activity;
    private EditText title;
    private EditText body;

    @Before
    public void setUp() {
        StandInServers.start();
        MainActivityTest.forgetFileProviderRoots();
        // With currentIndex at -1 a screen sends the user through SplashActivity and finishes (see
        // BaseActivityTest), so 0 lets the editor open directly.
        ActivityStack.currentIndex = 0;
        // Publishing opens the phone binding screen instead when this flag is 1; the validation
        // test sets it to 1 itself later in the test.
        SpUtil.setInt("force_bound_phone", 0);
        // The pick helper and the album keep the application of the test that first used them.
        PhotoPickHelper.getInstance(app).release();
        // As the forum tab's write button opens it.
        Intent intent = new Intent(app, EditPostActivity.class).putExtra("wzryTagId", "7");
        // setup() runs create, start and resume, so the views exist and the toolbar buttons
        // respond to clicks.
        activity = Robolectric.buildActivity(EditPostActivity.class, intent).setup().get();
        title = (EditText) activity.findViewById(R.id.edit_title_et);
        body = (EditText) activity.findViewById(R.id.start_perform_tv);
    }

    /**
     * Allows three pictures in all: the camera adds one, which leaves two album slots. Three album
     * pictures are tapped; the third is refused with the limit toast. Of the two picked, the
     * censor rejects the skin-coloured one, so the body and the published page each end up with 1
     * + 1 = 2 images.
     */
    @Test
    public void cameraAndAlbumPicturesGoIntoTheBodyAndUpWithThePostWhichOpens() throws Exception {
        // Signs out first so a session left by an earlier test does not stand in place of this
        // sign-in; when signed out the forum refuses the post (see the next test).
        UserManager.getInstance().logout();
        SignIn.as("13800000001");
        title.setText("晒图");
        body.setText("今天的战绩");
        // The cursor sits at the end of the text, so pictures are inserted after it, which is why
        // the body must start with the text, a newline and then "<img>".
        body.setSelection(body.length());

        // 拍照: the camera permission, then the camera writes the photo.
        tapAddPicture(0, Manifest.permission.CAMERA);
        // The camera screen is built from the intent the editor started once permission was
        // granted.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        // CameraActivity asks a camera app for a photo at the EXTRA_OUTPUT uri; the test acts as
        // that app by writing a JPEG under the uri's last path segment, then returns RESULT_OK.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(image(0x3366cc), "jpg",
                new File(FileUtils.getPhotoDirectory(), output.getLastPathSegment()));
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        awaitImages(1);

        // 相册选择: two slots are left, so two of three are picked; the censor refuses the skin-coloured one.
        FolderActivityTest.MediaProvider.rows = new Object[][]{row("a.png", 3, 0x3366cc), row("b.png", 2, 0xe0ac8c),
                row("c.png", 1, 0x3366cc)};
        // Registering the provider under MediaStore.AUTHORITY makes the album's media queries
        // return the three rows above.
        Robolectric.buildContentProvider(FolderActivityTest.MediaProvider.class).create(MediaStore.AUTHORITY);
        tapAddPicture(1, Manifest.permission.READ_EXTERNAL_STORAGE);
        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        final GridView grid = (GridView) folder.findViewById(IdRes.folder_grid);
        // The grid's adapter is set only once the album has loaded, so clicking earlier would
        // fail.
        LocalServer.await(() -> grid.getAdapter() != null);
        // getView with a null convertView builds a fresh cell for each position, whose check box
        // is clicked as a user would tick it.
        for (int i = 0; i < 3; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(IdRes.iv_check).performClick();
        }
        assertEquals("最多选择2张图片！", ShadowToast.getTextOfLatestToast());
        folder.findViewById(IdRes.bottom_title_complete).performClick();
        // The censor's answer comes back asynchronously, after completion is tapped.
        awaitToast("你的图片太...服务器不好意思了呢");
        awaitImages(2);
        assertTrue(body.getText().toString().startsWith("今天的战绩\n<img>"));

        Intent detail = publish();
        assertEquals("晒图", detail.getStringExtra("title"));
        assertTrue(activity.isFinishing());
        String page = fetch(detail.getStringExtra("url"));
        // Splitting on the upload tag yields one more piece than there are matches, provided text
        // follows the last one: for example, 2 tags give 3 pieces, so 3 - 1 = 2. The page is the
        // assertion message so a mismatch shows it.
        assertEquals(page, 2, page.split("<img src=\"http://[^\"]*/img/upload_\\d+\\.jpg\">").length - 1);
        assertTrue(page, page.contains("<h1>晒图</h1>") && page.contains("今天的战绩"));
    }

    /**
     * The title is cut at 20 characters: the 24-character text keeps its first 20, and the counter
     * reads "20/20". A title of spaces only counts as empty. The checks run in a fixed order:
     * empty title, empty body, refusal while signed out, then the phone binding requirement.
     */
    @Test
    public void checksTitleBodyAndPhoneBeforePublishingAndWarnsBeforeLeaving() throws Exception {
        UserManager.getInstance().logout();
        title.setText("一二三四五六七八九十一二三四五六七八九十多出来的");
        assertEquals(20, title.length());
        assertEquals("20/20", ((TextView) activity.findViewById(R.id.text_num_tv)).getText().toString());
        title.setText("   ");
        body.setText("内容");
        tapPublish();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        title.setText("标题");
        body.setText("");
        tapPublish();
        assertEquals("写点内容吧，发个图也好啊", ShadowToast.getTextOfLatestToast());

        // Signed out the forum refuses the post and the editor stays.
        body.setText("内容");
        tapPublish();
        awaitToast("发布失败");
        assertFalse(activity.isFinishing());

        // With a bound phone required and none on record, the phone binding screen opens instead.
        SpUtil.setInt("force_bound_phone", 1);
        tapPublish();
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoTemplateActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.toUri(0).contains(ForgetPasswordFragmentOne.class.getName()));

        // The back tap must come more than a second after the last publish tap; the back key right
        // after it gets no such pause, and it is this second press in quick succession that
        // finishes the editor.
        Thread.sleep(1100);
        activity.findViewById(R.id.title_bar_back).performClick();
        assertEquals("再按一次退出，系统不会保存内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emojiPanelOpensBelowTheBodyAndTypesIntoIt() throws Exception {
        View panel = activity.findViewById(R.id.ll_face_container);
        activity.findViewById(R.id.cb_smile).performClick();
        // Advances the main looper by 300 ms so work the smile button posts with a delay has run
        // before the panel is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.getLayoutParams().height > 0);
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.fl_emoji_contanier);
        // The emoji panel is the container's first child; the first page of its ViewPager holds
        // the grid whose item 0 types "[微笑]".
        ViewPager pages = (ViewPager) container.getChildAt(0).findViewById(R.id.viewPager);
        GridView firstPage = (GridView) pages.getChildAt(0).findViewById(R.id.eg_gridView);
        firstPage.performItemClick(null, 0, 0);
        assertEquals("[微笑]", body.getText().toString());

        // A pause of over a second before tapping outside the panel, as before every tap in these
        // tests; the tap on the parent view hides it again.
        Thread.sleep(1100);
        activity.findViewById(R.id.parent_view).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * Opens the add-picture sheet and picks item 0 (camera) or 1 (album, whose label is asserted),
     * then answers the permission request. Robolectric does not answer permission requests itself,
     * so the permission is granted on the shadow and the result is delivered by calling
     * onRequestPermissionsResult directly.
     */
    private void tapAddPicture(int item, String permission) throws Exception {
        Thread.sleep(1100);
        activity.findViewById(R.id.cb_add_pic).performClick();
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("相册选择", ((TextView) sheet.getChildAt(1)).getText().toString());
        sheet.getChildAt(item).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(permission);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private void tapPublish() throws Exception {
        Thread.sleep(1100);
        activity.findViewById(R.id.title_bar_cancle).performClick();
    }

    /**
     * Taps publish and waits for the success toast, then returns the intent for the detail page
     * that the editor starts next.
     */
    private Intent publish() throws Exception {
        tapPublish();
        awaitToast("发布成功");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailWebActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    private void awaitImages(final int count) throws Exception {
        // Counts images by splitting on "</img>": "t<img>p</img>\n" gives two pieces, which meets
        // a count of 1. String.split drops a trailing empty piece, so a body ending exactly on the
        // tag gives one piece fewer.
        LocalServer.await(() -> body.getText().toString().split("</img>").length > count);
    }

    private static void awaitToast(final String text) throws Exception {
        LocalServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A 40 by 30 image in one colour: 1200 pixels, with i % 40 as the column and i / 40 as the
     * row, so every pixel is set once.
     */
    private static BufferedImage image(int rgb) {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 1200; i++) {
            image.setRGB(i % 40, i / 40, rgb);
        }
        return image;
    }

    /**
     * Writes a PNG of the colour to Pictures/Post on external storage and returns the values the
     * media provider serves for it; the date appears twice.
     */
    private static Object[] row(String name, int date, int rgb) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/Post/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(image(rgb), "png", file);
        return new Object[]{file.getAbsolutePath(), name, date, date, 6000, "40", "30"};
    }

    private static String fetch(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // response as one token; an empty response makes next() throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }
}
