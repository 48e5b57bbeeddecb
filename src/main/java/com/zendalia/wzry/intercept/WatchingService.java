/*
 * Polls the top running task every two seconds on the main thread and writes its package into
 * WatchingAccessibilityService.frontPackage, from the first start until the service is destroyed.
 */
package com.zendalia.wzry.intercept;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;

/**
 * 5.0 以下没有辅助功能可用时，每两秒查一次前台任务，记下前台应用。
 */
public class WatchingService extends Service {
    private static final long INTERVAL = 2000;
    /**
     * Created together with the service and bound to that thread's looper, so every poll runs
     * there.
     */
    private final Handler handler = new Handler();
    private final Runnable watch = new Runnable() {
        @Override
        public void run() {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            // An empty result or a missing top activity leaves the previous package in place.
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                WatchingAccessibilityService.frontPackage = tasks.get(0).topActivity.getPackageName();
            }
            // Reschedules itself, so polling continues until onDestroy removes the callback.
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps repeated starts from running two polling chains at once.
        handler.removeCallbacks(watch);
        handler.post(watch);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(watch);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
