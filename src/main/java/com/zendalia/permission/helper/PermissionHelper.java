/*
 * A static registry for runtime permission requests. requestPermissions stores the callback for a
 * request code, then either reports at once or asks the system. The hosting Activity forwards
 * onRequestPermissionsResult and onActivityResult here, and both are routed to the stored
 * callback. Both collections are static, so a callback, and anything it references, stays until
 * release is called for its code.
 */
package com.zendalia.permission.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限申请：每个请求码记住一个回调，直到 release。
 * Activity 把 onRequestPermissionsResult 和 onActivityResult 转到这里。
 */
public class PermissionHelper {

    /**
     * Keyed by request code; a new request with the same code replaces the earlier callback.
     */
    private static final SparseArray<PermissionCallback> callbacks = new SparseArray<>();
    /** 打开了应用设置界面、还没回来的请求码 */
    private static final Set<Integer> settingsRequests = new HashSet<>();

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        // Stored before the check so it is in place when the system's result arrives. It stays
        // registered even when everything is already granted.
        callbacks.put(requestCode, callback);
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        if (notGranted.isEmpty()) {
            // Only permissions not yet held are requested. For example, with two of three held,
            // the system is asked for the third alone.
            callback.onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, notGranted.toArray(new String[0]), requestCode);
        }
    }

    public static void release(int requestCode) {
        callbacks.remove(requestCode);
        settingsRequests.remove(requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = callbacks.get(requestCode);
        // Results for codes that were never registered, or were already released, are ignored.
        if (callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        ArrayList<String> mustNeeded = new ArrayList<>();
        // permissions and grantResults are parallel arrays, so index i of one matches index i of
        // the other.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // 勾选了不再提示，系统不会再弹申请框，只能去设置界面打开
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    mustNeeded.add(permissions[i]);
                }
            }
        }
        // An interrupted request comes back with no results: that is no grant.
        if (denied.isEmpty() && grantResults.length > 0) {
            callback.onPermissionGranted(requestCode);
        } else {
            callback.onPermissionDenied(requestCode, denied, mustNeeded);
        }
    }

    /**
     * 记下这个请求码打开了应用设置界面，回来时 onActivityResult 才交给回调的 onSettingsResult。
     */
    public static void markSettingsRequest(int requestCode) {
        settingsRequests.add(requestCode);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // remove returns true only for a marked code, so one return from settings is delivered
        // once. Activity results for unmarked codes pass through untouched.
        if (settingsRequests.remove(requestCode)) {
            PermissionCallback callback = callbacks.get(requestCode);
            if (callback != null) {
                callback.onSettingsResult(activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * A builder for custom texts or buttons, while createDialog below keeps every default.
     */
    public static PermissionDialog.Builder createDialogBuilder(Activity activity) {
        return new PermissionDialog.Builder(activity);
    }

    /**
     * 说明缺少权限、可去设置界面打开的弹窗，回来时交给该请求码的 onSettingsResult。
     */
    public static AlertDialog createDialog(Activity activity, int requestCode) {
        return createDialogBuilder(activity).create(requestCode);
    }
}
