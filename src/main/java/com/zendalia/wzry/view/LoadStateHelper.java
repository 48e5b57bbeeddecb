/*
 * A load-more footer row that can also show an end-of-list message in place of the spinner.
 */
package com.zendalia.wzry.view;

import android.view.View;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.ui.weight.LoadingHelper;

/**
 * Load-more footer that can also say that the list has no more pages.
 */
public class LoadStateHelper extends LoadingHelper {

    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden footer takes no space in the list.
        row.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showNoMore() {
        setVisible(true);
        // Only the text remains, and it switches to the end-of-list message.
        progress.setVisibility(View.GONE);
        text.setText(R.string.load_more_no_more);
    }
}
