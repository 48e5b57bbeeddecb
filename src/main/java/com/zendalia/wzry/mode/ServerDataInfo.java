/*
 * The article fields handed back by the page, with ctime as a long.
 */
package com.zendalia.wzry.mode;

/**
 * 文章页通过 getServerData 交回的文章信息。
 */
public class ServerDataInfo {
    public String detail_id;
    public String title;
    public String description;
    public String cover;
    public String tags;
    public long ctime;
}
