/*
 * Permission and colour helpers over ContextCompat.
 */
package com.zendalia.wzry.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

public class AppUtils {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A colour value as it is, or the colour that a colour resource id names.
     */
    public static int toColor(int color) {
        try {
            // A plain colour value is not a resource id, so getColor throws NotFoundException and
            // the value comes back unchanged. A value that matches a real id resolves to that
            // resource instead.
            return ContextCompat.getColor(AppContext.getContext(), color);
        } catch (Resources.NotFoundException e) {
            return color;
        }
    }
}
