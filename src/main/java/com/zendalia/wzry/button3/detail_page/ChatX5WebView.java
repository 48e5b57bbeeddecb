/*
 * A web view that sets itself up when it is inflated from a layout, so every page it shows starts
 * with the same settings.
 */
package com.zendalia.wzry.button3.detail_page;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view (X5 SDK): pages get JavaScript, which the app's JS bridges need, DOM storage
 * and a page fitted to the screen width. Where the X5 core is missing the SDK falls back to the
 * system WebView and getX5WebViewExtension() is null; only the extension's extras are then left out.
 */
public class ChatX5WebView extends WebView {

    public ChatX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, overview mode loads a page zoomed out until its full
        // width fits the view.
        settings.setLoadWithOverviewMode(true);
        IX5WebViewExtension extension = getX5WebViewExtension();
        if (extension != null) {
            // The scrollbar stays visible instead of fading out after scrolling.
            extension.setScrollBarFadingEnabled(false);
        }
    }
}
