package com.netease.loginapi.util;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) over UTF-8 text with the key's bytes; the cipher text is written as
 * upper-case hex so it can travel in a URL or a text line.
 */
public class AESUtil {

    public static String encrypt(String src, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        byte[] out = cipher.doFinal(src.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder(out.length * 2);
        for (byte b : out) {
            // Masking gives 0..255, so each byte becomes exactly two digits, e.g. -1 gives "FF".
            hex.append(String.format(Locale.US, "%02X", b & 0xff));
        }
        return hex.toString();
    }

    public static String desEncrypt(String src, String key) throws Exception {
        // Expects even-length hex as written by encrypt; an odd trailing digit is ignored.
        byte[] in = new byte[src.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(src.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return new String(cipher.doFinal(in), "UTF-8");
    }
}
