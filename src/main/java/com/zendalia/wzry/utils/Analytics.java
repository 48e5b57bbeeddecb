/*
 * Collects static helpers that get the application context from MyApplication.getMyContext and the
 * top Activity from ActivityStack. Event reports go to MobclickAgent against the top Activity. A
 * lazily created main-looper Handler backs runOnUiThread, runDelayed and release, so release also
 * cancels anything posted by other callers such as the image uploader. The openFragment variants
 * all reach startHost. startHost builds a VideoTemplateActivity intent from the fragment name and
 * starts it from the top Activity, or from the application context in a new task when no Activity
 * is on the stack.
 */
package com.zendalia.wzry.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.umeng.analytics.MobclickAgent;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.net.NetworkUtils;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * App-wide helpers: event reports, resources, network state, the main thread and opening a
 * fragment in its host screen.
 */
public class Analytics {

    private static Handler handler;

    /**
     * Every resource, network and permission helper here gets its context from this call.
     */
    private static Context context() {
        return MyApplication.getMyContext();
    }

    /* ------------------------------------ events ------------------------------------ */

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        if (context != null) {
            MobclickAgent.onEvent(context, eventId, params);
        }
    }

    /**
     * A detail screen was opened from a list.
     */
    public static void onDetailStarted() {
        // When there is no top Activity, onEvent sends nothing.
        onEvent(ActivityStack.getInstance().peek(), "detail_started", null);
    }

    /**
     * The picture set screen was opened.
     */
    public static void onPictureSetOpened() {
        onEvent(ActivityStack.getInstance().peek(), "picture_set_opened", null);
    }

    /**
     * A list item was tapped (after its own event, if any, was sent).
     */
    public static void afterItemClick() {
        onEvent(ActivityStack.getInstance().peek(), "item_click", null);
    }

    /* ------------------------------------ resources ------------------------------------ */

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    public static String[] getStringArray(int resId) {
        return context().getResources().getStringArray(resId);
    }

    /**
     * The value of the static int field called name in idClass (e.g. R.id), or 0 when it has none.
     */
    public static int getIdentifier(String name, Class<?> idClass) {
        // getField finds only public fields and getInt(null) reads only a static int, so a
        // missing, non-public, non-static or non-int field ends in the catch and gives 0.
        try {
            Field field = idClass.getField(name);
            return field.getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dp * context().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A count for display: below 10000 as it is, above as "1.2万". Text that is not a number is
     * shown as it is, and an empty count as "0".
     */
    public static String formatCount(String count) {
        // Only null and "" are caught here; blank text such as "  " trims to "", fails to parse
        // below and comes back as it was.
        if (count == null || count.length() == 0) {
            return "0";
        }
        try {
            long value = Long.parseLong(count.trim());
            if (value < 10000) {
                return String.valueOf(value);
            }
            // 12345 becomes 1.2345f and is written "1.2万"; the default locale decides the decimal
            // sign.
            return String.format("%.1f万", value / 10000f);
        } catch (NumberFormatException e) {
            return count;
        }
    }

    /* ------------------------------------ network ------------------------------------ */

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(context());
    }

    public static boolean isWifi() {
        return NetworkUtils.isWifi(context());
    }

    /* ------------------------------------ device ------------------------------------ */

    /**
     * Whether runtime permissions apply (Android 6.0 and later).
     */
    public static boolean usesRuntimePermissions(boolean defaultValue) {
        // On 6.0 and later this is always true; below that, defaultValue is returned as it is.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || defaultValue;
    }

    /**
     * Whether READ_PHONE_STATE is granted.
     */
    public static boolean canReadPhoneState(boolean defaultValue) {
        Context context = context();
        // defaultValue is used only when there is no application context, not when the permission
        // is missing.
        if (context == null) {
            return defaultValue;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether logging is on: in a debuggable build.
     */
    public static boolean isDebuggable(boolean defaultValue) {
        Context context = context();
        if (context == null) {
            return defaultValue;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Whether external storage is mounted; when it isn't and showTip is set, says so.
     */
    public static boolean checkSdCard(boolean showTip) {
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!mounted && showTip) {
            ToastUtil.showLongToast("未检测到SD卡");
        }
        return mounted;
    }

    /**
     * Hands the APK to the installer through the manifest's FileProvider (a file:// Uri is refused from 7.0).
     */
    public static void installApk(File apkFile, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared in the manifest, and getUriForFile
        // throws IllegalArgumentException for a file outside its configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /* ------------------------------------ main thread ------------------------------------ */

    private static Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler().post(runnable);
        }
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }

    /**
     * Drops whatever is still waiting to run on the main thread.
     */
    public static void release() {
        if (handler != null) {
            // A null token clears every callback and message on the shared handler, including
            // delayed ones and pending upload results.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /* ------------------------------------ fragments ------------------------------------ */

    public static void openFragment(String fragmentName) {
        startHost(fragmentName, null, -1);
    }

    /**
     * The argument reaches the fragment under its class name.
     */
    public static void openFragment(String fragmentName, Serializable argument) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(fragmentName, argument);
        startHost(fragmentName, bundle, -1);
    }

    public static void openFragment(String fragmentName, Bundle arguments) {
        startHost(fragmentName, arguments, -1);
    }

    /**
     * Opens the fragment from the top screen, which gets the result with requestCode.
     */
    public static void openFragmentForResult(String fragmentName, Serializable argument, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(fragmentName, argument);
        startHost(fragmentName, bundle, requestCode);
    }

    private static void startHost(String fragmentName, Bundle arguments, int requestCode) {
        Activity top = ActivityStack.getInstance().peek();
        // Without an Activity on the stack, the application context builds and starts the intent.
        Context from = top != null ? top : context();
        Intent intent = VideoTemplateActivity.createIntent(from, fragmentName, arguments);
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            from.startActivity(intent);
        } else if (requestCode >= 0) {
            top.startActivityForResult(intent, requestCode);
        } else {
            top.startActivity(intent);
        }
    }
}
