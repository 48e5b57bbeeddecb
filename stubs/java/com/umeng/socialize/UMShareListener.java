package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for UMeng's share SDK (not served): hears that a share was not sent.
 */
public interface UMShareListener {
    /**
     * Only onError is declared here, whereas UMeng's UMShareListener also has onStart, onResult
     * and onCancel.
     */
    void onError(SHARE_MEDIA platform, Throwable t);
}
