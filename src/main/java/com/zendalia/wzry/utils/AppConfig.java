/*
 * Holds the app's identity values as mutable static fields, with these defaults in place until
 * startup code overwrites them.
 */
package com.zendalia.wzry.utils;

/**
 * The app's identity, sent with every request (CommonInfoProducer).
 */
public class AppConfig {

    /**
     * Filled from the package info when the application starts.
     */
    public static String versionName = "";
    public static String appId = "1";
    public static String channelId = "default";
    public static boolean isDefaultChannel = true;
    public static int gameId = 1;
    public static String gameName = "wzry";
    /**
     * Whether a post's tag can come from the caller (EditPostActivity).
     */
    public static boolean tagEnabled = true;
}
