package com.zendalia.wzry.framework.shared_animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedAnimationUtilTest {

    @Test
    public void startsTheScreenFromTheSharedView() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View cover = new View(activity);
        activity.setContentView(cover);
        Intent intent = new Intent(activity, Activity.class).putExtra("m_id", "7");

        SharedAnimationUtil.startActivity(activity, intent, cover, true);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("7", started.getStringExtra("m_id"));
        assertEquals(SharedAnimationUtil.SHARED_ELEMENT, cover.getTransitionName());
        assertTrue(activity.isFinishing());
    }
}
