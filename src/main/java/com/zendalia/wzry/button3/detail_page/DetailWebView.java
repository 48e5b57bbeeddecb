/*
 * Declares what a detail-page screen exposes: its activity, exit transition, current URL, back and
 * fork icons, and isSchemeurl.
 */
package com.zendalia.wzry.button3.detail_page;

import android.app.Activity;
import android.widget.ImageView;

public interface DetailWebView {

    Activity getActivity();

    void overridePendingTransition();

    void setUrl(String url);

    ImageView getBackImage();

    ImageView getForkImage();

    void changeBackImg(int img);

    boolean isSchemeurl();

}
