/*
 * A single list item that carries the banner images; isSwitch picks between the two layouts.
 */
package com.zendalia.wzry.mode;

import com.zendalia.wzry.ui.autopage.BannerBean;

import java.util.List;

/**
 * 热门里的图片广告：isSwitch 为 true 时两张小图，否则一张大图。
 */
public class HotMessageTypeTwoMode extends BaseMode {
    public List<BannerBean> image;
    public boolean isSwitch;
}
