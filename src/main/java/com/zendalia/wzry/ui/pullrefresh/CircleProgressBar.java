/*
 * Draws a refresh spinner as an ImageView whose only image is a CircleProgressDrawable, over a
 * circular background with a shadow. XML attributes are read once at construction. onLayout then
 * derives the diameter, radius, stroke and arrow sizes from the measured size and pushes them,
 * with colors and arrow flags, into the drawable, so setters for these take full effect only at
 * the next layout. As a pull-refresh listener it shows on begin, rotates with the pull fraction,
 * spins while refreshing, and stops and hides on complete. An optional percentage label is drawn
 * over the spinner.
 */
package com.zendalia.wzry.ui.pullrefresh;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.utils.AppUtils;

public class CircleProgressBar extends ImageView implements PullRefreshListener {

    private boolean showProgressText;
    private Paint textPaint;
    private int textSize;
    private int textColor;
    private int progress;
    private int max;
    public static final int DEFAULT_TEXT_SIZE = 9;

    private static final int SHADOW_COLOR = 0x1E000000;
    private static final int SHADOW_CENTER_COLOR = 0x3D000000;

    /**
     * Multiplied by density in onLayout: at density 3 the shadow radius is 10 px, the y offset 5
     * px and the x offset 0.
     */
    private static final float SHADOW_OFFSET_X_FACTOR = 0f;
    private static final float SHADOW_OFFSET_Y_FACTOR = 1.75f;
    private static final float SHADOW_RADIUS_FACTOR = 3.5f;

    private static final int ELEVATION_DP = 4;
    private static final int MIN_SIZE_DP = 40;

    public static final int DEFAULT_PROGRESS_COLOR = 0xFFFAFAFA;

    private static final int DEFAULT_STROKE_WIDTH_DP = 3;

    private boolean showArrow;

    private int[] colorSchemeColors = {Color.BLACK};

    private int circleDiameter;
    private ShapeDrawable backgroundDrawable;
    /**
     * Zero until onLayout sets it, which happens only when the background circle is built there.
     */
    private int shadowRadius;

    private Animation.AnimationListener animationListener;

    public CircleProgressDrawable progressDrawable;

    private boolean circleBackgroundEnabled;

    private int progressBackgroundColor;
    private int progressColor;

    /**
     * Sizes in pixels. A radius of zero or less, or an arrow size below zero, is derived from the
     * diameter and stroke in onLayout.
     */
    private int circleRadius;
    private int strokeWidth;
    private int arrowWidth;
    private int arrowHeight;


    public CircleProgressBar(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Set the background color of the progress spinner disc.
     */
    public void setProgressBackGroundColor(int color) {
		// An existing background is recolored at once; the drawable, and a background built later,
		// get the color at the next onLayout.
		progressBackgroundColor = color;
		if (backgroundDrawable != null) {
			backgroundDrawable.getPaint().setColor(color);
		}
		invalidate();
    }

    public void setTextColor(int color) {
    	textColor = color;
    	textPaint.setColor(color);
    	invalidate();
    }
    
    /**
     * Returns true if the device is running the operating system Android 5.0
     * (code name: Lollipop) or later.
     */
    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Initialize the attributes of the CircleProgressBar.
     *
     * @param context  The application's context.
     * @param attrs    The attribute of the CircleProgressBar.
     * @param defStyle The style of the CircleProgressBar.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.CircleProgressBar, defStyle, 0);

        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

        // indices into the CircleProgressBar styleable
        progressBackgroundColor = typedArray.getColor(R.styleable.CircleProgressBar_mlpb_background_color, DEFAULT_PROGRESS_COLOR);
        progressColor = typedArray.getColor(R.styleable.CircleProgressBar_mlpb_progress_color, DEFAULT_PROGRESS_COLOR);
        // The scheme starts as just the progress color, until setColorSchemeColors replaces it.
        colorSchemeColors = new int[]{progressColor};
        circleRadius = typedArray.getDimensionPixelOffset(R.styleable.CircleProgressBar_mlpb_inner_radius, -1);
        // The default stroke is DEFAULT_STROKE_WIDTH_DP: 3 px at density 1, 9 px at density 3.
        strokeWidth = typedArray.getDimensionPixelOffset(R.styleable.CircleProgressBar_mlpb_progress_stoke_width, (int) (DEFAULT_STROKE_WIDTH_DP * metrics.density));
        arrowWidth = typedArray.getDimensionPixelOffset(R.styleable.CircleProgressBar_mlpb_arrow_width, -1);
        arrowHeight = typedArray.getDimensionPixelOffset(R.styleable.CircleProgressBar_mlpb_arrow_height, -1);

        // The default text size scales the same way: 9 px at density 1, 27 px at density 3.
        textSize = typedArray.getDimensionPixelOffset(R.styleable.CircleProgressBar_mlpb_progress_text_size, (int) (metrics.density * DEFAULT_TEXT_SIZE));
        textColor = typedArray.getColor(R.styleable.CircleProgressBar_mlpb_progress_text_color, Color.BLACK);

