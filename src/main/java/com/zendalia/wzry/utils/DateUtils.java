/*
 * Formats millisecond timestamps as text.
 */
package com.zendalia.wzry.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The time in milliseconds written with the pattern, or "" when there is no time (0 or less).
     */
    public static String formatDate(long millis, String pattern) {
        if (millis <= 0) {
            return "";
        }
        // A new formatter per call keeps threads from sharing SimpleDateFormat's mutable state; a
        // bad pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
