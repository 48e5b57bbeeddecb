package com.umeng.socialize.bean;

/**
 * Stand-in for UMeng's share SDK (not served): the share targets the app names.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
