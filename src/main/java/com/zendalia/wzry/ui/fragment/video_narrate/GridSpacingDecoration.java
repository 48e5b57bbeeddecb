/*
 * Adds 12dp outer margins to a three-column grid: left on the first column, right on the last.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendalia.wzry.utils.Analytics;

/**
 * 视频解说视频列表decoration
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: position 4 gives 4 % 3 = 1, the middle column, so neither branch runs and the
        // item gets no offset.
        if(parent.getChildLayoutPosition(view) % 3 == 0){
            outRect.left = Analytics.dp2px(12);
        }else  if(parent.getChildLayoutPosition(view)%3==2){
            outRect.right = Analytics.dp2px(12);
        }
    }
}
