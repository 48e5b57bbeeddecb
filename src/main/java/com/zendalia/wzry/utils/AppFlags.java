/*
 * Keeps process-wide boolean switches as mutable static fields, shared by every screen and all
 * false until some code sets them.
 */
package com.zendalia.wzry.utils;

/**
 * App-wide switches.
 */
public class AppFlags {

    /**
     * A push payload ("is_push") waits to be handled by the next screen that resumes.
     */
    public static boolean pushPending;
    /**
     * The screen was opened from outside the app: back goes to MainActivity.
     */
    public static boolean needBackToMain;
    public static boolean primaryFlag;
    public static boolean secondaryFlag;
    public static boolean skipAccessibilityCheck;
    public static boolean skipNotificationCheck;
}
