/*
 * Builds one HTTP request step by step and sends it through Retrofit and OkHttp: the constructor
 * fixes the base url, fluent setters fill in the rest, and execute or download sends it. execute
 * builds a new OkHttpClient each call, either with a disk cache or with one that adds extra
 * headers and the User-Agent, may append token parameters to the url, picks an ApiService method
 * from which fields are set, and reports to RequestCallback. download streams the body to a file
 * while ProgressResponseBody reports progress to DownloadProgressListener.
 */
package com.zendalia.wzry.framework.net;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.base.utils.CommonInfoProducer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * 1.使用步骤:
 *  构造方法HttpRequest(baseurl)-->2.设置url-->3.设置参数(params,headers)-->4.调用execute(RequestCallback requestCallback)
 */

public class HttpRequest<T> {
    public static final String NETWORK_ERROR = "网络异常";
    public static final String DATA_PARSE_ERROR = "数据解析异常";
    public static final String VALUE_ERROR = "传值异常";
    public static final String SUCCESS_CODE = "0";
    private static final String TAG = "RetrofitManager";

    private Map<String, String> params;
    /**
     * Used two ways by execute: as real headers when params is also set, but as GET query
     * parameters when params is null.
     */
    private Map<String, String> headers;
    /**
     * Only used when params and headers are both null; then a non-empty value is posted as JSON.
     */
    private String jsonBody;
    /**
     * Sent with PATCH only when params and headers are null and jsonBody is empty or null.
     */
    private String jsonListBody;
    private String baseUrl;
    private String url;
    private Retrofit.Builder retrofitBuilder;
    /**
     * In execute, true routes url through buildUrlParamsWithToken; it plays no part in choosing
     * the disk cache, which diskCacheEnabled does.
     */
    private boolean useCache = true;
    private boolean diskCacheEnabled = false;
    /**
     * When set, execute parses a 2xx body into this class with Gson; when null the raw String is
     * delivered.
     */
    private Class<T> responseClass;
    private boolean encrypt = true;

