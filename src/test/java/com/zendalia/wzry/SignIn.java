/*
 * Signs a user in by posting the phone number and a fixed password to the login URL through
 * UserApi, then blocks in LocalServer.await until either callback has run. Both callbacks set the
 * done flag, but only onSubmitSuccess stores the user in UserManager. A refused login therefore
 * ends in the failing isLogin assertion rather than in endless waiting.
 */
package com.zendalia.wzry;

import static org.junit.Assert.assertTrue;

import com.zendalia.wzry.account.UserApi;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.net.LocalServer;
import com.zendalia.wzry.mode.LoginSuccessBean;
import com.zendalia.wzry.utils.UrlConfig;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Signs a seed user of the stand-in account service in, the way LoginFragment does.
 */
public final class SignIn {

    private SignIn() {
    }

    public static UserManager.User as(String telephone) throws Exception {
        HashMap<String, String> form = new HashMap<>();
        form.put("telephone", telephone);
        form.put("password", "123456");
        // A one-element array lets the anonymous callback flag that an answer has arrived.
        final boolean[] done = new boolean[1];
        UserApi.getInstance().post(form, UrlConfig.loginUrl, new UserApi.ResultCallback() {
            @Override
            public void onSubmitSuccess(LoginSuccessBean results) {
                UserManager.getInstance().login(results.data);
                done[0] = true;
            }

            @Override
            public void onSubmitError(String errorMsg) {
                done[0] = true;
            }
        }, 0);
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        assertTrue(UserManager.getInstance().isLogin());
        // Returns the user as UserManager now holds it after the login call.
        return UserManager.getInstance().getUser();
    }
}
