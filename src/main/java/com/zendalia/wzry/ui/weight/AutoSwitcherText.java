package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zendalia.wzry.ui.autopage.BannerBean;

import java.util.List;

/**
 * Rotating headline: one title shows at a time, and every interval the next one slides in from
 * below (the list wraps around). A tap reports the index of the title on show.
 */
public class AutoSwitcherText extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;
    private long intervalTime = 3000;
    private long animTime = 500;
    private boolean isFirst = true;
    private int current;
    private boolean running;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            int count = getChildCount();
            if (count > 1) {
                View out = getChildAt(current);
                current = (current + 1) % count;
                View in = getChildAt(current);
                out.animate().translationY(-getHeight()).setDuration(animTime);
                in.setTranslationY(getHeight());
                in.setVisibility(VISIBLE);
                in.animate().translationY(0).setDuration(animTime);
                postDelayed(this, intervalTime);
            }
        }
    };

    public AutoSwitcherText(Context context) {
        super(context);
    }

    public AutoSwitcherText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * With true, the next start begins again at the first title.
     */
    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * Adds one title view per entry, after those already there.
     */
    public void setTextList(List<BannerBean> list) {
        for (BannerBean bean : list) {
            TextView text = new TextView(getContext());
            text.setText(bean.title);
            text.setSingleLine(true);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setVisibility(getChildCount() == current ? VISIBLE : INVISIBLE);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(indexOfChild(v));
                    }
                }
            });
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * @param style a Typeface style, e.g. Typeface.NORMAL
     */
    public void setTextStyle(float sizeSp, int style, int color) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView text = (TextView) getChildAt(i);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            text.setTypeface(Typeface.defaultFromStyle(style));
            text.setTextColor(color);
        }
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setAnimTime(long animTime) {
        this.animTime = animTime;
    }

    public void startSwitch() {
        removeCallbacks(switchTask);
        if (isFirst) {
            isFirst = false;
            current = 0;
        }
        current = Math.min(current, Math.max(0, getChildCount() - 1));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.animate().cancel();
            child.setTranslationY(0);
            child.setVisibility(i == current ? VISIBLE : INVISIBLE);
        }
        running = true;
        postDelayed(switchTask, intervalTime);
    }

    public void stopSwitch() {
        running = false;
        removeCallbacks(switchTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(switchTask);
            postDelayed(switchTask, intervalTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }
}
