package com.zendalia.wzry.ui.autopage;

/**
 * 热门里的一条广告：标题和图片，点开的是网页地址 url，没有时是文章 detail_id。
 */
public class BannerBean {
    public String title;
    public String img_url;
    public String url;
    public String detail_id;
}
