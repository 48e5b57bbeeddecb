/*
 * Serializable, so it can travel in an Intent or Bundle extra.
 */
package com.zendalia.wzry.mode;

import java.io.Serializable;

/**
 * 打开资讯列表时带的状态 state 和标签 tag。
 */
public class StateInfo implements Serializable {
    public String state;
    public String tag;
}
