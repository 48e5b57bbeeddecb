/*
 * Sends hand-built MotionEvents to a PinchImageView laid out at 400 by 400. It checks that a
 * double tap zooms in, that a drag stops at the image edge, and that a single tap reaches the
 * click listener. Horizontal scrollability is how the zoom state is read: the view cannot scroll
 * either way before zooming and can scroll both ways after.
 */
package com.zendalia.albumlibrary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PinchImageViewTest {

    /**
     * All event times are offsets from this uptime, so downAt and at in touch() are milliseconds
     * after the test object was built.
     */
    private final long start = SystemClock.uptimeMillis();
    private final PinchImageView view = new PinchImageView(RuntimeEnvironment.getApplication());

    private void touch(int action, long downAt, long at, float x) {
        // Every event is at y 200 with meta state 0; only the action, the times and x vary.
        view.dispatchTouchEvent(MotionEvent.obtain(start + downAt, start + at, action, x, 200, 0));
    }

    @Test
    public void doubleTapZoomsDragStopsAtTheEdgeAndTapClicks() {
        view.layout(0, 0, 400, 400);
        final int[] clicks = {0};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        assertFalse(view.canScrollHorizontally(-1));

        touch(MotionEvent.ACTION_DOWN, 0, 0, 200);
        touch(MotionEvent.ACTION_UP, 0, 50, 200);
        // The second down comes 50 ms after the first up, close enough to count as a double tap,
        // so the pair zooms in.
        touch(MotionEvent.ACTION_DOWN, 100, 100, 200);
        touch(MotionEvent.ACTION_UP, 100, 150, 200);
        assertTrue(view.canScrollHorizontally(-1));
        assertTrue(view.canScrollHorizontally(1));

        // Dragging right by more than the hidden left part stops at the left edge.
        touch(MotionEvent.ACTION_DOWN, 1000, 1000, 200);
        // A 300 px move to the right is more than the part hidden on the left after zooming. The
        // image stops at its left edge: it can no longer scroll left but can still scroll right,
        // and the drag must not count as a click.
        touch(MotionEvent.ACTION_MOVE, 1000, 1050, 500);
        touch(MotionEvent.ACTION_UP, 1000, 1100, 500);
        assertFalse(view.canScrollHorizontally(-1));
        assertTrue(view.canScrollHorizontally(1));
        assertEquals(0, clicks[0]);

        touch(MotionEvent.ACTION_DOWN, 2000, 2000, 200);
        touch(MotionEvent.ACTION_UP, 2000, 2050, 200);
        // The click is counted only after the main looper has been advanced by a second, which
        // leaves room for a second tap that never comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, clicks[0]);
    }
}
