/*
 * Every call builds a fresh Cipher from the two strings and keeps no state between calls, so
 * decrypt reverses encrypt only when it is given the same key text and IV text.
 */
package com.zendalia.wzry.framework.base.utils;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with PKCS5 padding. Any key and IV text works: the AES key is the SHA-256 of the key text
 * and the IV the MD5 of the IV text.
 */
public class CipherUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Encrypts the UTF-8 bytes of plain with key as both key and IV, and returns them in Base64.
     */
    public static String encryptString(String key, String plain) throws Exception {
        // The result is a single-line Base64 string.
        return Base64Utils.encode(encrypt(key, key, plain.getBytes("UTF-8")), "UTF-8");
    }

    public static byte[] encrypt(String key, String iv, byte[] data) throws Exception {
        return createCipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
    }

    public static byte[] decrypt(String key, String iv, byte[] data) throws Exception {
        // Input to decrypt must be a whole number of 16-byte blocks, or doFinal throws.
        return createCipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data);
    }

    private static Cipher createCipher(int mode, String key, String iv) throws Exception {
        // SHA-256 yields 32 bytes, so the key is always AES-256 whatever the length of the key
        // text.
        byte[] keyBytes = hash("SHA-256", key);
        // MD5 already yields exactly 16 bytes, the AES block and IV size, so copyOf keeps them
        // unchanged.
        byte[] ivBytes = Arrays.copyOf(hash("MD5", iv), 16);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        return cipher;
    }

    private static byte[] hash(String algorithm, String text) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
    }
}
