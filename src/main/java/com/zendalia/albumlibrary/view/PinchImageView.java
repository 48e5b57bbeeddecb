/*
 * Keeps one extra Matrix that is applied on top of ImageView's own drawing. Pinch, double tap and
 * drag all edit it through zoomBy and keepInside, which hold its scale between 1 and MAX_SCALE and
 * its translation inside a range where the zoomed image still covers the view. Every touch event
 * goes to both gesture detectors, and the view consumes all touches.
 */
package com.zendalia.albumlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放，双击放大或还原，放大后拖动。单击和长按仍交给各自的监听。
 * The zoom is drawn on top of the scale type's own fitting, so the drawing cache holds what is
 * shown. While zoomed it reports that it can scroll horizontally until an edge is reached, so a
 * ViewPager around it only turns the page from there.
 */
public class PinchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Only uniform scales and translations are ever applied, so MSCALE_X alone is the zoom level.
     * values is a scratch array shared by every method that reads the matrix.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here lets the detector keep receiving the gesture, which it needs
                // to recognise taps and scrolls.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed only after the double-tap timeout, so a double tap does not also
                // click.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1, for example 1.3, resets to the fitted view; otherwise the view
                // zooms to 2x around the tap point.
                if (getScale() > 1f) {
                    zoomMatrix.reset();
                    invalidate();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While two fingers are scaling, scroll events are ignored, so the focus-based
                // zoom is not also panned.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // The detector's distance is the previous point minus the current point, so it is
                // negated to move the image with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                keepInside();
                return true;
            }
        });
    }

    private float getScale() {
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 以焦点为中心缩放，总倍数保持在1到MAX_SCALE之间
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // For example, at scale 3 a factor of 2 is clamped to a target of 4, so postScale applies
        // 4/3 around the focus. At scale 1 a factor of 0.5 gives a target of 1 and a ratio of 1,
        // so nothing changes.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        keepInside();
    }

    /**
     * 平移不让放大后的画面边缘进入视图内
     */
    private void keepInside() {
        zoomMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        // At scale s, the zoomed content spans from tx to tx + width × s. Keeping tx ≤ 0 keeps the
        // left edge off-screen, and tx ≥ width × (1 − s) keeps the right edge off-screen. For
        // example, width 1000 at s = 2 allows tx from -1000 to 0, and at s = 1 both bounds are 0.
        values[Matrix.MTRANS_X] = Math.max(getWidth() * (1 - scale), Math.min(0, values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.max(getHeight() * (1 - scale), Math.min(0, values[Matrix.MTRANS_Y]));
        zoomMatrix.setValues(values);
        invalidate();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        zoomMatrix.getValues(values);
        float x = values[Matrix.MTRANS_X];
        // Direction < 0 asks whether the left edge is still off-screen, and direction > 0 asks the
        // same of the right edge. For example, width 1000, s = 2 and x = -1000 gives true for the
        // left and false for the right. At scale 1 both are false, so the pager turns pages at
        // once.
        return direction < 0 ? x < 0 : x > getWidth() * (1 - values[Matrix.MSCALE_X]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always true, so the view receives the whole gesture, including the later moves and the
        // up event.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The zoom is concatenated before super.onDraw so it applies on top of the image matrix
        // the scale type set up.
        canvas.concat(zoomMatrix);
        super.onDraw(canvas);
        canvas.restore();
    }
}
