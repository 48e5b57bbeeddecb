/*
 * Checks that ThrottledClickListener passes the first click to onThrottledClick and drops a second
 * one made right after it. Calls are counted in a one-element array that the anonymous subclass
 * can change.
 */
package com.zendalia.albumlibrary.listener;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThrottledClickListenerTest {

    @Test
    public void secondClickWithinIntervalIsDropped() {
        final int[] clicks = {0};
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                clicks[0]++;
            }
        });
        view.performClick();
        // No time passes between the two performClick calls, so the second falls inside the
        // interval.
        view.performClick();
        assertEquals(1, clicks[0]);
    }
}
