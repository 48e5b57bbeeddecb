package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that no swipe turns: pages change only through setCurrentItem (the bottom tabs).
 */
public class NoScorllViewPager extends ViewPager {

    public NoScorllViewPager(Context context) {
        super(context);
    }

    public NoScorllViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
