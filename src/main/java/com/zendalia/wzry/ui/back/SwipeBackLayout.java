package com.zendalia.wzry.ui.back;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a screen's content; dragging it from the left edge past a third of its width finishes the
 * screen.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface SwipeBackListener {
        /**
         * The drag has moved the content; percent runs from 0 (in place) to 1 (gone).
         */
        void onScroll(float percent);

        /**
         * The swipe is finishing the screen.
         */
        void onSwipeBack();
    }

    private static final float FINISH_FRACTION = 1 / 3f;

    private final ViewDragHelper dragHelper;
    private final List<SwipeBackListener> listeners = new ArrayList<>();
    private Activity activity;
    private View content;
    private boolean enable = true;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Moves the activity's content into this layout and puts the layout in its place.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnableGesture() {
        return enable;
    }

    public void addSwipeListener(SwipeBackListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeBackListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            float percent = getWidth() == 0 ? 0 : (float) left / getWidth();
            for (SwipeBackListener listener : new ArrayList<>(listeners)) {
                listener.onScroll(percent);
            }
            if (left >= getWidth() && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean finish = releasedChild.getLeft() > getWidth() * FINISH_FRACTION;
            if (finish) {
                for (SwipeBackListener listener : new ArrayList<>(listeners)) {
                    listener.onSwipeBack();
                }
            }
            dragHelper.settleCapturedViewAt(finish ? getWidth() : 0, 0);
            invalidate();
        }
    }
}
