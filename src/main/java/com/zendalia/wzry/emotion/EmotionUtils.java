/*
 * Turns plain chat text into a SpannableString in which each bracketed token found in
 * EmojiManager's map for the given type is covered by an ImageSpan of its drawable, drawn as a
 * square sized by the emoji_text_size dimension. Unknown tokens and all text outside tokens are
 * left as they are.
 */
package com.zendalia.wzry.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.button3.emotion.EmojiManager;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows emoji in text: every "[name]" token that is an emoji of the given type is drawn as its
 * image; the rest of the text stays as it is.
 */
public class EmotionUtils {

    /**
     * Matches a '[', then one or more characters that are not brackets, then ']': in "[[smile]]"
     * it finds "[smile]", and "[]" never matches.
     */
    private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");

    public static CharSequence toEmotionText(int type, Context context, String text) {
        if (text == null) {
            // Null text gives an empty result rather than an exception.
            return "";
        }
        SpannableString result = new SpannableString(text);
        Map<String, Integer> emojis = EmojiManager.getEmojiMap(type);
        int size = context.getResources().getDimensionPixelSize(R.dimen.emoji_text_size);
        Matcher matcher = TOKEN.matcher(text);
        while (matcher.find()) {
            // The whole token, brackets included, is the map key.
            Integer resId = emojis.get(matcher.group());
            if (resId != null) {
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                drawable.setBounds(0, 0, size, size);
                result.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }
}
