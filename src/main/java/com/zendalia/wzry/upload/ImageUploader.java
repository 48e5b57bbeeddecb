/*
 * Posts local image files to an upload endpoint and reports the remote URLs through
 * UploadCallback. Each upload(List) call starts its own thread. That thread uploads the paths in
 * list order with uploadOne and stops at the first failure. It then posts either onFailure or
 * onSuccess to the main thread through Analytics.runOnUiThread. uploadOne sends one multipart
 * request with the shared OkHttpClient and turns a bad status, empty body, unreadable JSON or
 * non-"0" error code into null.
 */
package com.zendalia.wzry.upload;

import android.content.Context;

import com.google.gson.Gson;
import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.UrlConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads local images one by one to UrlConfig.imageUploadUrl (multipart, part "file") and
 * hands back their remote URLs in the same order, on the main thread. One failed image fails
 * the whole upload.
 */
public class ImageUploader {

    public interface UploadCallback {
        void onSuccess(ArrayList<String> urls);

        void onFailure();
    }

    /**
     * The endpoint's answer: error_code "0" and the image's url.
     */
    static class UploadResult {
        /**
         * Field names match the JSON keys, since Gson maps them by name.
         */
        String error_code;
        String url;
    }

    private static ImageUploader instance;

    private final OkHttpClient client;

    private ImageUploader() {
        // One client serves all uploads, with 15 s to connect and 30 s to read each response.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Sets the uploader up once, at start.
     */
    public static void init(Context context) {
        getInstance(context);
    }

    public static synchronized ImageUploader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageUploader();
        }
        return instance;
    }

    public void upload(File file, UploadCallback callback) {
        upload(Collections.singletonList(file.getAbsolutePath()), callback);
    }

    public void upload(final List<String> localPaths, final UploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // URLs are added only after each success, so their order matches localPaths; an
                // empty list reports success with an empty list.
                final ArrayList<String> urls = new ArrayList<>();
                for (String path : localPaths) {
                    String url = uploadOne(new File(path));
                    if (url == null) {
                        Analytics.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                        // Images after the failed one are not sent, and the URLs of those already
                        // uploaded are dropped.
                        return;
                    }
                    urls.add(url);
                }
                Analytics.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(urls);
                    }
                });
            }
        }, "ImageUploader").start();
    }

    /**
     * The remote URL of the uploaded file, or null when it failed.
     */
    private String uploadOne(File file) {
        // A missing path or a directory fails before any request is made.
        if (!file.isFile()) {
            AppLogger.log("upload: no such file " + file);
            return null;
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        Request request = new Request.Builder().url(UrlConfig.imageUploadUrl).post(body).build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            UploadResult result = new Gson().fromJson(response.body().string(), UploadResult.class);
            // Any answer other than error code "0" with a non-empty url counts as a failure.
            if (result == null || !"0".equals(result.error_code) || result.url == null || result.url.isEmpty()) {
                return null;
            }
            return result.url;
        } catch (IOException | RuntimeException e) {
            AppLogger.log("upload failed: " + e.getMessage());
            return null;
        } finally {
            // Closing the response frees its connection on every path, including the early
            // returns.
            if (response != null) {
                response.close();
            }
        }
    }
}
