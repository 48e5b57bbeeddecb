package com.zendalia.wzry.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The pull-to-refresh layout whose stages a PullRefreshListener (CircleProgressBar) is told of.
 */
public class MaterialRefreshLayout extends FrameLayout {

    public MaterialRefreshLayout(Context context) {
        super(context);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
