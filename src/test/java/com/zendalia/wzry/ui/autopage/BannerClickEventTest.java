/*
 * Checks that clicking a banner starts OuterDetailActivitiy from the main activity. The started
 * intent must carry a MessageMode whose outerUrl is the banner's URL.
 */
package com.zendalia.wzry.ui.autopage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.MainActivityTest;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.ui.activity.OuterDetailActivitiy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerClickEventTest {

    @Test
    public void aBannerOpensItsPageInTheDetailScreen() throws Exception {
        MainActivity main = MainActivityTest.launch().get();
        BannerBean banner = new BannerBean();
        banner.title = "冬季冠军杯";
        banner.url = "http://content-api.example/wzry/article/1.html";
        // Only title and url are set; the detail screen receives the URL through the parcelable
        // under ARTICLE_INFO.
        BannerClickEvent.getInstance().clickBanner(banner);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OuterDetailActivitiy.class.getName(), detail.getComponent().getClassName());
        MessageMode article = detail.getParcelableExtra(OuterDetailActivitiy.ARTICLE_INFO);
        assertEquals(banner.url, article.outerUrl);
    }
}
