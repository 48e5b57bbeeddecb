/*
 * Sends account forms (avatar, nickname and the like) to the passport host and turns each reply
 * into one of two callback outcomes. post builds an HttpRequest whose base is the passport host
 * and whose path is the caller's url, then reads the reply as a LoginSuccessBean. isSuccess holds
 * the one success rule, and UserManager.refresh uses it too. The single instance holds no state,
 * so calls can overlap freely.
 */
package com.zendalia.wzry.account;

import com.zendalia.wzry.framework.net.HttpRequest;
import com.zendalia.wzry.framework.net.RequestCallback;
import com.zendalia.wzry.mode.LoginSuccessBean;
import com.zendalia.wzry.utils.UrlConfig;

import java.util.HashMap;

import retrofit2.Call;

/**
 * Posts forms to the account endpoints of UrlConfig.
 */
public class UserApi {

    private static UserApi instance;

    private UserApi() {
    }

    public static synchronized UserApi getInstance() {
        if (instance == null) {
            instance = new UserApi();
        }
        return instance;
    }

    /**
     * Posts params to url, an account endpoint with its placeholders filled. A reply with
     * error_code "0" reaches onSubmitSuccess; a refusal reaches onSubmitError with the service's
     * message, a failed request with its own. requestType names the call (4 avatar, 5 nickname);
     * every call answers in the same shape.
     */
    public void post(HashMap<String, String> params, String url, final ResultCallback callback, int requestType) {
        // The url is resolved against the passport host plus a trailing slash, so callers pass
        // only the endpoint part.
        new HttpRequest<LoginSuccessBean>(UrlConfig.passportHost + "/")
                .url(url)
                .params(params)
                .responseType(LoginSuccessBean.class)
                .execute(new RequestCallback<LoginSuccessBean>() {
                    @Override
                    public void onSuccess(Call<String> call, LoginSuccessBean result) {
                        if (isSuccess(result)) {
                            callback.onSubmitSuccess(result);
                        } else {
                            // A null result means the reply arrived but could not be read as a
                            // LoginSuccessBean, so the request's parse-error text is reported
                            // instead of a service message.
                            callback.onSubmitError(result == null ? HttpRequest.DATA_PARSE_ERROR : result.error_msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        callback.onSubmitError(t.getMessage());
                    }
                });
    }

    /**
     * error_code is compared as the string "0", so a missing (null) code counts as failure.
     */
    static boolean isSuccess(LoginSuccessBean result) {
        return result != null && "0".equals(result.error_code);
    }

    public interface ResultCallback {
        void onSubmitSuccess(LoginSuccessBean results);

        void onSubmitError(String errorMsg);
    }
}
