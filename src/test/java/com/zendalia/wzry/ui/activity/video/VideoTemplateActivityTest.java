/*
 * Checks how Analytics.openFragment and openFragmentForResult reach VideoTemplateActivity. The
 * started intent names a fragment class. Building the activity from that intent shows the fragment
 * in its container, with a toolbar title chosen by the argument. The private helpers build the
 * host from an intent and read back its fragment and title. Later screens are read from the shadow
 * of whichever activity is on top: first the main activity, then the host itself.
 */
package com.zendalia.wzry.ui.activity.video;

import com.zendalia.wzry.SignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.MainActivityTest;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.net.LocalServer;
import com.zendalia.wzry.ui.fragment.ForgetPasswordFragmentOne;
import com.zendalia.wzry.ui.fragment.LoginFragment;
import com.zendalia.wzry.ui.fragment.MeReplyFragment;
import com.zendalia.wzry.utils.Analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
public class VideoTemplateActivityTest {

    private static VideoTemplateActivity host(Intent intent) {
        return Robolectric.buildActivity(VideoTemplateActivity.class, intent).setup().get();
    }

    private static Fragment shown(VideoTemplateActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String title(VideoTemplateActivity host) {
        return ((TextView) host.findViewById(R.id.tb_title)).getText().toString();
    }

    @Test
    public void openFragmentShowsTheNamedFragmentWithItsArgument() throws Exception {
        MainActivity main = MainActivityTest.launch().get();
        Analytics.openFragment(ForgetPasswordFragmentOne.class.getName(), "register");
        VideoTemplateActivity host = host(shadowOf(main).getNextStartedActivity());
        assertTrue(shown(host) instanceof ForgetPasswordFragmentOne);
        // The "register" argument selects the register title for the form fragment.
        assertEquals("注册", title(host));

        // A screen for signed-in users opens the login instead while nobody is signed in.
        Analytics.openFragment(MeReplyFragment.class.getName());
        // The host built for a signed-in-only fragment finishes at once and starts a login host in
        // its place.
        VideoTemplateActivity refused = host(shadowOf(host).getNextStartedActivity());
        assertTrue(refused.isFinishing());
        assertEquals(LoginFragment.class.getName(),
                shadowOf(host).getNextStartedActivity().getStringExtra("fragment_name"));
    }

    @Test
    public void openFragmentForResultBringsTheFragmentsResultBack() throws Exception {
        MainActivity main = MainActivityTest.launch().get();
        // The form is opened while signed in as the same number that is bound below.
        SignIn.as("13800000003");
        Analytics.openFragmentForResult(ForgetPasswordFragmentOne.class.getName(), "perfect_data", 201);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The request code given to openFragmentForResult comes through unchanged.
        assertEquals(201, started.requestCode);
        final VideoTemplateActivity host = host(started.intent);
        // The same number again: the stand-in keeps its users for the other tests.
        assertEquals("绑定手机", title(host));

        ((EditText) host.findViewById(R.id.et_forget_phone)).setText("13800000003");
        ((EditText) host.findViewById(R.id.et_forget_code)).setText("1234");
        // Submitting goes to the server, so the test waits for the host to finish. The host then
        // carries result code 200 and the bound number inside bound_phone_result_data.
        host.findViewById(R.id.tv_forget_submit).performClick();
        LocalServer.await(() -> host.isFinishing());
        assertEquals(200, shadowOf(host).getResultCode());
        assertTrue(shadowOf(host).getResultIntent().getStringExtra("bound_phone_result_data").contains("13800000003"));
        // Signs out so the next test starts without a user.
        UserManager.getInstance().logout();
    }
}
