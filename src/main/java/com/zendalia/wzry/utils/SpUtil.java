/*
 * Reads and writes typed values in the app's private SharedPreferences file named "config". Every
 * method loads that file into the shared static prefs on first use through the application
 * context, then gets or puts one key. Writes go through apply, which updates the in-memory copy at
 * once and saves to disk in the background, so a get right after a set already sees the new value.
 */
package com.zendalia.wzry.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendalia.wzry.MyApplication;

/**
 * SharedPreferences存储和获取
 */

public class SpUtil {
    /**
     * Null until the first call of any method; afterwards every call reuses it.
     */
    private static SharedPreferences prefs;

    public static void setBoolean(String key, boolean value) {

        if (prefs == null) {
            // Android returns the same instance for the same file name, so two threads that both
            // see null here end up holding one object.
            prefs = MyApplication.getMyContext().getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns defaultVal when the key is absent; a key stored with a different type makes the
     * getter throw ClassCastException.
     */
    public static boolean getBoolean(String key, boolean defaultVal) {

        if (prefs == null) {
            prefs = MyApplication.getMyContext().getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defaultVal);
    }

    public static void setString(String key, String value) {

        if (prefs == null) {
            prefs = MyApplication.getMyContext().getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
        // Passing a null value removes the key, so a later getString returns its default.
        prefs.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultVal) {

        if (prefs == null) {
            prefs = MyApplication.getMyContext().getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defaultVal);
    }

    /**
     * Removing a key that is not present leaves the file unchanged.
     */
    public static void remove(String key) {
        if (prefs == null) {
            prefs = MyApplication.getMyContext().getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
        prefs.edit().remove(key).apply();
    }

    public static int getInt(String key, int defaultVal) {

        if (prefs == null) {
            prefs = MyApplication.getMyContext().getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
        return prefs.getInt(key, defaultVal);
    }

    public static void setInt(String key, int value) {

        if (prefs == null) {
            prefs = MyApplication.getMyContext().getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(key, value).apply();
    }

    public static void setLong(String key, long value) {
        if (prefs == null) {
            prefs = MyApplication.getMyContext().getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Keys are typed: a value saved with setInt cannot be read back here, since getLong then
     * throws ClassCastException.
     */
    public static long getLong(String key, long defaultVal) {
        if (prefs == null) {
            prefs = MyApplication.getMyContext().getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
        return prefs.getLong(key, defaultVal);
    }

    public static void setFloat(String key, float value) {
        if (prefs == null) {
            prefs = MyApplication.getMyContext().getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
        prefs.edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key, float defaultVal) {
        if (prefs == null) {
            prefs = MyApplication.getMyContext().getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
        return prefs.getFloat(key, defaultVal);
    }
}