    /**
     * Retrofit.Builder.baseUrl throws IllegalArgumentException for text that is not a valid HTTP
     * or HTTPS URL, so a bad base fails here.
     */
    public HttpRequest(String baseUrl) {
        this.baseUrl = baseUrl;
        retrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl);
    }

    public HttpRequest url(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Illegal URL: " + url);
        }
        this.url = url;
        return this;

    }

    /**
     * The caller's map is kept by reference, so entries changed before execute are sent; null is
     * rejected with NullPointerException.
     */
    public HttpRequest params(Map<String, String> params) {
        if (params == null) {
            throw new NullPointerException("map集合为空");
        } else {
            this.params = params;
        }
        return this;
    }

    public HttpRequest headers(Map<String, String> headers) {
        if (headers == null) {
            throw new NullPointerException("map集合为空");
        } else {
            this.headers = headers;
        }
        return this;

    }

    public HttpRequest enableDiskCache() {
        diskCacheEnabled = true;
        return this;
    }

    /**
     * 此方法和post(String, Map<String,String>)方法不能同时使用。
     */
    public HttpRequest jsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
        return this;
    }

    public HttpRequest jsonListBody(String jsonListBody) {
        this.jsonListBody = jsonListBody;
        return this;
    }

    public HttpRequest useCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }


    public HttpRequest responseType(Class responseClass) {
        if (responseClass == null) {
            throw new NullPointerException("class对象为空");
        } else {
            this.responseClass = responseClass;
        }
        return this;
    }

    public HttpRequest encrypt(boolean encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    public void execute(final RequestCallback requestCallback) {
        Retrofit retrofit = null;
        if (retrofitBuilder == null) {
            throw new NullPointerException("Retrofit.Builder对象为空,请先调用create方法");
        }
        // The disk-cache client uses cacheInterceptor instead of networkInterceptor, so
        // extraHeaders and the User-Agent header are not added on this path.
        if (diskCacheEnabled) {
            File httpCacheDirectory = new File(MyApplication.getMyContext().getCacheDir(), "responses");
            // 100 * 1024 * 1024 = 104,857,600 bytes, stored in the responses folder of the app
            // cache directory.
            int cacheSize = 100 * 1024 * 1024;
            okhttp3.Cache cache = new okhttp3.Cache(httpCacheDirectory, cacheSize);
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(cacheInterceptor)
                    .cache(cache)
                    .build();
            retrofit = retrofitBuilder.addConverterFactory(ConverterFactory.create())
                    .client(okHttpClient)
                    .build();

        } else {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(networkInterceptor)
                    .build();
            retrofit = retrofitBuilder.addConverterFactory(ConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        ApiService apiService = retrofit.create(ApiService.class);
        // Requires url() to have been called. When useCache is true, both branches make the same
        // call with the current encrypt flag, and the url field is overwritten with the rewritten
        // value.
        if (url != null && baseUrl != null) {
            if(useCache && encrypt) {
                url = CommonInfoProducer.getInstance(MyApplication.getMyContext()).buildUrlParamsWithToken(url, encrypt);
            } else if(useCache) {
                url = CommonInfoProducer.getInstance(MyApplication.getMyContext()).buildUrlParamsWithToken(url, encrypt);
            }
        } else {
            throw new NullPointerException("缺少调用必要的方法");
        }

        Call<String> call = null;

        // Checked in order: params and headers give a form POST with headers; params alone a form
        // POST; headers alone a GET with headers as query; none of the four fields a plain GET;
        // then non-empty jsonBody a JSON POST, else non-empty jsonListBody a PATCH. If jsonBody is
        // an empty string and jsonListBody null, call stays null and requestCallback is never
        // invoked.
        if (params != null && headers != null) {
            call = apiService.postFormWithHeaders(url, params, headers);
        } else if (params != null && headers == null) {
            call = apiService.postForm(url, params);
        } else if (params == null && headers != null) {
            call = apiService.getWithQuery(url, headers);
        } else if (params == null && headers == null && jsonBody == null && jsonListBody == null) {
            call = apiService.get(url);
        } else if (!TextUtils.isEmpty(jsonBody)) {
            call = apiService.postJson(url, RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonBody));
        } else if (!TextUtils.isEmpty(jsonListBody)) {
            call = apiService.putJson(url, RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonListBody));
        }
        if (call != null) {
            // Asynchronous: execute returns at once, and on Android Retrofit delivers these
            // callbacks on the main thread unless the builder has a callback executor.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                    if(response == null) {
                        requestCallback.onFailure(call,new Throwable("请求结果reponse为空"));
                    } else {
                        // Retrofit calls onResponse for any HTTP status, so the status is checked
                        // here; for example a 404 goes to onFailure with a generic message and its
                        // code is not passed on.
                        if (response.code() >= 200 && response.code() < 300) {
                            if (responseClass == null) {
                                requestCallback.onSuccess(call,response.body());
                            } else {
                                try {
                                    Gson gson = new Gson();
                                    // A malformed body ends in onFailure with DATA_PARSE_ERROR; a
                                    // null body makes Gson return null, which reaches onSuccess as
                                    // the result.
                                    T result = gson.fromJson(response.body(), responseClass);
                                    requestCallback.onSuccess(call,result);
                                } catch (JsonSyntaxException e) {
                                    requestCallback.onFailure(call,new Throwable(DATA_PARSE_ERROR));
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            requestCallback.onFailure(call,new Throwable("请求失败了..."));
                        }
                    }
                }
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    requestCallback.onFailure(call,t);
                }
            });

        }
    }

    /**
     * 下载图片以及其他文件
     */
    public void download(final File file,final DownloadProgressListener downloadListener) {
        // Retrofit callbacks run on this single worker thread, so the file copy in onResponse
        // stays off the main thread. The callback shuts the pool down when it ends.
        final ExecutorService executorService = Executors.newFixedThreadPool(1);
        // The executor is set on the shared builder, so it stays in effect for any later build
        // from this instance.
        if(this.retrofitBuilder!=null){
        	 retrofitBuilder.callbackExecutor(executorService);
        }else{
        	 throw new NullPointerException("构造方法创建失败");
        }
        // Every successful response body is replaced with a ProgressResponseBody, so the copy loop
        // below drives the progress, completion and error callbacks.
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        // An unsuccessful response keeps its original body, so no progress events
                        // fire for it; onResponse reports it through onError instead.
                        if (!originalResponse.isSuccessful()) {
                            return originalResponse;
                        }
                        Response.Builder builder = originalResponse.newBuilder();
                        return builder.body(new ProgressResponseBody(originalResponse.body(), downloadListener))
                                .build();
                    }
                }).build();
        ApiService apiService = retrofitBuilder.client(client).build().create(ApiService.class);
        // Only checks that url was set; unlike execute, no token parameters are added to the url.
        if (url != null && baseUrl != null) {
        } else {
            throw new NullPointerException("缺少调用必要的方法");
        }
        Call<ResponseBody> call = apiService.downloadFile(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                InputStream is = null;
                // Each read copies up to 4096 bytes, so a 10,000-byte file takes three writes of
                // 4096, 4096 and 1808 bytes when every read fills the buffer.
                byte[] buf = new byte[4096];
                int len = 0;
                FileOutputStream fos = null;
                BufferedInputStream bfis = null;
                try {
                    // A non-successful response writes nothing and reports onError.
                    if (response.isSuccessful()) {
                        is = response.body().byteStream();
                        fos = new FileOutputStream(file);
                        bfis = new BufferedInputStream(is);
                        // Each read pulls bytes through ProgressResponseBody's source, which is
                        // what fires onProgress, and at end of stream onComplete or onError.
                        while ((len = bfis.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            fos.flush();
                        }
                    } else {
                        downloadListener.onError("下载失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while opening the file or copying, such as a missing parent
                    // directory, is reported with the exception's message.
                    downloadListener.onError(e.getMessage());
                } finally {
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                        if (bfis != null) bfis.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                        downloadListener.onError(e.getMessage());
                    }
                    executorService.shutdown();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                downloadListener.onError(t.getMessage());
                executorService.shutdown();
            }
        });
    }
    /**
     * Used only on the disk-cache path. Offline, the request is forced from the cache; with no
     * stored entry OkHttp answers with a 504, which execute reports through onFailure.
     */
    private Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!NetworkUtils.isNetworkAvailable(MyApplication.getMyContext())) {
                request = request.newBuilder()
                        .cacheControl(okhttp3.CacheControl.FORCE_CACHE)
                        .build();
            }
            Response response = chain.proceed(request);
            if (NetworkUtils.isNetworkAvailable(MyApplication.getMyContext())) {
                int maxAge = 0;
                Log.e(TAG, "有网络");
                response = response.newBuilder()
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .removeHeader("Pragma")
                        .build();
            } else {
                Log.e(TAG, "无网络");
                int maxTime = 86400; // 缓存时间为24小时
                response = response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxTime)
                        .removeHeader("Pragma")
                        .build();
            }
            return response;
        }
    };

    /**
     * Extra headers for the non-cache path; extraHeaders() ignores a null or empty map, leaving
     * any earlier value in place.
     */
    private Map<String, String> extraHeaders;

    public HttpRequest extraHeaders(Map<String, String> headersMap) {
        if (headersMap != null && headersMap.size() > 0) {
            this.extraHeaders = headersMap;
        }
        return this;
    }

    /**
     * header() replaces any existing value of the same name, so each entry overrides a header
     * Retrofit already set.
     */
    private void addHeaders(Request.Builder requestBuilder) {
        if (extraHeaders != null && extraHeaders.size() > 0) {
            Set<Map.Entry<String, String>> entries = extraHeaders.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

    }

    private Interceptor networkInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws
                IOException {
            Request.Builder requestBuilder = chain.request().newBuilder();
            addHeaders(requestBuilder);
            // User-Agent is set after the extra headers and only when online, so online it
            // overrides any User-Agent in extraHeaders; offline the extra one is kept.
            Request request = NetworkUtils.isNetworkAvailable(MyApplication.getMyContext()) ? requestBuilder.header("User-Agent", CommonInfoProducer.getInstance(MyApplication.getMyContext()).getUserAgent()).build() : requestBuilder.build();
            return chain.proceed(request);
        }
    };
}
