/*
 * Downloads one file through HttpRequest into a fixed folder on external storage and reports back
 * through UpdateListener. Progress is cut down to whole-percent changes and, like completion, is
 * handed to the main thread through Analytics.runOnUiThread. Failures show a toast and are logged.
 * The listener hears only progress and success, never a failure.
 */
package com.zendalia.wzry.content.updata;

import android.content.Context;
import android.os.Environment;

import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.framework.net.DownloadProgressListener;
import com.zendalia.wzry.framework.net.HttpRequest;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.utils.UrlConfig;

import java.io.File;

/**
 * Downloads an app's APK to <external storage>/appdata/wanka/download/<name>_<id>.apk, reporting
 * the percentage and the finished file on the main thread.
 */
public class HjAppDownload {

    public static final String DOWNLOAD_DIR = "appdata/wanka/download";

    public interface UpdateListener {
        void upProgress(int progress);

        void upSuccess(File file);
    }

    private static HjAppDownload instance;

    public static synchronized HjAppDownload getHjAppDownload(Context context) {
        if (instance == null) {
            instance = new HjAppDownload();
        }
        return instance;
    }

    public void downNewFile(final String url, int id, String name, final UpdateListener listener) {
        File dir = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR);
        // If the folder can neither be found nor created, the download never starts and the
        // listener is never called.
        if (!dir.exists() && !dir.mkdirs()) {
            ToastUtil.showLongToast("下载失败");
            return;
        }
        // For example, name "wzry" with id 12 gives wzry_12.apk.
        final File file = new File(dir, name + "_" + id + ".apk");
        ToastUtil.showLongToast("开始下载");
        try {
            new HttpRequest(UrlConfig.gameHelperHost).url(url).download(file, new DownloadProgressListener() {
                // lastProgress starts at -1, so the first report, even one at 0%, always reaches
                // the listener.
                private int lastProgress = -1;

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(long byteLoaded, long totalByte, boolean done) {
                    // When the server gives no length, the total is 0 or negative. Progress is
                    // then not reported, but completion still is.
                    if (totalByte <= 0) {
                        return;
                    }
                    // The multiplication comes before the division so that whole-number division
                    // does not round small fractions down to 0. For example, 512 of 2048 bytes
                    // gives 51200 / 2048 = 25.
                    final int progress = (int) (byteLoaded * 100 / totalByte);
                    // Only a change in the whole-number percent is passed on, so the listener gets
                    // at most about 101 calls however many chunks arrive.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        Analytics.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.upProgress(progress);
                            }
                        });
                    }
                }

                @Override
                public void onError(String msg) {
                    // Only a toast and a log entry follow an error. The listener stays waiting,
                    // with no way to learn that the download stopped.
                    AppLogger.log("download failed: " + url + " " + msg);
                    ToastUtil.showLongToast("下载失败");
                }

                @Override
                public void onComplete() {
                    Analytics.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.upSuccess(file);
                        }
                    });
                }
            });
        } catch (RuntimeException e) {
            // This catches a RuntimeException thrown while the download is being set up, and
            // handles it the same way as a failed transfer.
            AppLogger.log("download failed: " + url + " " + e.getMessage());
            ToastUtil.showLongToast("下载失败");
        }
    }
}
