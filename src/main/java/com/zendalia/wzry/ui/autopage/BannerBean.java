package com.zendalia.wzry.ui.autopage;

/**
 * 热门里的一条广告：标题和图片。
 */
public class BannerBean {
    public String title;
    public String img_url;
}
