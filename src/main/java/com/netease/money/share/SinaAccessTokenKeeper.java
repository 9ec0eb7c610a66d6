package com.netease.money.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * The Weibo sign-in token kept in the app's preferences: read it (an empty, invalid token when
 * none is kept or it has expired), keep a new one, or clear it when the user unbinds Weibo.
 */
public class SinaAccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    private SinaAccessTokenKeeper() {
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return new Oauth2AccessToken();
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String token = pref.getString(KEY_ACCESS_TOKEN, "");
        long expiresTime = pref.getLong(KEY_EXPIRES_TIME, 0);
        // The stored expiry is absolute milliseconds; Oauth2AccessToken takes the seconds left.
        // With 90,500 ms left this gives 90. Under 1,000 ms left gives 0, which counts as expired.
        long remainingSeconds = (expiresTime - System.currentTimeMillis()) / 1000;
        // A missing token or a missing expiry (0) both give the empty token.
        if (token.length() == 0 || remainingSeconds <= 0) {
            return new Oauth2AccessToken();
        }
        return new Oauth2AccessToken(token, String.valueOf(remainingSeconds));
    }

    /** Keeps a token Weibo granted, valid for expiresIn seconds from now. */
    public static void keepAccessToken(Context context, String token, long expiresIn) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_ACCESS_TOKEN, token)
                .putLong(KEY_EXPIRES_TIME, System.currentTimeMillis() + expiresIn * 1000L)
                .commit();
    }

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        // Clears the whole file; only these two keys are written here.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
