/*
 * Robolectric tests for three widgets: the load-more footer of LoadStateHelper, the title bar that
 * TitleBarBuilder wires into an inflated layout_title_bar, and ShareDialog's share board. Each
 * test drives its widget through its public calls and checks the visibility and text of views
 * found by id.
 */
package com.zendalia.wzry.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * MyApplication is set as the application, so these widgets run with its set-up instead of
 * Robolectric's default application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ViewWidgetsTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void footerShowsLoadingThenNoMoreAndHides() {
        LoadStateHelper helper = new LoadStateHelper();
        View row = helper.getView().findViewById(R.id.load_more_row);
        View progress = helper.getView().findViewById(R.id.load_more_progress);
        TextView text = (TextView) helper.getView().findViewById(R.id.load_more_text);
        // The footer starts hidden, before any call to setVisible(true).
        assertEquals(View.GONE, row.getVisibility());

        helper.setVisible(true);
        helper.showLoading();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("正在加载…", text.getText().toString());

        helper.showNoMore();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("没有更多了", text.getText().toString());

        helper.hideLoading();
        // The height is measured unbounded, so the result is the height the footer asks for, not a
        // limit imposed on it.
        helper.getView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // hidden, the footer keeps the 1px by which a list sees its bottom
        assertEquals(1, helper.getView().getMeasuredHeight());
    }

    @Test
    public void titleBarWiresItsButtons() {
        FrameLayout page = new FrameLayout(activity);
        View.inflate(activity, R.layout.layout_title_bar, page);
        final int[] backClicks = {0};
        // The builder is made on the container that holds the inflated layout, and build() runs
        // after the back listener is set.
        TitleBarBuilder builder = new TitleBarBuilder(page);
        builder.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClicks[0]++;
            }
        }).build();
        // Each setter returns the builder, so the calls chain. The share icon and collect button
        // are turned on here, and the checks below expect setOuterStyle to turn them off.
        builder.setTitle("编辑").setShareIcon(R.drawable.title_bar_back).showCollect(true).setRightText("跳过");

        View back = page.findViewById(R.id.tb_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(1, backClicks[0]);
        assertEquals("编辑", ((TextView) page.findViewById(R.id.tb_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tb_right).getVisibility());

        builder.hideRightText().setOuterStyle();
        assertEquals(View.GONE, page.findViewById(R.id.tb_right).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tb_share).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tb_collect).getVisibility());
    }

    @Test
    public void shareBoardReportsTheUnsentShare() {
        ShareDialog dialog = new ShareDialog(activity);
        dialog.showShareBoard(activity, "标题", "描述", "http://content-api.example/a", "", new Object[0]);
        assertTrue(dialog.isShowing());

        // Clicking QQ must close the board and show the failure toast, because the share is not
        // sent.
        dialog.findViewById(R.id.share_qq).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
