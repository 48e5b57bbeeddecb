/*
 * Adds up to two header rows from the response, a text carousel and then an image row, ahead of
 * the news rows.
 */
package com.zendalia.wzry.ui.fragment;

import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.HotMessageTypeSwitch;
import com.zendalia.wzry.mode.HotMessageTypeTwoMode;
import com.zendalia.wzry.mode.MessageListBean;
import com.zendalia.wzry.utils.UrlConfig;

import java.util.List;

/**
 * 首页“热门”：轮播文字、图片广告，然后是热点资讯。
 */
public class HotMessageFragment extends MessageListFragment {

    @Override
    protected String getUrl(int pageNo) {
        // The page number is appended to the hot endpoint as pn; page 2, for example, adds pn=2.
        return UrlConfig.hotInformationUrl + "pn=" + pageNo;
    }

    @Override
    protected int getFromPage() {
        return 1;
    }

    @Override
    protected void addHeaderRows(MessageListBean bean, List<BaseMode> rows) {
        // hasSwitch is worked out once because the image row also records it.
        boolean hasSwitch = bean.conte != null && !bean.conte.isEmpty();
        if (hasSwitch) {
            HotMessageTypeSwitch switchMode = new HotMessageTypeSwitch();
            switchMode.conte = bean.conte;
            rows.add(switchMode);
        }
        if (bean.image != null && !bean.image.isEmpty()) {
            HotMessageTypeTwoMode twoMode = new HotMessageTypeTwoMode();
            twoMode.image = bean.image;
            // Tells the image row whether a text carousel sits above it; when conte is null or
            // empty, the image row comes first.
            twoMode.isSwitch = hasSwitch;
            rows.add(twoMode);
        }
    }
}
