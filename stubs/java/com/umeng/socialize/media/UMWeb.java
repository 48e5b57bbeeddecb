package com.umeng.socialize.media;

/**
 * Stand-in for UMeng's share SDK (not served): a link to share with its title, text and thumbnail.
 */
public class UMWeb {

    /**
     * The URL and every setter value are dropped here, whereas UMeng's UMWeb keeps them to build
     * the shared link.
     */
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
