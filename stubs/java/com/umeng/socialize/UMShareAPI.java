package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for UMeng's share SDK (not served): no share is ever sent, so no result comes back.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
