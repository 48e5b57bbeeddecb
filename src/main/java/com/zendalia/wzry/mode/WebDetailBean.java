/*
 * Both fields are strings as received, including the fav flag.
 */
package com.zendalia.wzry.mode;

/**
 * 帖子详情页交回的标题和收藏状态（fav "1" 已收藏）。
 */
public class WebDetailBean {
    public String title;
    public String fav;
}
