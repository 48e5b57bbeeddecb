/*
 * Robolectric test that links a SlidingTabLayout to a ViewPager fed by a VideoPagerAdapter with
 * three fragment pages. It checks that the tab strip mirrors the titles, follows a page change,
 * and turns the pager when a tab is clicked.
 */
package com.zendalia.wzry.ui.weight.tablayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.wzry.ui.adapter.VideoPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidingTabLayoutTest {

    /**
     * Public static empty fragments, so each page can be made from its Class through a no-argument
     * constructor.
     */
    public static class PageA extends Fragment {
    }

    public static class PageB extends Fragment {
    }

    @Test
    public void tabsFollowThePagerAndTurnIt() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        LinearLayout root = new LinearLayout(activity);
        SlidingTabLayout tabs = new SlidingTabLayout(activity);
        ViewPager pager = new ViewPager(activity);
        // The pager gets an id of its own, because fragment pages are attached to their container
        // by its id.
        pager.setId(View.generateViewId());
        root.addView(tabs);
        root.addView(pager);
        activity.setContentView(root);
        VideoPagerAdapter adapter = new VideoPagerAdapter(activity.getSupportFragmentManager(),
                new Class[]{PageA.class, PageB.class, PageA.class}, new String[]{"最新", "解说", "赛事"});
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);

        // The strip that holds one child per tab is expected as the layout's first child.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("解说", ((TextView) strip.getChildAt(1)).getText().toString());
        assertTrue(adapter.getItem(1) instanceof PageB);

        pager.setCurrentItem(2);
        assertTrue(strip.getChildAt(2).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());

        // Clicking tab 1 must both turn the pager to that page and move the selection with it.
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
    }
}
