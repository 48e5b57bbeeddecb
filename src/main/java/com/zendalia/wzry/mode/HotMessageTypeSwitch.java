/*
 * Carries the banner list for the rotating text strip as one list item.
 */
package com.zendalia.wzry.mode;

import com.zendalia.wzry.ui.autopage.BannerBean;

import java.util.List;

/**
 * 热门头部轮播的文字条。
 */
public class HotMessageTypeSwitch extends BaseMode {
    public List<BannerBean> conte;
}
