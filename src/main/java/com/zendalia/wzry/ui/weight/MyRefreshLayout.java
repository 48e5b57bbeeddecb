package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.tencent.wsbq.sgame.gl.wx.R;

/**
 * Pull to refresh. setCanScoll(false) turns the pull gesture off (setRefreshing still works), and
 * setShowHintText(true) writes a hint under the spinner while a refresh runs.
 */
public class MyRefreshLayout extends SwipeRefreshLayout {

    private boolean canScroll = true;
    private boolean showHintText;
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyRefreshLayout(Context context) {
        this(context, null);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintPaint.setColor(ContextCompat.getColor(context, R.color.widget_text_weak));
        hintPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        hintPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCanScoll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setShowHintText(boolean showHintText) {
        this.showHintText = showHintText;
        invalidate();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showHintText && isRefreshing()) {
            float y = getProgressViewEndOffset() + getProgressCircleDiameter() + hintPaint.getTextSize() * 1.5f;
            canvas.drawText(getResources().getString(R.string.refresh_hint), getWidth() / 2f, y, hintPaint);
        }
    }
}
