/*
 * An Application subclass that keeps the app Context and a lazily created main-thread Handler in
 * static fields, for code that has no Context of its own. At startup it also copies the installed
 * versionName into AppConfig.
 */
package com.zendalia.wzry;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.zendalia.wzry.utils.AppConfig;

public class MyApplication extends Application {

    /**
     * Set in onCreate, so getMyContext returns null until the application has been created.
     */
    private static Context context;
    private static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        try {
            // If the package lookup throws, AppConfig.versionName keeps whatever value it had and
            // startup continues.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppConfig.versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getMyContext() {
        return context;
    }

    /**
     * Handler on the main looper.
     */
    public static Handler getMyHanlder() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
