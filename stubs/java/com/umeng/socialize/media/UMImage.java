package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for UMeng's share SDK (not served): an image to share, given by its URL.
 */
public class UMImage {

    public UMImage(Context context, String url) {
    }
}
