/*
 * Posts a form through UserApi to a local HttpServer and checks both kinds of answer. An
 * error_code of "0" must come back through onSubmitSuccess with the parsed bean. Any other code
 * must come back through onSubmitError with the service's error_msg. The handler records the raw
 * request body, so the test can see how the form was encoded. post() waits in LocalServer.await
 * until the callback sets done.
 */
package com.zendalia.wzry.account;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zendalia.wzry.framework.net.LocalServer;
import com.zendalia.wzry.mode.LoginSuccessBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    private static class Result implements UserApi.ResultCallback {
        /**
         * done is volatile because the callback can run on a thread other than the one polling it
         * in await.
         */
        volatile boolean done;
        LoginSuccessBean success;
        String error;

        @Override
        public void onSubmitSuccess(LoginSuccessBean results) {
            success = results;
            done = true;
        }

        @Override
        public void onSubmitError(String errorMsg) {
            error = errorMsg;
            done = true;
        }
    }

    @Test
    public void postsTheFormAndAnswersTheSuccessOrTheServicesRefusal() throws Exception {
        final String[] body = new String[1];
        HttpServer server = LocalServer.start(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                body[0] = LocalServer.readBody(exchange);
                // Only the changeNickName path is answered as a success; every other path gets
                // error_code 1.
                boolean ok = exchange.getRequestURI().getPath().equals("/v2/user/changeNickName");
                LocalServer.reply(exchange, 200, ok ? "{\"error_code\":\"0\",\"successMsg\":\"修改成功\"}"
                        : "{\"error_code\":\"1\",\"error_msg\":\"未知接口\"}");
            }
        });
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_name", "mike");
            Result saved = post(params, LocalServer.baseUrl(server) + "v2/user/changeNickName?access_token=3");
            // The URL's query, access_token=3, must stay out of the body. Only the form is sent,
            // encoded as name=value.
            assertEquals("user_name=mike", body[0]);
            assertEquals("修改成功", saved.success.successMsg);
            assertNull(saved.error);

            // A trailing ? with nothing after it must still reach the handler's path check as
            // /v2/user/unknown.
            Result refused = post(params, LocalServer.baseUrl(server) + "v2/user/unknown?");
            assertNull(refused.success);
            assertEquals("未知接口", refused.error);
        } finally {
            // Stopping the server in finally frees it even when an assertion fails.
            server.stop(0);
        }
    }

    private static Result post(HashMap<String, String> params, String url) throws Exception {
        final Result result = new Result();
        UserApi.getInstance().post(params, url, result, 5);
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.done;
            }
        });
        return result;
    }
}
