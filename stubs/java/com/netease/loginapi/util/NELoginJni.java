package com.netease.loginapi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.netease.loginapi.NELoginAPIFactory;

import java.security.SecureRandom;

/**
 * Stand-in for the Java face of the login SDK's native library, which is not here.
 * getAESEncryptKey makes a random key on this device the first time it is asked for and keeps it
 * in the app's private preferences; isEmulator reads the device's build properties.
 */
public class NELoginJni {

    private static final String PREFS = "NELoginJni";
    private static final String KEY = "local_key";
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static synchronized String getAESEncryptKey() {
        Context context = NELoginAPIFactory.getInstance().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = prefs.getString(KEY, null);
        if (key == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder(16);
            for (int i = 0; i < 16; i++) {
                sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
            }
            key = sb.toString();
            prefs.edit().putString(KEY, key).commit();
        }
        return key;
    }

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
