package com.zendalia.wzry.share;

import com.tencent.tauth.IUiListener;

/**
 * 分享配置：QQ 分享/登录发起时设置 uiListener，BaseActivity 把 QQ 的返回结果交给它。
 */
public class ShareConfig {

    private static final ShareConfig instance = new ShareConfig();

    public IUiListener uiListener;

    private ShareConfig() {
    }

    public static ShareConfig getInstance() {
        return instance;
    }
}
