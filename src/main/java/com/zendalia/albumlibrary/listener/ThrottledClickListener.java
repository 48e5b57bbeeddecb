/*
 * Click listener that forwards a click to onThrottledClick only when over a second has passed
 * since the last forwarded click.
 */
package com.zendalia.albumlibrary.listener;

import android.view.View;

import java.util.Calendar;

public abstract class ThrottledClickListener implements View.OnClickListener {

    /**
     * 点击间隔毫秒数
     */
    public static final int CLICK_INTERVAL_MS = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Dropped clicks do not move the start time: after a click at 0 ms, one at 1000 ms is
        // dropped and one at 1001 ms passes.
        if (currentTime - lastClickTime > CLICK_INTERVAL_MS) {
            //大于限制间隔则重置开始时间
            lastClickTime = currentTime;
            onThrottledClick(v);
        }
    }

    /**
     * 事件触发，监听器接口回调
     */
    protected abstract void onThrottledClick(View v);
}
