/*
 * Turns Chinese text into toneless pinyin with pinyin4j: stringToPinyin maps each char through
 * charToPinyin and keeps chars that have no reading, while the static toInitials builds upper-case
 * first letters using the library's default format. lastResult is one field shared by every call
 * on the singleton.
 */
package com.zendalia.wzry.utils;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {
	private static PinyinUtil instance = new PinyinUtil();
	private net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = null;
	private String[] lastResult;

	private PinyinUtil() {
		format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		lastResult = null;
	}

	public static PinyinUtil getInstance() {
		if (instance == null) {
			instance = new PinyinUtil();
		}
		return instance;
	}

	public String charToPinyin(char c) {
		try {
			lastResult = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		// Only the first entry of the array is returned. A null tells stringToPinyin to keep the
		// original char; a char that is not Chinese gives an empty array.
		return lastResult == null || lastResult.length == 0 ? null : lastResult[0];
	}

	public String stringToPinyin(String s) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			String pinyin = charToPinyin(s.charAt(i));
			if (pinyin == null) {
				result.append(s.charAt(i));
			} else {
				result.append(pinyin);
			}
		}
		return result.toString();
	}

	public static String toInitials(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		String convert = "";
		for (int j = 0; j < str.length(); j++) {
			char word = str.charAt(j);
			String[] pinyinArray = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(word);
			if (pinyinArray != null) {
				// Only the first reading's first letter counts; chars without a reading are
				// upper-cased as they are, so "ab1" gives "AB1".
				convert += (pinyinArray[0].charAt(0) + "").toUpperCase();
			} else {
				convert += ("" + word).toUpperCase();
			}
		}
		return convert;
	}

	public String toHex(String arg) {
		StringBuffer sb = new StringBuffer();
		// Bytes come from the platform default charset; each is written in hex without zero
		// padding, so byte 10 gives "a" and byte 255 gives "ff".
		byte[] bArray = arg.getBytes();
		for (int i = 0; i < bArray.length; i++) {
			sb.append(Integer.toHexString(bArray[i] & 0xFF));
		}
		return (sb.toString());
	}

}
