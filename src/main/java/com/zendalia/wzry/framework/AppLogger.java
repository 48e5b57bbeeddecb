/*
 * Static wrappers that send a message to LogUtils at verbose, debug or info level, always under
 * the fixed tag "AppLogger", so callers never pass a tag.
 */
package com.zendalia.wzry.framework;

import com.zendalia.wzry.framework.base.utils.LogUtils;

/**
 * One-argument logging, written through LogUtils under one tag.
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    public static void log(String message) {
        LogUtils.verbose(TAG, message);
    }

    public static void debug(String message) {
        LogUtils.debug(TAG, message);
    }

    public static void info(String message) {
        LogUtils.info(TAG, message);
    }
}
