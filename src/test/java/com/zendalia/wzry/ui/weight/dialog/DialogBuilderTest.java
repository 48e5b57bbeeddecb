/*
 * Robolectric test that builds a DialogBuilder dialog on an AppCompatActivity through its chained
 * setters and shows it. It then checks the views of the latest dialog, and checks that the confirm
 * listener runs once and closes the dialog.
 */
package com.zendalia.wzry.ui.weight.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.tencent.wsbq.sgame.gl.wx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {

    @Test
    public void showsTitleAndContentAndConfirmDismisses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final int[] confirmed = {0};
        final DialogBuilder dialog = DialogBuilder.create(activity);
        dialog.setTitleText("温馨提示")
                .setContent("内容")
                .setConfirmText("确定")
                .withoutCancel()
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmed[0]++;
                        // The listener dismisses the dialog itself, and the final isShowing check
                        // depends on this call.
                        dialog.dismiss();
                    }
                }).show();

        assertTrue(dialog.isShowing());
        // The one dialog of this activity: MainActivity checks it before showing its tip.
        assertSame(dialog, DialogBuilder.create(activity));
        // ShadowDialog returns the last Dialog shown, and its views are looked up by the layout's
        // ids.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", ((TextView) shown.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("内容", ((TextView) shown.findViewById(R.id.tv_dialog_content)).getText().toString());
        // withoutCancel is expected to remove the cancel view with GONE, not just hide it with
        // INVISIBLE.
        assertEquals(View.GONE, shown.findViewById(R.id.tv_dialog_cancel).getVisibility());

        shown.findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals(1, confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
