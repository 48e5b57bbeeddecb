/*
 * Holds one screen setting, read and written as a global field.
 */
package com.zendalia.wzry.utils;

/**
 * The width, in dp, that image sizes from the server are drawn for; "0" means the 375 dp default.
 */
public class ScreenConfig {

    public static String proportion = "0";
}
