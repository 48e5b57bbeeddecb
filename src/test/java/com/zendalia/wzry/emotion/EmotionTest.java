/*
 * Checks how emoji names in square brackets become images. EmotionUtils.toEmotionText puts an
 * ImageSpan over each known name and leaves unknown names and the text itself unchanged. The panel
 * built by EmojiPagerBuilder types a name at the cursor of its EditText, and the last cell of each
 * grid page acts as a delete key.
 */
package com.zendalia.wzry.emotion;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.button3.emotion.EmojiManager;
import com.zendalia.wzry.button3.emotion.EmojiPagerBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmotionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emojiNamesBecomeImages() {
        Spanned text = (Spanned) EmotionUtils.toEmotionText(0, context, "好[微笑]x[没有]");
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // "好" is at index 0, so "[微笑]" covers indexes 1 to 4 and the span runs from 1 to 5; "[没有]"
        // is not a known name and gets no span.
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(5, text.getSpanEnd(spans[0]));
        assertEquals("好[微笑]x[没有]", text.toString());
    }

    @Test
    public void panelInsertsAnEmojiAndDeletesWholeTokens() {
        EditText edit = new EditText(context);
        // A lone "]" that is not part of a name, with the cursor after it, to show deletion of
        // single characters.
        edit.setText("a]");
        edit.setSelection(2);
        GridView firstPage = (GridView) new EmojiPagerBuilder(0, context, edit).createPages().get(0)
                .findViewById(R.id.eg_gridView);
        // The delete key is the page's last cell.
        int deleteKey = firstPage.getAdapter().getCount() - 1;
        assertEquals(EmojiManager.getEmojiList(0).get(0), firstPage.getAdapter().getItem(0));

        firstPage.performItemClick(null, 0, 0);
        assertEquals("a][微笑]", edit.getText().toString());
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);

        // The first delete removes the whole four-character "[微笑]"; the second finds only "a]"
        // before the cursor, which is no name, and removes one character.
        firstPage.performItemClick(null, deleteKey, deleteKey);
        assertEquals("a]", edit.getText().toString());
        firstPage.performItemClick(null, deleteKey, deleteKey);
        assertEquals("a", edit.getText().toString());
    }
}
