/*
 * Runs in the background and clears the stored payload under PrefKeys.isPushKey after logging what
 * it was given.
 */
package com.zendalia.wzry.push;

import android.os.AsyncTask;
import android.util.Log;

import com.zendalia.wzry.utils.PrefKeys;
import com.zendalia.wzry.utils.SpUtil;

/**
 * Takes the stored push payload ("is_push") as handled, so the next screen does not run it again.
 * UrlConfig has no push endpoint, so nothing is sent.
 */
public class PushRegisterTask extends AsyncTask<String, Void, Void> {

    private static final String TAG = "PushRegisterTask";

    @Override
    protected Void doInBackground(String... payload) {
        // Logs the first argument if there is one, otherwise an empty string, so execute with no
        // arguments does not fail.
        Log.i(TAG, "push payload handled: " + (payload.length > 0 ? payload[0] : ""));
        // Removing the key is the only lasting effect; after it, later reads no longer find the
        // payload.
        SpUtil.remove(PrefKeys.isPushKey);
        return null;
    }
}
