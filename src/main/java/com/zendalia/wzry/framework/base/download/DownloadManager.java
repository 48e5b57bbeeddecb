/*
 * A process-wide singleton hands each DownloadTask to HjAppDownload. When HjAppDownload reports
 * success, it sends a local broadcast with the file's absolute path and the task's type, which
 * HjDownloadReceiver listens for. Progress callbacks are ignored, and only success produces a
 * broadcast.
 */
package com.zendalia.wzry.framework.base.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zendalia.wzry.content.updata.HjAppDownload;
import com.zendalia.wzry.framework.base.download.receiver.HjDownloadReceiver;

import java.io.File;

/**
 * Runs download tasks through HjAppDownload and announces each finished file with a local
 * broadcast (HjDownloadReceiver.ACTION_DOWNLOAD_COMPLETE) carrying its path and task type.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final Context context;

    private DownloadManager(Context context) {
        // Keeping the application context lets the singleton outlive the activity that first asked
        // for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void addTask(final DownloadTask task) {
        if (task == null || TextUtils.isEmpty(task.getUrl())) {
            return;
        }
        // Masking off the sign bit turns the URL's hash into a non-negative id; a hash of -5
        // becomes 2147483643, and the same URL always maps to the same id.
        int id = task.getUrl().hashCode() & 0x7fffffff;
        HjAppDownload.getHjAppDownload(context).downNewFile(task.getUrl(), id, task.getTitle(),
                new HjAppDownload.UpdateListener() {
                    @Override
                    public void upProgress(int progress) {
                    }

                    @Override
                    public void upSuccess(File file) {
                        Intent intent = new Intent(HjDownloadReceiver.ACTION_DOWNLOAD_COMPLETE);
                        intent.putExtra(HjDownloadReceiver.EXTRA_PATH, file.getAbsolutePath());
                        // The receiver installs the file only when this equals
                        // DownloadTask.TYPE_APK.
                        intent.putExtra(HjDownloadReceiver.EXTRA_TYPE, task.getType());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                });
    }
}