        showArrow = typedArray.getBoolean(R.styleable.CircleProgressBar_mlpb_show_arrow, false);
        circleBackgroundEnabled = typedArray.getBoolean(R.styleable.CircleProgressBar_mlpb_enable_circle_background, true);

        progress = typedArray.getInt(R.styleable.CircleProgressBar_mlpb_progress, 0);
        max = typedArray.getInt(R.styleable.CircleProgressBar_mlpb_max, 100);
        int progressType = typedArray.getInt(R.styleable.CircleProgressBar_mlpb_progress_text_visibility, 1);

        // The label shows only when the visibility attribute is set to something other than its
        // default of 1; setShowProgressText can change this later.
        if (progressType != 1) {
            showProgressText = true;
        }

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        typedArray.recycle();

        progressDrawable = new CircleProgressDrawable(getContext(), this);
        // A starting trim of 0 to 0.75 (60/80) is set before layout; onLayout replaces it with 0
        // to 0.8 when the view is visible.
        progressDrawable.setStartEndTrim(0, 60.0f / 80.0f);
        // The base setter is called directly because this class's own setImageDrawable ignores
        // every call.
        super.setImageDrawable(progressDrawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before Lollipop the view grows by the shadow radius on each side, for example by 20 px
        // in width and height at density 3. shadowRadius is set only in onLayout, so the first
        // measure adds nothing.
        if (!isLollipopOrLater()) {
            int width = getMeasuredWidth() + shadowRadius * 2;
            int height = getMeasuredHeight() + shadowRadius * 2;
            setMeasuredDimension(width, height);
        }
    }

    public int getProgressStokeWidth() {
        return strokeWidth;
    }

    /**
     * Takes dp and stores pixels: setProgressStokeWidth(3) then getProgressStokeWidth() returns 9
     * at density 3. The drawable gets the new width only at the next onLayout, which invalidate
     * does not trigger.
     */
    public void setProgressStokeWidth(int width) {
        strokeWidth = (int) (getContext().getResources().getDisplayMetrics().density * width);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        final float density = getContext().getResources().getDisplayMetrics().density;
        // Uses the smaller side so the circle fits; if measurement gave zero, it falls back to
        // MIN_SIZE_DP, which is 120 px at density 3.
        circleDiameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (circleDiameter <= 0) {
            circleDiameter = (int) density * MIN_SIZE_DP;
        }

        // The background circle is built only when the view has no background, so once set it is
        // kept across layouts.
        if (getBackground() == null && circleBackgroundEnabled) {
            final int shadowYOffset = (int) (SHADOW_OFFSET_Y_FACTOR * density);
            final int shadowXOffset = (int) (SHADOW_OFFSET_X_FACTOR * density);
            shadowRadius = (int) (density * SHADOW_RADIUS_FACTOR);

            // On Lollipop and later the system draws the shadow from the 4 dp elevation. Earlier
            // versions paint it with ShadowOvalShape on a software layer, because hardware
            // acceleration there does not draw shadow layers on shapes. Padding keeps the image
            // inside the shadow ring.
            if (isLollipopOrLater()) {
                final float elevation = ELEVATION_DP * density;
                backgroundDrawable = new ShapeDrawable(new OvalShape());
                ViewCompat.setElevation(this, elevation);
            } else {
                // The inner oval leaves room for the shadow: a 120 px view with a 10 px shadow
                // gives a 100 px diameter.
                final OvalShape ovalShadow = new ShadowOvalShape(shadowRadius, circleDiameter - shadowRadius * 2);
                backgroundDrawable = new ShapeDrawable(ovalShadow);
                ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, backgroundDrawable.getPaint());
                backgroundDrawable.getPaint().setShadowLayer(shadowRadius, shadowXOffset, shadowYOffset, SHADOW_COLOR);
                setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
            }
            backgroundDrawable.getPaint().setColor(progressBackgroundColor);
            setBackgroundDrawable(backgroundDrawable);
        }
        progressDrawable.setBackgroundColor(progressBackgroundColor);
        progressDrawable.setColorSchemeColors(colorSchemeColors);
        // Derived sizes for a 120 px diameter and a 9 px stroke: inner radius (120 - 18) / 4 = 25
        // px, arrow 36 px wide and 18 px high, unless the attributes set them.
        progressDrawable.setSizeParameters(circleDiameter,circleDiameter,circleRadius > 0 ? circleRadius : (circleDiameter-2*strokeWidth)/4,strokeWidth,arrowWidth < 0 ? strokeWidth * 4 : arrowWidth,arrowHeight < 0 ? strokeWidth * 2 : arrowHeight);

        // Arrow flags reach the drawable only here, at layout time.
        if (isShowArrow()){
            progressDrawable.showArrowOnStart(true);
            progressDrawable.setArrowScale(1f);
            progressDrawable.showArrow(true);
        }

