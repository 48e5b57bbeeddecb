/*
 * Posts the post's JSON to the forum discussions endpoint with the stored login token in an
 * authorization header. The parsed response or the error message is passed to the callback, if one
 * is given.
 */
package com.zendalia.wzry.button3.eidtpost;

import com.zendalia.wzry.framework.net.HttpRequest;
import com.zendalia.wzry.framework.net.RequestCallback;
import com.zendalia.wzry.mode.SubmitEditBean;
import com.zendalia.wzry.utils.SpUtil;
import com.zendalia.wzry.framework.base.utils.LogUtils;
import com.zendalia.wzry.utils.UrlConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class PostEditApi {
    //提交内容
    public void submit(String submitJson, final ResultCallback<SubmitEditBean> callback) {
        Map<String, String> headers = new HashMap<>(2);
        String authorization = "";
        try {
            // The stored token is URL-decoded before use. If decoding fails, the header is still
            // sent as "Token " with an empty value.
            authorization = URLDecoder.decode(SpUtil.getString("login_token", ""), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        headers.put("authorization","Token " + authorization);
        HttpRequest<SubmitEditBean> request = new HttpRequest<>(UrlConfig.forumHost);
        request
                .url(UrlConfig.discussionsApiUrl)
                .responseType(SubmitEditBean.class)
                .jsonBody(submitJson)
                .extraHeaders(headers);
        request.execute(new RequestCallback<SubmitEditBean>() {
            @Override
            public void onSuccess(Call<String> call, SubmitEditBean response) {
                // A null callback is allowed; the request is still sent and its result is simply
                // dropped.
                if(callback != null){
                    callback.onSuccess(response);
                }
                LogUtils.debug("post编辑","成功 = ");
            }

            @Override
            public void onFailure(Call<String> call, Throwable e) {
                if(callback != null){
                    callback.onFailure(e.getMessage());
                }
            }
        });
    }
}
