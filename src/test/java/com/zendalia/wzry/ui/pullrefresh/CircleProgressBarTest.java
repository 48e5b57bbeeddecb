/*
 * Robolectric tests for CircleProgressBar. One drives it through the pull-refresh callbacks and
 * checks its visibility and spinner state. One builds it from an attribute set and reads the
 * values back through its getters. One lays it out at 80 by 80, then changes colours and checks
 * that they reach the background disc and the drawn text.
 */
package com.zendalia.wzry.ui.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import com.tencent.wsbq.sgame.gl.wx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleProgressBarTest {

    @Test
    public void showsWhilePulledSpinsWhileRefreshingAndHidesWhenDone() {
        // The plain constructor must already have set progressDrawable as the bar's drawable,
        // because the later isRunning checks read that same object.
        CircleProgressBar bar = new CircleProgressBar(RuntimeEnvironment.getApplication());
        assertSame(bar.progressDrawable, bar.getDrawable());
        // The bar is hidden first, so the VISIBLE check after onBegin proves that onBegin itself
        // showed it.
        bar.setVisibility(View.INVISIBLE);

        bar.onBegin(null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.onPull(null, 0.5f);
        bar.onRefreshing(null);
        assertTrue(bar.progressDrawable.isRunning());

        bar.onComplete(null);
        assertFalse(bar.progressDrawable.isRunning());
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void readsItsLayoutAttributesByTheirNames() {
        // Each value is given as layout text, so parsing is covered too: "7px" must come back as a
        // stroke width of 7.
        CircleProgressBar bar = new CircleProgressBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mlpb_show_arrow, "true")
                .addAttribute(R.attr.mlpb_max, "50")
                .addAttribute(R.attr.mlpb_progress, "20")
                .addAttribute(R.attr.mlpb_progress_text_visibility, "visible")
                .addAttribute(R.attr.mlpb_progress_stoke_width, "7px")
                .build());
        assertTrue(bar.isShowArrow());
        assertEquals(50, bar.getMax());
        assertEquals(20, bar.getProgress());
        assertTrue(bar.isShowProgressText());
        assertEquals(7, bar.getProgressStokeWidth());
        // No attribute sets the circle background, so it is expected to be on by default.
        assertTrue(bar.isCircleBackgroundEnabled());
    }

    @Test
    public void takesANewDiscAndTextColourAfterItsFirstLayout() {
        CircleProgressBar bar = new CircleProgressBar(RuntimeEnvironment.getApplication());
        bar.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        // The colour is changed only after measure and layout, so the background being recoloured
        // is the one already sized for the view.
        bar.layout(0, 0, 80, 80);
        bar.setProgressBackGroundColor(Color.RED);
        assertEquals(Color.RED, ((ShapeDrawable) bar.getBackground()).getPaint().getColor());

        bar.setShowProgressText(true);
        bar.setTextColor(Color.BLUE);
        final int[] drawn = new int[1];
        // This Canvas keeps the paint colour of the last drawText call, which lets the text colour
        // be read without real pixels.
        bar.onDraw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn[0] = paint.getColor();
            }
        });
        assertEquals(Color.BLUE, drawn[0]);
    }
}
