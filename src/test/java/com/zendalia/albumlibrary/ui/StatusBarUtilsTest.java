/*
 * Checks StatusBarUtils on a fresh activity. setStatusBarColor must put a view tagged TAG_COLOR
 * with the given color under the content view. applyDarkMode must set the light status bar flag on
 * the decor view for true and clear it for false.
 */
package com.zendalia.albumlibrary.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarUtilsTest {

    @Test
    public void colorsTheBarOfTheGivenActivityAndTurnsDarkIconsOnAndOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StatusBarUtils.clearActivity();
        StatusBarUtils.setStatusBarColor(activity, Color.RED);
        View bar = activity.findViewById(android.R.id.content).findViewWithTag("TAG_COLOR");
        assertEquals(Color.RED, ((ColorDrawable) bar.getBackground()).getColor());

        View decor = activity.getWindow().getDecorView();
        StatusBarUtils.applyDarkMode(activity, true);
        // Only the LIGHT_STATUS_BAR bit is masked, so other visibility flags the utility may set
        // do not affect either check.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtils.applyDarkMode(activity, false);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
