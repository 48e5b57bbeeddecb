/*
 * Drives the search screen against the servers started by StandInServers. An empty query is
 * refused. A query lists only matching news, with the keyword coloured in each title. A second
 * query replaces the first list. The test reuses ArticleScreensTest's waitFor and texts to wait
 * for network results, and HomeTabTest.find to reach a title view.
 */
package com.zendalia.wzry.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.StandInServers;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.ui.fragment.HomeTabTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeachActivityTest {

    @Before
    public void startStandIns() {
        StandInServers.start();
    }

    @Test
    public void searchListsTheNewsWithTheKeywordMarkedAndANewSearchReplacesThem() throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        ActivityStack.getInstance().push(from);
        // The screen is started from the activity on top of ActivityStack, so its intent is read
        // from that activity's shadow.
        SeachActivity.startSeachActivity();
        final SeachActivity seach = Robolectric.buildActivity(SeachActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        final View results = seach.findViewById(R.id.fl_seach_result);
        EditText keyword = (EditText) seach.findViewById(R.id.et_seach);

        // Whitespace alone counts as empty: the screen shows a toast and adds no result fragment.
        keyword.setText("  ");
        seach.findViewById(R.id.tv_seach).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(seach.getSupportFragmentManager().findFragmentById(R.id.fl_seach_result));

        keyword.setText("打野");
        seach.findViewById(R.id.tv_seach).performClick();
        ArticleScreensTest.waitFor(() -> ArticleScreensTest.texts(results).contains("打野入门：前期刷野路线"));
        assertFalse(ArticleScreensTest.texts(results).contains("中路法师对线技巧"));
        TextView title = (TextView) HomeTabTest.find(results, "打野入门：前期刷野路线");
        // Exactly one coloured span, from 0 to 2, covers the two characters of the keyword at the
        // start of the title.
        ForegroundColorSpan[] marks = ((Spanned) title.getText()).getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(Color.parseColor("#68b7ff"), marks[0].getForegroundColor());
        assertEquals(0, ((Spanned) title.getText()).getSpanStart(marks[0]));
        assertEquals(2, ((Spanned) title.getText()).getSpanEnd(marks[0]));

        // The new query must replace the earlier results, not add to them.
        keyword.setText("周免");
        seach.findViewById(R.id.tv_seach).performClick();
        ArticleScreensTest.waitFor(() -> ArticleScreensTest.texts(results).contains("本周周免英雄一览"));
        assertFalse(ArticleScreensTest.texts(results).contains("打野入门：前期刷野路线"));

        seach.findViewById(R.id.iv_seach_back).performClick();
        assertTrue(seach.isFinishing());
    }
}
