/*
 * End-to-end tests of the account screens against the servers StandInServers starts. They cover
 * sign-in by phone and by a QQ answer, registration with avatar and nickname, password reset,
 * phone binding, avatar upload and the nickname limit. Every page opens through
 * Analytics.openFragment, which asks the application to start VideoTemplateActivity. started()
 * takes that intent and builds the host, so each tap that leads to a new page is followed by a
 * call to started(). Server answers arrive asynchronously, so tests wait through LocalServer.await
 * with conditions from finishing, toast or their own Callable. setUp and signOut stop the
 * signed-in user, ActivityStack and its index from leaking between tests.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.stub.StandInServer;
import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.account.UserApi;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.mode.LoginSuccessBean;
import com.zendalia.wzry.share.ShareConfig;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.ui.photo.PhotoPickHelper;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.UrlConfig;
import com.tencent.wsbq.sgame.gl.wx.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static com.zendalia.wzry.framework.net.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() {
        StandInServers.start();
        ActivityStack.getInstance().clear();
        ActivityStack.currentIndex = 0;
        UserManager.getInstance().logout();
    }

    @After
    public void signOut() {
        UserManager.getInstance().logout();
    }

    /**
     * The screen that Analytics.openFragment asked for, started as the device would.
     */
    static FragmentActivity started() {
        // If nothing was started, the intent is null and reading its component throws, so a
        // missing page fails the test at this point.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoTemplateActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoTemplateActivity.class, intent).setup().get();
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Runs the main looper for a while, for answers that nothing on the screen shows.
     */
    static void settle(long millis) throws Exception {
        // The condition turns true only once the deadline passes, so await keeps running the
        // looper for the whole given time.
        final long end = System.currentTimeMillis() + millis;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void signsInByPhoneAndClosesTheLogin() throws Exception {
        Analytics.openFragment(LoginFragment.class.getName());
        FragmentActivity login = started();
        type(login, R.id.et_login_phone, "13800000003");
        type(login, R.id.et_login_password, "secret");
        login.findViewById(R.id.tv_login_btn).performClick();
        await(finishing(login));
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("辅助也想C", UserManager.getInstance().getUser().getNickname());
    }

    @Test
    public void anUnknownPhoneStaysSignedOutWithTheServicesMessage() throws Exception {
        Analytics.openFragment(LoginFragment.class.getName());
        FragmentActivity login = started();
        type(login, R.id.et_login_phone, "13900000000");
        type(login, R.id.et_login_password, "secret");
        login.findViewById(R.id.tv_login_btn).performClick();
        await(toast("用户不存在"));
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    private static int phones;

    static String newPhone() {
        // The counter keeps two calls in the same microsecond apart, and the modulo keeps eight
        // digits. For example, with nanoTime / 1000 = 123456789012 and phones = 0 the result is
        // 13756789012. Fresh numbers let each run register accounts without clashing with users
        // the server kept from earlier tests.
        return "137" + String.format("%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
    }

    /**
     * Registers a new user at the account stand-in and signs them in, as the register page does.
     */
    static void signInNewUser() throws Exception {
        // Registers through UserApi directly instead of through the screens, then waits until the
        // success callback has signed the user in. A server error fails the test with its message.
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", newPhone());
        params.put("code", "1234");
        params.put("password", "pw");
        UserApi.getInstance().post(params, UrlConfig.registerUrl, new UserApi.ResultCallback() {
            @Override
            public void onSubmitSuccess(LoginSuccessBean results) {
                UserManager.getInstance().login(results.data);
            }

            @Override
            public void onSubmitError(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        }, 3);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserManager.getInstance().isLogin();
            }
        });
    }

    static String argument(Intent intent, Class<?> fragment) {
        assertEquals(fragment.getName(), intent.getStringExtra("fragment_name"));
        // Arguments travel in the fragment_arguments bundle keyed by the fragment's class name;
        // String.valueOf turns a missing argument into "null".
        return String.valueOf(intent.getBundleExtra("fragment_arguments").get(fragment.getName()));
    }

    @Test
    public void aQqAnswerSignsInAndGoesOnToFillInTheProfile() throws Exception {
        Analytics.openFragment(LoginFragment.class.getName());
        FragmentActivity login = started();
        login.findViewById(R.id.tv_login_qq).performClick();
        // The QQ button only shows the unavailable toast here; the answer is delivered by hand
        // below.
        assertEquals("QQ 不可用", ShadowToast.getTextOfLatestToast());
        // The SDK hands QQ's answer to the listener that the login left in ShareConfig.
        ShareConfig.getInstance().uiListener.onComplete(new JSONObject("{\"openid\":\"qq-" + newPhone()
                + "\",\"access_token\":\"qq-token\"}"));
        // The answer signs in and closes the login. The next page is the avatar page with the
        // third_login argument.
        await(finishing(login));
        assertTrue(UserManager.getInstance().isLogin());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("third_login", argument(next, RegisterSetHeadIconFragment.class));
    }

    @Test
    public void registersThenPicksAnAvatarAndANickname() throws Exception {
        Analytics.openFragment(LoginFragment.class.getName());
        // tb_right on the login page opens the register form. It is the same fragment as password
        // reset, told apart by its "register" argument.
        started().findViewById(R.id.tb_right).performClick();
        FragmentActivity register = started();
        assertEquals("register", ((ForgetPasswordFragmentOne) shown(register)).getArguments()
                .getString(ForgetPasswordFragmentOne.class.getName()));
        type(register, R.id.et_forget_phone, newPhone());
        type(register, R.id.et_forget_code, "1234");
        type(register, R.id.et_forget_password, "pw");
        register.findViewById(R.id.tv_forget_submit).performClick();
        await(finishing(register));
        assertTrue(UserManager.getInstance().isLogin());
        UserManager.getInstance().getUser().setNickname(null); // an account without a nickname yet

        final FragmentActivity avatar = started();
        final GridView grid = (GridView) avatar.findViewById(R.id.gv_register_set_head_icon);
        // The avatar choices load from the server; the test waits for all six before clicking.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 6;
            }
        });
        // Selecting position 1 marks only that item, and the adapter rebuilds item views to read
        // each mark. The saved choice is the second avatar, avatar2.png.
        grid.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid)
                .findViewById(R.id.iv_head_icon_item_selected).getVisibility());
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.iv_head_icon_item_selected).getVisibility());
        avatar.findViewById(R.id.tv_register_set_head_icon_next).performClick();
        await(finishing(avatar));
        assertEquals("http://content-api.example/img/avatar2.png", UserManager.getInstance().getUser().getHeadIcon());

        // For an account without a nickname, the nickname page follows the avatar page.
        FragmentActivity nickname = started();
        type(nickname, R.id.et_register_set_nickname_save_btn, "新来的");
        nickname.findViewById(R.id.tv_register_set_nickname_save_btn).performClick();
        await(finishing(nickname));
        assertEquals("新来的", UserManager.getInstance().getUser().getNickname());
    }

    @Test
    public void forgetSendsACodeThenSetsTheNewPassword() throws Exception {
        Analytics.openFragment(LoginFragment.class.getName());
        started().findViewById(R.id.tv_login_forget).performClick();
        FragmentActivity forget = started();
        type(forget, R.id.et_forget_phone, "13800000002");
        forget.findViewById(R.id.tv_forget_get_code).performClick();
        await(toast("验证码已发送"));
        // Waits just past ThrottledClickListener.CLICK_INTERVAL_MS, so the submit tap falls
        // outside the throttle interval that began with the code tap.
        Thread.sleep(ThrottledClickListener.CLICK_INTERVAL_MS + 10);
        type(forget, R.id.et_forget_code, "1234");
        type(forget, R.id.et_forget_password, "new-pw");
        forget.findViewById(R.id.tv_forget_submit).performClick();
        await(finishing(forget));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Resetting the password does not sign anyone in.
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void profileBindsAPhoneShowsItAndSignsOut() throws Exception {
        signInNewUser();
        Analytics.openFragment(ModificationDataFragment.class.getName());
        final FragmentActivity profile = started();
        TextView nickname = (TextView) profile.findViewById(R.id.tv_modification_nickname);
        assertEquals(UserManager.getInstance().getUser().getNickname(), nickname.getText().toString());

        profile.findViewById(R.id.ll_modification_phone).performClick();
        FragmentActivity bind = started();
        // The bind form is the same fragment with its password field hidden.
        assertEquals(View.GONE, bind.findViewById(R.id.et_forget_password).getVisibility());
        final String number = newPhone();
        type(bind, R.id.et_forget_phone, number);
        type(bind, R.id.et_forget_code, "1234");
        bind.findViewById(R.id.tv_forget_submit).performClick();
        await(finishing(bind));
        // The result goes back to the profile, which shows the new number once it arrives.
        assertEquals(200, shadowOf(bind).getResultCode());
        JSONObject result = new JSONObject(shadowOf(bind).getResultIntent().getStringExtra("bound_phone_result_data"));
        assertEquals(number, result.getString("phone_number"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return number.equals(((TextView) profile.findViewById(R.id.tv_modification_phone)).getText().toString());
            }
        });

        Thread.sleep(ThrottledClickListener.CLICK_INTERVAL_MS + 10);
        // Signing out clears the user and finishes the profile at once, with no wait.
        profile.findViewById(R.id.tv_modification_logout).performClick();
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void aPhotoPassedByTheCensorAfterAFailedOneIsUploadedAsTheAvatar() throws Exception {
        signInNewUser();
        Analytics.openFragment(RegisterSetHeadIconFragment.class.getName(), "modification");
        FragmentActivity avatar = started();
        // A small valid PNG is written to a temp file so the censor and the upload have a readable
        // image.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        File photo = File.createTempFile("avatar", ".png");
        ImageIO.write(image, "png", photo);
        // What the album hands back after the camera or the crop. The censor fails on an
        // unreadable photo, twice, and the page then takes it anyway; a later photo must still
        // get the censor's verdict.
        PhotoPickHelper.getInstance(avatar).onPathChosen(new File(photo.getParent(), "no-such-avatar.png").getAbsolutePath());
        settle(3000);
        PhotoPickHelper.getInstance(avatar).onPathChosen(photo.getAbsolutePath());
        settle(3000);
        // Counts the uploads so far; the tap below adds one more. With 4 recorded, the avatar must
        // be upload_5.png.
        int uploads = StandInServer.records("/wzry/upload/image").size();
        // the upload goes through, the avatar's save fails once, and a second tap saves the upload
        UserManager.User user = UserManager.getInstance().getUser();
        // Swapping in a user with only an expired token makes the save fail with the expired-login
        // toast; the real user is put back after it.
        UserManager.getInstance().login(new Gson().fromJson("{\"access_token\":\"expired\"}", UserManager.User.class));
        avatar.findViewById(R.id.tv_register_set_head_icon_next).performClick();
        await(toast("登录已失效，请重新登录"));
        UserManager.getInstance().login(user);
        // Waits out the click throttle so that the second tap counts.
        Thread.sleep(ThrottledClickListener.CLICK_INTERVAL_MS + 10);
        avatar.findViewById(R.id.tv_register_set_head_icon_next).performClick();
        await(finishing(avatar));
        assertEquals("http://content-api.example/img/upload_" + (uploads + 1) + ".png",
                UserManager.getInstance().getUser().getHeadIcon());
    }

    @Test
    public void theProfileChangesTheNicknameWithinSixteenUnits() throws Exception {
        signInNewUser();
        Analytics.openFragment(ModificationDataFragment.class.getName());
        started().findViewById(R.id.ll_modification_nickname).performClick();
        FragmentActivity nickname = started();
        String old = UserManager.getInstance().getUser().getNickname();
        assertEquals(old, ((EditText) nickname.findViewById(R.id.et_register_set_nickname_save_btn)).getText().toString());

        // The inputs bracket the limit if a Chinese character counts as two units. Nine characters
        // make 18, over the 16 allowed, so the limit toast shows. Four characters plus the seven
        // of "8 chars" make 15, which is saved.
        type(nickname, R.id.et_register_set_nickname_save_btn, "九个汉字九个汉字九");
        nickname.findViewById(R.id.tv_register_set_nickname_save_btn).performClick();
        assertEquals("最多输入8个汉字或16个字符", ShadowToast.getTextOfLatestToast());
        Thread.sleep(ThrottledClickListener.CLICK_INTERVAL_MS + 10);
        type(nickname, R.id.et_register_set_nickname_save_btn, "八个汉字8 chars");
        nickname.findViewById(R.id.tv_register_set_nickname_save_btn).performClick();
        await(finishing(nickname));
        assertEquals("八个汉字8 chars", UserManager.getInstance().getUser().getNickname());
    }
}
