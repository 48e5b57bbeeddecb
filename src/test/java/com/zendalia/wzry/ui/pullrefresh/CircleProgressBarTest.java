package com.zendalia.wzry.ui.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
        CircleProgressBar bar = new CircleProgressBar(RuntimeEnvironment.getApplication());
        assertSame(bar.progressDrawable, bar.getDrawable());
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
        assertTrue(bar.isCircleBackgroundEnabled());
    }
}
