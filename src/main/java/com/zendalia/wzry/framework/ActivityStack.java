/*
 * Tracks the app's open activities in one static list, oldest first, with the last entry as the
 * top. push adds an activity once, and finishWithAnim both removes and finishes one; every
 * finishing helper goes through finishActivity, so all exits except MainActivity's get the
 * right-slide transition. Bulk helpers copy the list or stop right after a finish, because
 * finishing alters the list they walk. exitApp builds on finishAll to tear down state and end the
 * process.
 */
package com.zendalia.wzry.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.cache.DataCache;
import com.zendalia.wzry.utils.AppFlags;
import com.tencent.wsbq.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * @description App的activity管理类
 */
public class ActivityStack {

    /**
     * Static, so every ActivityStack reference and the static helpers share this one list; getSize
     * and contains expect getInstance or push to have created it.
     */
    private static LinkedList<Activity> activities;
    private static ActivityStack instance;
    public static int currentIndex = -1;

    public int getCount() {
        return activities != null ? activities.size() : 0;
    }

    public LinkedList<Activity> getActivities() {
        return activities;
    }

    private ActivityStack() {
        super();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
            if (activities == null)
                activities = new LinkedList<>();
        }
        return instance;
    }

    public static int getSize() {
        return activities.size();
    }

    public static boolean contains(Activity activity) {
        return activities.contains(activity);
    }

    /**
     * Duplicates are ignored, so each activity appears at most once and keeps its first position.
     */
    public void push(Activity activity) {
        if (activities == null)
            activities = new LinkedList<>();
        if (!activities.contains(activity))
            activities.add(activity);
    }

    public Activity peek() {
        Activity top = null;
        try {
            if (activities != null && !activities.isEmpty())
                top = activities.getLast();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return top;
    }

    public void pop() {
        if (activities != null) {
            Activity activity = activities.getLast();
            finishActivity(activity);
        }
    }

    public void finishActivity(Activity activity) {
        finishWithAnim(activity, R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * A null or already finishing activity is skipped entirely. overridePendingTransition is
     * called right after finish() so it applies to this exit; MainActivity keeps the default
     * transition.
     */
    public void finishWithAnim(Activity activity, int inAnimId, int outAnimId) {
        if (activities != null && activity != null && !activity.isFinishing()) {
            activities.remove(activity);
            activity.finish();
            if (!(activity instanceof MainActivity)) {
                activity.overridePendingTransition(inAnimId, outAnimId);
            }
        }
    }

    public void remove(Activity activity) {
        try {
            if (activities != null && activity != null && activities.contains(activity))
                activities.remove(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares exact runtime classes, so the oldest instance of cls itself, not of a subclass, is
     * finished. The break is required: finishActivity removes from the list being walked, and
     * continuing would throw ConcurrentModificationException.
     */
    public void finishFirstOfClass(Class<?> cls) {
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                    break;
                }
            }
        }
    }

    public void finishAllOfClass(Class<?> cls) {
        if (activities != null) {
            // Matches are collected first and finished in a second loop for the same reason:
            // finishActivity shrinks the list.
            ArrayList<Activity> classActivities = new ArrayList<>();
            AppLogger.log("activityStack = " + activities.size());
            for (Activity activity : activities) {
                if (activity.getClass().equals(cls)) {
                    classActivities.add(activity);
                }
            }

            if (!classActivities.isEmpty()) {
                for (Activity activity : classActivities) {
                    finishActivity(activity);
                }
                classActivities.clear();
            }
            AppLogger.log("activityStack 2 = " + activities.size());
        }
    }

    public void finishAll() {
        try {
            if (activities != null) {
                // finishActivity会从栈中移除activity,所以遍历副本
                ArrayList<Activity> snapshot = new ArrayList<>(activities);
                for (int i = 0; i < snapshot.size(); i++) {
                    if (null != snapshot.get(i)) {
                        finishActivity(snapshot.get(i));
                    }
                }
                // Also drops entries finishActivity left in place, such as activities that were
                // already finishing.
                activities.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Activity getActivityByClass(Class<?> cls) {
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity.getClass().equals(cls)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * Runs in order: finish every activity, drop DataCache and reset the AppFlags, delete the two
     * WebView databases, notify the analytics SDK, then kill the process. An exception at any step
     * is printed and the later steps are skipped.
     */
    public void exitApp(Context context) {
        try {
            this.finishAll();
            if (DataCache.cache != null) {
                DataCache.cache.clear();
                DataCache.cache = null;
            }

            AppFlags.primaryFlag = false;
            AppFlags.secondaryFlag = false;

            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
            MobclickAgent.onKillProcess(context);
            //kill进程
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bundle goes in as a single extra under tag, read back with getBundleExtra(tag); a null
     * bundle adds nothing and a null activity starts nothing.
     */
    public static void startActivityWithBundle(Activity activity, Class<?> cls, String tag, Bundle bundle) {
        if(activity != null) {
            Intent intent = new Intent(activity, cls);
            if(bundle != null)
                intent.putExtra(tag, bundle);
            activity.startActivity(intent);
        }
    }
    public static void startActivity(Activity activity, Class<?> cls) {
        ActivityStack.startActivityWithBundle(activity, cls, null, null);
    }

    public static void startActivityWithExtra(Activity activity, Class<?> cls, String tag, int extra) {
        if(activity != null) {
            Intent intent = new Intent(activity, cls);
            // The int extra is added only for a non-empty tag.
            if(tag != null && !TextUtils.isEmpty(tag)) {
                intent.putExtra(tag, extra);
            }
            activity.startActivity(intent);
        }
    }

    public void finishToMain() {
        try {
            if ( activities != null) {
                // Examines only the first non-null entry, the oldest: it is finished if it is a
                // MainActivity, and the loop stops either way; clear() then empties the list
                // without finishing the rest.
                int size = activities.size();
                for (int i = 0; i < size; i++) {
                    if (activities.get(i) != null) {
                        if (activities.get(i) instanceof MainActivity) {
                            finishActivity(activities.get(i));
                        }
                        break;
                    }
                }
                this.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void clear(){
        if (activities != null) {
            activities.clear();
        }
    }

    /**
     * 退回MainActivity之前的所有activity
     */
    public void finishAllExceptMain() {
        if (activities != null) {
            // Walks from the top down so removing index i leaves lower indexes unchanged for later
            // steps; each non-MainActivity is removed, then finished.
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i) != null) {
                    Activity activity = activities.get(i);
                    if (!(activity instanceof MainActivity)) {
                        activities.remove(activity);
                        finishActivity(activity);
                    }
                }
            }
        }
    }
}
