/*
 * Declares the Retrofit endpoints HttpRequest calls; each takes its target through @Url, so a
 * relative url resolves against the builder's base and an absolute one replaces it.
 */
package com.zendalia.wzry.framework.net;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    @GET
    Call<String> get(@Url String url);

    @FormUrlEncoded
    @POST
    Call<String> postForm(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<String> postFormWithHeaders(@Url String url, @FieldMap Map<String, String> params,
                                     @HeaderMap Map<String,String> headers);

    @Headers(
            {"Content-type:application/json;charset=UTF-8"}
    )
    @POST
    Call<String> postJson(@Url String url, @Body RequestBody requestBody);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * The map becomes query parameters, e.g. {page=2} adds page=2 to the query string.
     */
    @GET
    Call<String> getWithQuery(@Url String url , @QueryMap Map<String,String> params);

    @Headers(
            {"Content-type:application/json;charset=UTF-8"}
    )
    @PATCH
    Call<String> putJson(@Url String url,@Body RequestBody request);
}
