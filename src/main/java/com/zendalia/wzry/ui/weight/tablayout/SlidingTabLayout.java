/*
 * Draws a horizontally scrolling row of text tabs, one per title, with a 2 dp bar in the
 * widget_accent colour under the current tab. bind registers the layout as the pager's page-change
 * listener and rebuilds the tabs. From then on, onPageScrolled records the page and offset that
 * onDraw uses to slide the bar between tabs, and it also scrolls the strip. onPageSelected moves
 * the selected state that the tab_text colour list reacts to. currentPosition and currentOffset
 * are the state shared between the pager callbacks and drawing.
 */
package com.zendalia.wzry.ui.weight.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.wsbq.sgame.gl.wx.R;

/**
 * Tab strip over a ViewPager: one tab per page, titled from the pager's adapter or from a given
 * array. The selected tab and the indicator under it follow the pager, and a tap on a tab turns
 * the pager to that page.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private ViewPager viewPager;
    private int currentPosition;
    private float currentOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to the full width when the tabs are narrower than
        // the view. setWillNotDraw(false) is needed for onDraw to run at all, since this view
        // paints the indicator itself.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.widget_accent));
        // Two density-independent pixels, e.g. 6 px at density 3.0.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Titles come from the adapter's getPageTitle.
     */
    public void setViewPager(ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter the title array is empty and no tabs are made.
        CharSequence[] titles = new CharSequence[adapter == null ? 0 : adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = adapter.getPageTitle(i);
        }
        bind(pager, titles);
    }

    public void setViewPager(ViewPager pager, String[] titles) {
        bind(pager, titles);
    }

    private void bind(ViewPager pager, CharSequence[] titles) {
        // The old pager is unhooked first so it no longer moves this strip.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(15);
            tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tab_text));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Weight 1 lets the tabs share out any extra width evenly when the stretched row is
            // wider than their text.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // Offset 0 puts the bar squarely under the pager's current page until the first scroll
        // callback arrives.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        select(currentPosition);
    }

    private void select(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        currentOffset = positionOffset;
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Keeps the current tab about one tab width from the left edge while the pager moves.
            int target = tab.getLeft() + (int) (positionOffset * tab.getWidth());
            scrollTo(Math.max(0, target - tab.getWidth()), 0);
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        // When there is no tab at currentPosition, because there are no titles or fewer titles
        // than pages, no bar is drawn.
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0f) {
            // Moves each edge toward the next tab by the scroll fraction: with the current tab at
            // 0–100, the next at 100–220 and offset 0.25, the bar spans 25 to 130.
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
