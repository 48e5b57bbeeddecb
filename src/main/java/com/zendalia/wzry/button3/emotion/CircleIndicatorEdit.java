/*
 * Draws dots for whatever ViewPager it is given. setViewPager stores the pager and asks for a
 * redraw on every page change. onDraw reads the page count and current item from the pager each
 * time it runs, so it keeps no selection state of its own.
 */
package com.zendalia.wzry.button3.emotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.wsbq.sgame.gl.wx.R;

/**
 * A row of dots under a ViewPager, one per page; the dot of the page on show is filled with the
 * accent colour.
 */
public class CircleIndicatorEdit extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public CircleIndicatorEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Only a page change triggers a redraw. If the adapter's page count changes, the dots are
        // not updated until something else invalidates the view.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until a pager that has an adapter is attached, nothing is drawn. A count of 0 also draws
        // nothing.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 12 * density;
        // The dots are centred horizontally, with 12dp between centres. For example, at density 2
        // with 5 pages in a 300px view, the gap is 24px, so x = (300 - 4*24)/2 = 102 and the
        // centres fall at 102, 126, 150, 174 and 198.
        float x = (getWidth() - (count - 1) * gap) / 2f;
        for (int i = 0; i < count; i++) {
            // The colour is set for each dot, because the same Paint is reused across all of them.
            paint.setColor(ContextCompat.getColor(getContext(),
                    i == viewPager.getCurrentItem() ? R.color.widget_accent : R.color.widget_line));
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
