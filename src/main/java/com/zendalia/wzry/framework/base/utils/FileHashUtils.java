/*
 * Computes MD5 digests of byte arrays and of files and renders them through toHex as two hex
 * digits per byte. It also loads java.util.Properties from the app's assets, logging any read
 * failure and returning an empty set rather than throwing.
 */
package com.zendalia.wzry.framework.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Properties;

/**
 * MD5 hashes as hex text, and the properties files shipped in the app's assets.
 */
public class FileHashUtils {

    private static final String LOG_TAG = "FileHashUtils";

    /**
     * The MD5 of data as hex, in upper case when upperCase is set.
     */
    public static String digest(byte[] data, boolean upperCase) {
        MessageDigest md5 = newMd5();
        md5.update(data);
        String hex = toHex(md5.digest());
        // Locale.US keeps the upper-casing independent of the device locale.
        return upperCase ? hex.toUpperCase(Locale.US) : hex;
    }

    /**
     * The MD5 of the file's content as lower-case hex.
     */
    public static String getFileHash(File file) throws IOException {
        MessageDigest md5 = newMd5();
        InputStream in = new FileInputStream(file);
        try {
            // The file is streamed in 8 KB chunks, so a large file is never held in memory at
            // once, and only the bytes actually read, not the whole buffer, enter the digest.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md5.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return toHex(md5.digest());
    }

    /**
     * The properties in the asset called name; empty when there is no such asset.
     */
    public static Properties loadProperties(Context context, String name) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(name);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtils.error(LOG_TAG, "Cannot read the asset " + name);
        }
        return properties;
    }

    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this line is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first: the byte 0x3A gives '3' then 'a', and masking with 0xf undoes the
            // sign extension of negative bytes, so -1 gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
