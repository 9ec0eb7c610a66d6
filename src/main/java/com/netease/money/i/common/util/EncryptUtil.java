package com.netease.money.i.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signatures of the comment API's requests: an HMAC-SHA1 (Base64) over the sorted, URL-encoded
 * parameters, keyed by the MD5 of the user's token text.
 */
public class EncryptUtil {

    private static final String UTF8 = "UTF-8";

    public static String HMACSHA1Encode(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA1"));
        byte[] signature = mac.doFinal(data.getBytes(UTF8));
        // NO_WRAP: no line breaks or trailing newline, which would change the signature text.
        return Base64.encodeToString(signature, Base64.NO_WRAP);
    }

    /** The lower-case hex MD5 of the text. */
    public static String getKey(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // The mask and "%02x" give two digits per byte with the leading zero kept, 0x0a as
            // "0a", so the key is always 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** "k1=v1&k2=v2" with keys in order and values URL-encoded; null values count as empty. */
    public static String getBaseString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in case-sensitive String order ("B" before "a") and throws on a null
        // key. Only values are encoded, spaces as "+".
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, UTF8));
        }
        return sb.toString();
    }
}
