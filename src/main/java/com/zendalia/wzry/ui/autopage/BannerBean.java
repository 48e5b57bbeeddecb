package com.zendalia.wzry.ui.autopage;

/**
 * One banner / headline entry: its title and its image.
 */
public class BannerBean {
    public String title;
    public String img_url;
}
