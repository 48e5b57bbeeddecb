/*
 * Small static view and context helpers built on the application context from MyApplication.
 */
package com.zendalia.wzry.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.AppLogger;

public class AppContext {

    public static Context getContext() {
        return MyApplication.getMyContext();
    }

    public static void removeFromParent(View view) {
        // Only a view whose parent is a ViewGroup is detached; a null or parentless view is left
        // alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Colours a tag's text with a colour the server sends as "#rrggbb" (the "#" may be left out).
     * A colour that does not parse leaves the text as it is.
     */
    public static void applyTagColor(TextView tagView, String color) {
        if (tagView == null || TextUtils.isEmpty(color)) {
            return;
        }
        try {
            // A bare "ff0000" gets the "#" prepended and becomes "#ff0000", while "#ff0000" passes
            // through unchanged.
            tagView.setTextColor(Color.parseColor(color.startsWith("#") ? color : "#" + color));
        } catch (IllegalArgumentException e) {
            // Color.parseColor signals an unreadable colour with IllegalArgumentException, which
            // is logged here so the text keeps its colour.
            AppLogger.log("bad tag color " + color);
        }
    }
}
