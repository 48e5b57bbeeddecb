package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.tencent.wsbq.sgame.gl.wx.R;

/**
 * On/off switch: a tap toggles it (CompoundButton), drawn as a rounded track, accent-coloured when
 * on and grey when off, with a white knob on the side of its state. Disabled, it is drawn faded.
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setButtonDrawable(null);
        setBackground(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(ContextCompat.getColor(getContext(), isChecked() ? R.color.widget_accent : R.color.widget_line));
        if (!isEnabled()) {
            paint.setAlpha(110);
        }
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.widget_surface));
        float knobX = isChecked() ? getWidth() - radius : radius;
        canvas.drawCircle(knobX, radius, radius - 3 * getResources().getDisplayMetrics().density, paint);
    }
}
