/*
 * Checks that a ChatX5WebView built in a plain Robolectric activity has no X5 extension, yet still
 * enables JavaScript and DOM storage, so its pages run on the system web view.
 */
package com.zendalia.wzry.button3.detail_page;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatX5WebViewTest {

    @Test
    public void pagesGetJavaScriptWithoutTheX5Core() {
        ChatX5WebView webView = new ChatX5WebView(Robolectric.setupActivity(Activity.class), null);
        assertNull(webView.getX5WebViewExtension());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
    }
}
