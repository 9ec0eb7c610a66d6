package com.netease.ad.tool;

import android.util.Base64;

import com.netease.ad.document.AdHttpConfig;

import java.io.File;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ad server addresses and the small encodings the SDK's protocol and storage use.
 */
public class util {
    /** the new protocol: the device's ids are sent to the collect address once a day */
    public static boolean B_NEWAD = true;
    /** use the ad test server instead of the live one */
    public static boolean B_TEST = false;

    /**
     * These values index PATHS, so their order must match it.
     */
    public static final int URL_AD = 0;
    public static final int URL_STATISTIC = 1;
    public static final int URL_CITY = 2;
    public static final int URL_COLLECT = 3;

    private static final String SERVER = "http://ads.example/";
    private static final String TEST_SERVER = "http://ads-test.example/";
    private static final String[] PATHS = {"ad/get", "ad/stat", "ad/city", "ad/collect"};

    /** key of the local encryption of stored values (the login id) */
    private static final byte[] KEY = Tools.getMD5("com.netease.ad.local").substring(0, 16).getBytes();

    /**
     * The address of a service (URL_AD ... URL_COLLECT): on the server that AdManager.setAdServer
     * set, else on the test or live server.
     */
    public static String getURL(int type) {
        // A server set here must end in "/", because PATHS entries are appended without one.
        String server = AdHttpConfig.getServerURL();
        if (server == null) {
            server = B_TEST ? TEST_SERVER : SERVER;
        }
        // A type outside URL_AD..URL_COLLECT throws ArrayIndexOutOfBoundsException.
        return server + PATHS[type];
    }

    /** Milliseconds of wall-clock time. */
    public static long timeStamp() {
        return System.currentTimeMillis();
    }

    /** URL-encodes the value's text as UTF-8; null gives "". */
    public static String encode(Object value) {
        if (value == null) {
            return "";
        }
        try {
            // Java guarantees UTF-8 support, so the unencoded fallback should not be reached.
            return URLEncoder.encode(value.toString(), "UTF-8");
        } catch (Exception e) {
            return value.toString();
        }
    }

    /** AES of the UTF-8 text, Base64 without line breaks; "" when it fails. */
    public static String encrypt(String plain) {
        // A null plain throws inside the try, so it also yields "".
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.encodeToString(c.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            AppLog.e("util encrypt error.", e);
            return "";
        }
    }

    /** Reverses encrypt; "" for text that encrypt did not make. */
    public static String decrypt(String secret) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // Null input, text that is not Base64, and bad padding all end in the catch and give
            // "".
            return new String(c.doFinal(Base64.decode(secret, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            AppLog.e("util decrypt error.", e);
            return "";
        }
    }

    /** Makes the file's last-modified time now by rewriting its first byte. */
    public static void touchFile(String path) {
        File f = new File(path);
        // Missing and empty files are left alone, because there is no first byte to rewrite.
        if (!f.exists() || f.length() == 0) {
            return;
        }
        try {
            java.io.RandomAccessFile raf = new java.io.RandomAccessFile(f, "rw");
            try {
                // Writing the same byte back leaves the content unchanged and only moves the
                // modification time.
                int b = raf.read();
                raf.seek(0);
                raf.write(b);
            } finally {
                raf.close();
            }
        } catch (Exception e) {
            AppLog.e("touchFile error:" + path, e);
        }
    }
}
