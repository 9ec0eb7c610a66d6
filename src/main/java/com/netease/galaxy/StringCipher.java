/*
 * Encrypts a string with AES in ECB mode with PKCS7 padding, through the "BC" provider, and
 * returns the ciphertext as Base64 text. The key is a string derived from SHIFTS, and a failure at
 * any step leads to an empty result.
 */
package com.netease.galaxy;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class StringCipher {
    // Offsets from which the AES key is built (placeholder values)
    private static final int[] SHIFTS = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private static String buildKey(int n) {
        int n2;
        int numOfShift = 0;
        StringBuilder sb = new StringBuilder();
        // The first character is 97 minus SHIFTS[0], and each later one subtracts its own shift
        // from the previous code; n is reassigned on the first pass, so the result depends only on
        // SHIFTS.
        for (n2 = (int) SHIFTS.length; numOfShift < n2; ++numOfShift) {
            if (numOfShift == 0) {
                n = 97 - SHIFTS[numOfShift];
                sb.append((char)n);
                continue;
            }
            sb.append((char)(n - SHIFTS[numOfShift]));
            n -= SHIFTS[numOfShift];
        }
        return sb.toString();
    }

    public static String encryptString(String string) {
        return StringCipher.encryptString(string, 0);
    }

    private static String encryptString(String string, int n) {
        return StringCipher.bytesToString(StringCipher.aesEncrypt(string, n));
    }

    public static String bytesToString(byte[] arrby) {
        return StringCipher.bytesToString(arrby, 0);
    }

    private static String bytesToString(byte[] bytes, int flags) {
        String string = "";
        try {
            // Flags 0 is Android's Base64.DEFAULT; any exception while encoding yields "".
            string = new String(Base64.encode(bytes, flags), "US-ASCII");
        }
        catch (Exception exception) {
            // falls back to the empty string
        }
        return string;
    }

    private static byte[] aesEncrypt(String string, int n) {
        byte[] encrypted = null;
        String key = StringCipher.buildKey(n);
        try {
            // For n 0 the key must be exactly 16 characters; otherwise no encryption happens and
            // null is returned.
            if (key != null && (n != 0 || key.length() == 16)) {
                byte[] keyBytes = key.getBytes();
                SecretKeySpec spec = new SecretKeySpec(keyBytes, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
                cipher.init(Cipher.ENCRYPT_MODE, spec);
                encrypted = cipher.doFinal(string.getBytes("utf-8"));
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return encrypted;
    }
}
