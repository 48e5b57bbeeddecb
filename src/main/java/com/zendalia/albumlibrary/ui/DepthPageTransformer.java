/*
 * A page-turn animation for a ViewPager. position is a page's offset from the current page in page
 * widths: 0 is the current page, 1 is one page to the right, and -1 is one page to the left. Pages
 * leaving to the left move normally, while the page coming in from the right stays in place behind
 * them, growing and fading in.
 */
package com.zendalia.albumlibrary.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页效果：左滑出的页照常移动，右侧进来的页从后方淡入放大
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            // 不在屏幕内
            page.setAlpha(0f);
        } else if (position <= 0) {
            // 当前页向左滑出
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // 下一页：抵消默认的平移，停在原地，随滑动淡入放大
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setAlpha(1 - position);
            page.setTranslationX(-position * page.getWidth());
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
