/*
 * Receives uploaded image URLs, or an error message, for multi-mode picks.
 */
package com.zendalia.wzry.ui.photo;

import java.util.ArrayList;

public interface PhotoResultListener {

    public void onFailed(String error);

    public void onSucceed(ArrayList<String> urls);
}
