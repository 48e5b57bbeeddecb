package com.zendalia.wzry.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;

import com.zendalia.wzry.databases.WhiteListManager;
import com.zendalia.wzry.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InterceptServicesTest.CountingTelecomManager.class)
public class InterceptServicesTest {
    /** Counts the calls that were hung up. */
    @Implements(TelecomManager.class)
    public static class CountingTelecomManager extends ShadowTelecomManager {
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    private static final String GAME = WatchingAccessibilityService.GAME_PACKAGE;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Singletons that would still hold the previous test's application.
        for (Field f : new Field[]{SpUtil.class.getDeclaredField("prefs"), WhiteListManager.class.getDeclaredField("instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        WatchingAccessibilityService.frontPackage = null;
    }

    @Test
    public void endCallServiceBlocksStrangersAndNotificationsOnlyWhileTheGameIsInFront() {
        ServiceController<EndCallService> controller = Robolectric.buildService(EndCallService.class).create().startCommand(0, 1);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        assertNull(shadowOf(telephony).getListener());
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        controller.startCommand(0, 2);
        assertNotNull(shadowOf(telephony).getListener());

        SpUtil.setBoolean("switch_call", true);
        WhiteListManager.getInstance().add("张三", "138 0000 0001");
        assertFalse(EndCallService.shouldEndCall("13900000000"));
        WatchingAccessibilityService accessibility = Robolectric.setupService(WatchingAccessibilityService.class);
        accessibility.onAccessibilityEvent(windowOf(GAME));
        assertTrue(EndCallService.shouldEndCall("13900000000"));
        assertFalse(EndCallService.shouldEndCall("+86 13800000001"));
        // A ringing call: the white-listed caller rings on, a stranger is hung up.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+86 13800000001");
        assertEquals(0, CountingTelecomManager.ended);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000000");
        assertEquals(1, CountingTelecomManager.ended);
        SpUtil.setBoolean("switch_call", false);
        assertFalse(EndCallService.shouldEndCall("13900000000"));

        EndCallService service = controller.get();
        String chat = shadowOf(service).addActiveNotification("com.example.chat", 1, new Notification());
        String game = shadowOf(service).addActiveNotification(GAME, 2, new Notification());
        service.onNotificationPosted(active(service, chat));
        assertEquals(2, service.getActiveNotifications().length);
        SpUtil.setBoolean("switch_notification", true);
        service.onNotificationPosted(active(service, chat));
        service.onNotificationPosted(active(service, game));
        assertEquals(game, service.getActiveNotifications()[0].getKey());
        assertEquals(1, service.getActiveNotifications().length);

        controller.destroy();
    }

    @Test
    public void watchingServiceFollowsTheTopTaskUntilStopped() {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(taskOf(GAME)));
        ServiceController<WatchingService> controller = Robolectric.buildService(WatchingService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(WatchingAccessibilityService.isGameInFront());
        shadowOf(manager).setTasks(Collections.singletonList(taskOf("com.example.launcher")));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(WatchingAccessibilityService.isGameInFront());
        controller.destroy();
        shadowOf(manager).setTasks(Collections.singletonList(taskOf(GAME)));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(WatchingAccessibilityService.isGameInFront());
    }

    private static AccessibilityEvent windowOf(String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        return event;
    }

    private static ActivityManager.RunningTaskInfo taskOf(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        return task;
    }

    private static StatusBarNotification active(EndCallService service, String key) {
        for (StatusBarNotification notification : service.getActiveNotifications()) {
            if (notification.getKey().equals(key)) {
                return notification;
            }
        }
        throw new AssertionError(key);
    }
}
