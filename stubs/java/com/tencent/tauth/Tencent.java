package com.tencent.tauth;

import android.content.Intent;

/**
 * Stand-in for the QQ open SDK (not served): QQ is never there, so no QQ request is in flight and
 * no result is taken.
 */
public class Tencent {

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
