/*
 * Callbacks for one download: onStart, onProgress with the bytes loaded so far against the total,
 * and onComplete or onError with a message.
 */
package com.zendalia.wzry.framework.net;

/**
 * onProgress fires on every read, including the final end-of-stream read.
 */
public interface DownloadProgressListener {
    void onStart();
    /**
     * @param byteLoaded val:当前已经下载量
     * @param totalByte  val：总共的ByteLoaded
     * @param done  val：下载是否完成
     */
    void onProgress(long byteLoaded, long totalByte, boolean done);
    void onError(String msg);
    void onComplete();
}
