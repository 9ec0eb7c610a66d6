/*
 * Hashes the UTF-8 bytes with MessageDigest and writes each byte as two lower-case hex digits;
 * null input, or a missing algorithm or charset, gives null.
 */
package com.netease.money.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of a text as lower-case hex: the full 32 characters or the middle 16. */
public final class Md5Utils {

    private Md5Utils() {
    }

    public static String parseStrToMd5L32(String str) {
        if (str == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xff maps negative bytes to 0-255, so -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String parseStrToMd5L16(String str) {
        String md5 = parseStrToMd5L32(str);
        // Characters 8 to 23 of the hex, which are digest bytes 4 to 11.
        return md5 == null ? null : md5.substring(8, 24);
    }
}
