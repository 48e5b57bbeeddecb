/*
 * Records the package of each window that comes to the front in a static volatile field, which
 * EndCallService reads through isGameInFront. It also posts CheckIntercept once the service
 * connects.
 */
package com.zendalia.wzry.intercept;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.zendalia.wzry.mode.CheckIntercept;

import org.greenrobot.eventbus.EventBus;

/**
 * 辅助功能服务：记下当前在前台的应用，游戏在前台时 EndCallService 才拦截来电和通知。
 * 用户在设置里打开它时通知发现页刷新开关。
 */
public class WatchingAccessibilityService extends AccessibilityService {
    public static final String GAME_PACKAGE = "com.tencent.tmgp.sgame";

    /**
     * 前台应用的包名，由本服务（5.0 及以上）或 WatchingService（5.0 以下）写入。
     */
    static volatile String frontPackage;

    /**
     * frontPackage starts as null, so this is false until a foreground package has been recorded.
     */
    public static boolean isGameInFront() {
        return GAME_PACKAGE.equals(frontPackage);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        EventBus.getDefault().post(new CheckIntercept());
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && event.getPackageName() != null) {
            // Only window-state changes update the value, so other events leave it as is; the last
            // package seen stays until another window comes to the front.
            frontPackage = event.getPackageName().toString();
        }
    }

    @Override
    public void onInterrupt() {
    }
}
