/*
 * Builds a fixed emoji table once, in the static initializer, from two parallel arrays. It hands
 * that table out as a read-only map, a fresh list, or the live key set, depending on the caller.
 * Turning text into images is left to EmotionUtils.
 */
package com.zendalia.wzry.button3.emotion;

import android.content.Context;
import android.text.SpannableString;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.emotion.EmotionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The emoji set: each emoji is written in text as its name in brackets, e.g. "[微笑]", and drawn
 * from its drawable. There is one type, 0; other types have no emoji.
 */
public class EmojiManager {

    /**
     * NAMES[i] pairs with ICONS[i], so the two arrays must stay the same length and in the same
     * order. If ICONS were shorter, the static initializer would throw and the class could not
     * load.
     */
    private static final String[] NAMES = {
            "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]",
            "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]",
            "[酷]", "[冷汗]", "[抓狂]", "[吐]", "[偷笑]", "[可爱]", "[白眼]", "[傲慢]"};
    private static final int[] ICONS = {
            R.drawable.emoji_00, R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03,
            R.drawable.emoji_04, R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07,
            R.drawable.emoji_08, R.drawable.emoji_09, R.drawable.emoji_10, R.drawable.emoji_11,
            R.drawable.emoji_12, R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15,
            R.drawable.emoji_16, R.drawable.emoji_17, R.drawable.emoji_18, R.drawable.emoji_19,
            R.drawable.emoji_20, R.drawable.emoji_21, R.drawable.emoji_22, R.drawable.emoji_23};
    /**
     * A LinkedHashMap keeps insertion order, and that order is the panel order the lists below
     * follow.
     */
    private static final Map<String, Integer> EMOJIS = new LinkedHashMap<>();

    static {
        for (int i = 0; i < NAMES.length; i++) {
            EMOJIS.put(NAMES[i], ICONS[i]);
        }
    }

    /**
     * Name to drawable id, in panel order.
     */
    public static Map<String, Integer> getEmojiMap(int type) {
        // The map is an unmodifiable view of the shared table, so callers cannot change the emoji
        // set through it.
        return type == 0 ? Collections.unmodifiableMap(EMOJIS) : Collections.<String, Integer>emptyMap();
    }

    public static List<String> getEmojiList(int type) {
        // This returns a new list on every call, so callers may sort it or trim it without
        // touching the table.
        return new ArrayList<>(getEmojiMap(type).keySet());
    }

    public static Collection<String> getAllEmojis() {
        // Unlike getEmojiMap, this is the map's own key view, not an unmodifiable one.
        return EMOJIS.keySet();
    }

    /**
     * The name drawn as its emoji image (plain text if it is no emoji).
     */
    public static SpannableString getEmojiSpannable(Context context, String name) {
        // This always uses type 0, the only type that has emoji.
        return SpannableString.valueOf(EmotionUtils.toEmotionText(0, context, name));
    }
}