        // ImageView skips setting the drawable it already holds, so clearing it first makes the
        // view take the drawable again with its new size.
        super.setImageDrawable(null);
        super.setImageDrawable(progressDrawable);
        progressDrawable.setAlpha(0xFF);
        
        if (getVisibility() == VISIBLE) {
            progressDrawable.setStartEndTrim(0, 0.8f);
        } 

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showProgressText) {
            // Label position: for "50%" at text size 27, x is width/2 - 3*27/4 = width/2 - 20 and
            // y is height/2 + 6, a rough centering by character count.
            String text = String.format("%s%%", progress);
            canvas.drawText(text, getWidth() / 2 - text.length() * textSize / 4, getHeight() / 2 + textSize / 4, textPaint);
        }

    }

    /**
     * This image setter and setImageDrawable are final and empty, so callers cannot replace the
     * spinner drawable; the class itself uses the super versions.
     */
    @Override
    public final void setImageResource(int resId) {
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    /**
     * Takes effect at the next onLayout, where the drawable reads it.
     */
    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
        invalidate();
    }

    @Override
    public final void setImageURI(Uri uri) {
        super.setImageURI(uri);
    }

    @Override
    public final void setImageDrawable(Drawable drawable) {
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    public void setColorSchemeResources(int... colorResIds) {
        final Resources res = getResources();
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = res.getColor(colorResIds[i]);
        }
        setColorSchemeColors(colors);
    }

    /**
     * Passed to the drawable now and also stored, because onLayout pushes colorSchemeColors again.
     */
    public void setColorSchemeColors(int... colors) {
        colorSchemeColors = colors;
        if (progressDrawable != null) {
            progressDrawable.setColorSchemeColors(colors);
        }
    }


    @Override
    public void setBackgroundColor(int color) {
        // Only recolors an existing ShapeDrawable background; with no background, or another kind,
        // the call does nothing, and it never calls the base setter.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(AppUtils.toColor(color));
        }
    }

    public boolean isShowProgressText() {
        return showProgressText;
    }

    public void setShowProgressText(boolean showProgressText) {
        this.showProgressText = showProgressText;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * A value is kept only while max is above zero, and it is not clamped to max; the view redraws
     * either way.
     */
    public void setProgress(int progress) {
        if (getMax() > 0) {
            this.progress = progress;
        }
        invalidate();

        Log.i("cjj_log","progress------->>>>"+progress);

    }

    public boolean isCircleBackgroundEnabled() {
        return circleBackgroundEnabled;
    }

    public void setCircleBackgroundEnabled(boolean enableCircleBackground) {
        circleBackgroundEnabled = enableCircleBackground;
        invalidate();
    }

    @Override
    public int getVisibility() {
        return super.getVisibility();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On attach the spinner stops and its drawable's visibility follows the view's; on detach
        // it stops and is hidden.
        if (progressDrawable != null) {
            progressDrawable.stop();
            progressDrawable.setVisible(getVisibility() == VISIBLE, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressDrawable != null) {
            progressDrawable.stop();
            progressDrawable.setVisible(false, false);
        }
    }

    /**
     * Refresh callbacks: onBegin shows the view, onPull turns the drawable by the pull fraction,
     * onRefreshing starts spinning, and onComplete stops it and hides the view while keeping its
     * layout space.
     */
    @Override
    public void onComplete(MaterialRefreshLayout materialRefreshLayout) {
        if (progressDrawable != null) {
            progressDrawable.stop();
        }
        setVisibility(INVISIBLE);
    }


    @Override
    public void onBegin(MaterialRefreshLayout materialRefreshLayout) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onPull(MaterialRefreshLayout materialRefreshLayout, float fraction) {
        progressDrawable.setProgressRotation(fraction);
    }

    @Override
    public void onRelease(MaterialRefreshLayout materialRefreshLayout, float fraction) {
    }

    @Override
    public void onRefreshing(MaterialRefreshLayout materialRefreshLayout) {
        if (progressDrawable != null) {
            progressDrawable.start();
        }
    }

    /**
     * Pre-Lollipop background shape: a radial-gradient circle of radius diameter/2 + shadowRadius
     * drawn under a filled circle of radius diameter/2, both centered on the view rather than on
     * the shape bounds.
     */
    private class ShadowOvalShape extends OvalShape {
        private RadialGradient shader;
        private Paint shadowPaint;
        private int diameter;
        private int shadowRadius;

        public ShadowOvalShape(int shadowRadius, int diameter) {
            this.shadowPaint = new Paint();
            this.shadowRadius = shadowRadius;
            this.diameter = diameter;
            shader = new RadialGradient(diameter / 2, diameter / 2, this.shadowRadius, new int[]{SHADOW_CENTER_COLOR, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
            shadowPaint.setShader(shader);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = CircleProgressBar.this.getWidth();
            final int viewHeight = CircleProgressBar.this.getHeight();

            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter / 2 + shadowRadius), shadowPaint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter / 2), paint);
        }
    }

}
