/*
 * Receives DownloadManager's local completion broadcasts and, for APK downloads, starts
 * installation through Analytics.installApk. One shared instance is registered and unregistered
 * through the static methods, and a broadcast sent while no instance is registered is not heard.
 */
package com.zendalia.wzry.framework.base.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zendalia.wzry.framework.base.download.DownloadTask;
import com.zendalia.wzry.utils.Analytics;

import java.io.File;

/**
 * Hears DownloadManager's finished downloads while the main screen lives, and opens the
 * installer for a finished APK.
 */
public class HjDownloadReceiver extends BroadcastReceiver {

    public static final String ACTION_DOWNLOAD_COMPLETE = "com.zendalia.wzry.DOWNLOAD_COMPLETE";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_TYPE = "type";

    /**
     * Non-null exactly while registered, so repeated register calls add no second receiver, and
     * unregister without a prior register does nothing.
     */
    private static HjDownloadReceiver receiver;

    public static synchronized void register(Context context) {
        if (receiver == null) {
            receiver = new HjDownloadReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                    new IntentFilter(ACTION_DOWNLOAD_COMPLETE));
        }
    }

    public static synchronized void unregister(Context context) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra(EXTRA_PATH);
        // A missing path or type is ignored: the type defaults to 0, which never equals TYPE_APK.
        if (!TextUtils.isEmpty(path) && intent.getIntExtra(EXTRA_TYPE, 0) == DownloadTask.TYPE_APK) {
            Analytics.installApk(new File(path), context);
        }
    }
}
