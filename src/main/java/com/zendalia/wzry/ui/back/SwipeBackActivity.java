package com.zendalia.wzry.ui.back;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A screen that the user can close by swiping from the left edge.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (swipeBackLayout != null && swipeBackLayout.getParent() == null) {
            swipeBackLayout.attachToActivity(this);
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }
}
