/*
 * Simulates a left-edge swipe on SwipeBackActivity's layout and checks that it finishes the
 * activity only while swiping back is enabled. Screen is the smallest concrete subclass, giving
 * the layout a content view to drag.
 */
package com.zendalia.wzry.ui.back;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackActivityTest {

    public static class Screen extends SwipeBackActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    /**
     * Sends a down at x = 1 on the left edge, then ten moves that advance linearly to toX, then an
     * up at toX after 120 ms. With toX = 384, the fifth move is at 1 + 383 * 5 / 10 = 192.5. The
     * 100 rounds of computeScroll with 16 ms of looper time each let the settle animation run out
     * before the caller checks isFinishing.
     */
    private static void swipe(SwipeBackLayout layout, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 1 + (toX - 1) * i / 10, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
        for (int i = 0; i < 100; i++) {
            layout.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void swipeFromLeftEdgeFinishesUnlessDisabled() {
        Screen disabled = Robolectric.buildActivity(Screen.class).setup().get();
        disabled.setSwipeBackEnable(false);
        SwipeBackLayout layout = disabled.getSwipeBackLayout();
        swipe(layout, layout.getWidth() * 0.8f);
        assertFalse(disabled.isFinishing());

        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        layout = screen.getSwipeBackLayout();
        // A zero width would make the swipe zero pixels long, so the layout must already be
        // measured.
        assertTrue(layout.getWidth() > 0);
        swipe(layout, layout.getWidth() * 0.8f);
        assertTrue(screen.isFinishing());
    }
}
