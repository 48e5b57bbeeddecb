/*
 * Hangs up incoming calls and removes notifications, acting only while the game package is the
 * recorded foreground app. The call listener is attached in onStartCommand when READ_PHONE_STATE
 * is held and detached in onDestroy. When the phone rings, shouldEndCall checks the call switch,
 * the foreground package and the white list before endCall hangs up. A posted notification is
 * cancelled when the notification switch is on, it comes from another package and it is clearable.
 */
package com.zendalia.wzry.intercept;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zendalia.wzry.databases.WhiteListManager;
import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.utils.PrefKeys;
import com.zendalia.wzry.utils.SpUtil;

import java.lang.reflect.Method;

/**
 * 游戏在前台时拦截：开了来电屏蔽（switch_call）就挂断白名单以外的来电，开了通知屏蔽
 * （switch_notification）就移除其他应用的通知。它也是本应用的通知监听服务，由发现页启动。
 */
public class EndCallService extends NotificationListenerService {
    private TelephonyManager telephonyManager;
    /**
     * Kept in a field so the same instance that is registered is the one unregistered in
     * onDestroy.
     */
    private final PhoneStateListener callListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING && shouldEndCall(incomingNumber)) {
                endCall();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once here because onStartCommand, onDestroy and the older hang-up path all use
        // it.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 每次启动都试着听来电：只开了通知屏蔽时可能还没有电话权限，之后开来电屏蔽会再启动一次。
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the permission, this start attaches no listener and only notifications are
        // handled.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * Conditions short-circuit in order, so the white list is consulted only when the switch is on
     * and the game is in front.
     */
    static boolean shouldEndCall(String number) {
        return SpUtil.getBoolean(PrefKeys.switchCallKey, false)
                && WatchingAccessibilityService.isGameInFront()
                && !WhiteListManager.getInstance().contains(number);
    }

    /**
     * 9.0 起用 TelecomManager 挂断（ANSWER_PHONE_CALLS）；更早的系统用 TelephonyManager 隐藏的 ITelephony 挂断（CALL_PHONE）。
     */
    private void endCall() {
        // Any failure, such as a missing permission or an absent hidden method, is only logged and
        // the call keeps ringing.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).endCall();
            } else {
                Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
                getITelephony.setAccessible(true);
                Object telephony = getITelephony.invoke(telephonyManager);
                // Reflection looks up endCall on whatever object getITelephony returned and calls
                // it with no arguments.
                telephony.getClass().getMethod("endCall").invoke(telephony);
            }
        } catch (Exception e) {
            AppLogger.debug("挂断来电失败 " + e.getMessage());
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (SpUtil.getBoolean(PrefKeys.switchNotificationKey, false)
                && WatchingAccessibilityService.isGameInFront()
                && !WatchingAccessibilityService.GAME_PACKAGE.equals(sbn.getPackageName())
                && sbn.isClearable()) {
            // Cancelled by key; the game's own notifications and non-clearable ones are left in
            // place.
            cancelNotification(sbn.getKey());
        }
    }
}
