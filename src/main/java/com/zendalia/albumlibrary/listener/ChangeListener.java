/*
 * Callback that reports a count whenever the watched data changes.
 */
package com.zendalia.albumlibrary.listener;

/**
 * 数据更新监听器
 */
public interface ChangeListener {

    void onChanged(int count);
}
