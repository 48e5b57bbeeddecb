/*
 * Checks PinyinUtil. toInitials upper-cases first letters and keeps other characters, and null
 * gives an empty string. stringToPinyin gives lower-case pinyin without tones and keeps digits.
 */
package com.zendalia.wzry.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinyinUtilTest {

    @Test
    public void initialsOfChineseAndOtherCharacters() {
        assertEquals("WZRY", PinyinUtil.toInitials("王者荣耀"));
        assertEquals("A1B", PinyinUtil.toInitials("a1b"));
        assertEquals("", PinyinUtil.toInitials(null));
        assertEquals("wangzhe1", PinyinUtil.getInstance().stringToPinyin("王者1"));
    }
}
