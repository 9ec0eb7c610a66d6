package com.netease.ad.net;

import android.util.Base64;

import com.netease.ad.document.AdConfig;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps the device data the SDK sends to the ad server: optionally gzipped, AES-encrypted with a
 * key made from the app id (the first 16 characters of its MD5, which the server also knows),
 * Base64 without line breaks.
 */
public class SecretJson {

    /**
     * @return the wrapped data, or "" when it cannot be made
     */
    public static String getPostDataEx(String data, boolean zip) {
        // Any failure, such as null data or an MD5 shorter than 16 characters, gives "" instead of
        // throwing.
        try {
            byte[] bytes = data.getBytes("UTF-8");
            if (zip) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream gz = new GZIPOutputStream(bos);
                gz.write(bytes);
                // The gzip stream must be closed before toByteArray, or the gzip trailer is
                // missing.
                gz.close();
                bytes = bos.toByteArray();
            }
            // 16 single-byte characters give a 16-byte key, so the cipher is AES-128.
            byte[] key = AdConfig.getAppIDMD5().substring(0, 16).getBytes("UTF-8");
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // NO_WRAP keeps the result on one line for use as a query value.
            return Base64.encodeToString(c.doFinal(bytes), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
