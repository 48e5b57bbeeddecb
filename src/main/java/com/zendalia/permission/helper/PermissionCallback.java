package com.zendalia.permission.helper;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请结果回调
 */
public interface PermissionCallback {

    /**
     * 申请的权限全部已授予（之前已有，或用户刚刚允许）
     */
    void onPermissionGranted(int requestCode);

    /**
     * @param deniedPermissions     被拒绝的权限
     * @param mustNeededPermissions 其中勾选了不再提示的权限，只能到设置界面打开
     */
    void onPermissionDenied(int requestCode, List<String> deniedPermissions, ArrayList<String> mustNeededPermissions);

    /**
     * 用户从权限弹窗打开的应用设置界面回来
     */
    void onSettingsResult(Activity activity, int requestCode, int resultCode, Intent data);
}
