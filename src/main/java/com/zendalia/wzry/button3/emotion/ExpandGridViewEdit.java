/*
 * GridView that measures itself to the height of all its rows instead of a bounded, scrolling
 * height.
 */
package com.zendalia.wzry.button3.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义GridView,按全部内容的高度进行测量
 */
public class ExpandGridViewEdit extends GridView {
    public ExpandGridViewEdit(Context context) {
        super(context);
    }

    public ExpandGridViewEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandGridViewEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit the size field; AT_MOST with that huge limit lets the grid take its full content
        // height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
