/*
 * Checks that the toast ToastUtil reuses takes each call's own duration: long after a short call,
 * then short again.
 */
package com.zendalia.wzry.utils;

import static org.junit.Assert.assertEquals;

import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void theSharedToastTakesEachCallsDuration() {
        ToastUtil.showShortToast("请先登录");
        ToastUtil.showLongToast("下载失败");
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // A short toast that follows the long one must not keep LENGTH_LONG.
        ToastUtil.showShortToast("操作失败");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
