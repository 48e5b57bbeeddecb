/*
 * The download info is reached through the nested Info object.
 */
package com.zendalia.wzry.mode;

/**
 * 下载信息：二维码图片、下载地址和安装包的 hash。
 */
public class WanmeBean {
    public Info info;

    public static class Info {
        public String download_img;
        public String download_url;
        public String hash;
    }
}
