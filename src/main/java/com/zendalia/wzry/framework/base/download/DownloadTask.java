/*
 * Mutable holder for one download: DownloadManager skips the task when its URL is empty, passes
 * the title on to HjAppDownload, and echoes the type in its completion broadcast.
 */
package com.zendalia.wzry.framework.base.download;

/**
 * One file for DownloadManager to fetch: its URL, a title that names the file, and a type
 * (TYPE_APK is installed when it arrives).
 */
public class DownloadTask {

    public static final int TYPE_APK = 3;

    private String title;
    private String url;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
