/*
 * Turns text into its MD5 digest, written as hex.
 */
package com.netease.loginapi.util;

import java.security.MessageDigest;
import java.util.Locale;

public class MD5Util {

    /**
     * The MD5 digest of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String convertToMd5(String src) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // The b & 0xff keeps the byte unsigned, so byte -1 is written as ff, and %02x pads
                // small values, so 5 is written as 05.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including a null src, which throws in getBytes, yields null instead of
            // an exception.
            return null;
        }
    }
}
