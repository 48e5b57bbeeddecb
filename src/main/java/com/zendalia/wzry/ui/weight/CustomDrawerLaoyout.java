package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * DrawerLayout that can be taken off touch: with setTakeOff(1) (while its screen is paused) it
 * lets every touch through, so no swipe opens or drags the drawer; setTakeOff(0) takes touches
 * again. Opening and closing from code work either way.
 */
public class CustomDrawerLaoyout extends DrawerLayout {

    private int takeOff;

    public CustomDrawerLaoyout(Context context) {
        super(context);
    }

    public CustomDrawerLaoyout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTakeOff(int takeOff) {
        this.takeOff = takeOff;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return takeOff == 0 && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return takeOff == 0 && super.onTouchEvent(ev);
    }
}
