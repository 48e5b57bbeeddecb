package com.umeng.socialize.utils;

import android.app.Dialog;

/**
 * Stand-in for UMeng's share SDK (not served): shows and closes a dialog, ignoring one that is gone.
 */
public class SocializeUtils {

    public static void safeShowDialog(Dialog dialog) {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void safeCloseDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
