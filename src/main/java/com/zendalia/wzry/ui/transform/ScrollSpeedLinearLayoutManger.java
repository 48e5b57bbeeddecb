/*
 * A LinearLayoutManager whose smooth scrolls move at a pace set by speedFactor.
 * smoothScrollToPosition builds a LinearSmoothScroller that takes its direction from this manager
 * and its time per pixel from speedFactor divided by screen density.
 */
package com.zendalia.wzry.ui.transform;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 控制recyclerview滚动惯性
 */

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    private Context context;
    private float speedFactor = 3f;
    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The scroll direction comes from this manager, which knows its orientation and
                // layout direction.
                return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }

            //This returns the milliseconds it takes to scroll one pixel.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // With speedFactor 3 on a density-2 screen this gives 1.5 ms per pixel, so a 400
                // px scroll takes about 600 ms. A larger speedFactor slows scrolling.
                return speedFactor / displayMetrics.density;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
