/*
 * Each string in the list is one avatar image address.
 */
package com.zendalia.wzry.mode;

import java.util.List;

/**
 * 可选头像的地址列表。
 */
public class UserHeadIconsBean {
    public List<String> list;
}
