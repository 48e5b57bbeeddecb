/*
 * Robolectric tests for the custom widgets in this package, each built on a plain Activity and
 * driven by synthetic MotionEvents or by advancing the main looper's clock. The event helper puts
 * every touch at x 100. The pull helper sends a down at y 10, moves to 30 and then to 600, and
 * lifts at 600, a 590-pixel downward drag. refreshLayout gives each test a freshly measured layout
 * with one child.
 */
package com.zendalia.wzry.ui.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zendalia.wzry.button3.emotion.EmojiPagerAdapter;
import com.zendalia.wzry.ui.autopage.BannerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeightWidgetsTest {

    /**
     * A new activity is set up for each test, because JUnit builds a new instance of the class for
     * every test method.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 100, y, 0);
    }

    private static boolean pull(View view) {
        // Only the down's result is returned. It tells whether the view took the gesture at all,
        // which the pager check relies on.
        boolean down = view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 30));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 600));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 600));
        return down;
    }

    private MyRefreshLayout refreshLayout() {
        MyRefreshLayout layout = new MyRefreshLayout(activity);
        layout.addView(new View(activity));
        // The layout is measured and laid out at exactly 480 by 800, so the pull's points, from y
        // 10 to 600 at x 100, all fall inside its bounds.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        return layout;
    }

    @Test
    public void pullRefreshesUnlessScrollingIsOff() {
        MyRefreshLayout layout = refreshLayout();
        pull(layout);
        assertTrue(layout.isRefreshing());

        MyRefreshLayout locked = refreshLayout();
        locked.setCanScoll(false);
        pull(locked);
        assertFalse(locked.isRefreshing());
    }

    @Test
    public void takenOffDrawerAndNoScrollPagerLetTouchesBy() {
        CustomDrawerLaoyout drawer = new CustomDrawerLaoyout(activity);
        // By default the drawer takes the down. After setTakeOff(1) it is expected to pass the
        // same down on and return false.
        assertTrue(drawer.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10)));
        drawer.setTakeOff(1);
        assertFalse(drawer.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10)));

        NoScorllViewPager pager = new NoScorllViewPager(activity);
        pager.setAdapter(new EmojiPagerAdapter(Arrays.asList(new View(activity), new View(activity))));
        // The pager must refuse the down, so a drag cannot page it. setCurrentItem must still move
        // it, as the next lines check.
        assertFalse(pull(pager));
        pager.setCurrentItem(1, false);
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Native graphics mode is needed so that drawing really fills the bitmap and getPixel reads
     * actual colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundImageCutsTheCorners() {
        RoundImageView image = new RoundImageView(activity);
        // FIT_XY stretches the red over all 100 by 100 pixels, so any clear pixel was cut away by
        // the rounding.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageDrawable(new ColorDrawable(Color.RED));
        image.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(bitmap));
        // Pixel (3, 3) lies in the top-left corner and must be cleared. The centre pixel (50, 50)
        // keeps the drawable's red.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(3, 3));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
    }

    @Test
    public void switchButtonTogglesOnTap() {
        SwitchButton button = new SwitchButton(activity);
        final List<Boolean> changes = new ArrayList<>();
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changes.add(isChecked);
            }
        });
        // The button is given a 200 by 100 size in the activity, and the looper is idled so that
        // it is laid out before the tap.
        activity.setContentView(button, new FrameLayout.LayoutParams(200, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // A down and an up at the same point make a tap. The second idle runs whatever the tap
        // posted to the main looper before the checks.
        button.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10));
        button.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isChecked());
        assertEquals(Arrays.asList(true), changes);
    }

    @Test
    public void switcherRotatesTitlesAndReportsTheOneShown() {
        AutoSwitcherText switcher = new AutoSwitcherText(activity);
        activity.setContentView(switcher);
        List<BannerBean> banners = new ArrayList<>();
        for (String title : new String[]{"一", "二", "三"}) {
            BannerBean bean = new BannerBean();
            bean.title = title;
            banners.add(bean);
        }
        final int[] clicked = {-1};
        switcher.setOnItemClickListener(new AutoSwitcherText.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clicked[0] = position;
            }
        });
        switcher.setIsFirst(true);
        switcher.setTextList(banners);
        switcher.setIntervalTime(3000);
        switcher.setAnimTime(500);
        switcher.startSwitch();
        assertEquals(View.VISIBLE, switcher.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, switcher.getChildAt(1).getVisibility());

        // Advancing the clock by one 3000 ms interval must bring the second title in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, switcher.getChildAt(1).getVisibility());
        // Clicking the child that is shown must report its position in the banner list, here 1.
        switcher.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);

        // After stopSwitch, two more intervals pass and the third child is still hidden, which
        // shows the rotation has stopped.
        switcher.stopSwitch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(View.INVISIBLE, switcher.getChildAt(2).getVisibility());
    }
}
