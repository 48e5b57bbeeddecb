/*
 * Both methods delegate to android.util.Base64. The charset given to encode decides how the ASCII
 * Base64 bytes become a String, and an unknown charset name throws UnsupportedEncodingException.
 */
package com.zendalia.wzry.framework.base.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Utils {

    /**
     * Decodes Base64 text; line breaks in it are skipped.
     */
    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /**
     * Encodes data as one line of Base64 text in the given charset.
     */
    public static String encode(byte[] data, String charset) throws UnsupportedEncodingException {
        return new String(Base64.encode(data, Base64.NO_WRAP), charset);
    }
}
