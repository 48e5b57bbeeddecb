package com.zendalia.wzry.ui.autopage;

import android.text.TextUtils;

import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.ui.activity.OuterDetailActivitiy;

/**
 * Opens what a banner points at in the detail screen: its web page (url), or else its article
 * (detail_id). A banner with neither opens nothing.
 */
public class BannerClickEvent {

    private static BannerClickEvent instance;

    public static synchronized BannerClickEvent getInstance() {
        if (instance == null) {
            instance = new BannerClickEvent();
        }
        return instance;
    }

    public void clickBanner(BannerBean banner) {
        if (banner == null || (TextUtils.isEmpty(banner.url) && TextUtils.isEmpty(banner.detail_id))) {
            return;
        }
        MessageMode message = new MessageMode();
        message.title = banner.title;
        message.cover = banner.img_url;
        message.detail_id = banner.detail_id;
        message.outerUrl = banner.url;
        message.isOuterUrl = !TextUtils.isEmpty(banner.url);
        OuterDetailActivitiy.startDetailActvity(message);
    }
}
