/*
 * Reads and writes single string values in the preferences GalaxyUtil.getPrefs returns. Writes use
 * commit, so the value is stored on disk before putString returns.
 */
package com.netease.galaxy;

import android.content.Context;

/**
 * String values in the SDK's own preferences file.
 */
public class PrefHelper {

    public static String getString(Context context, String key, String defValue) {
        return GalaxyUtil.getPrefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        GalaxyUtil.getPrefs(context).edit().putString(key, value).commit();
    }
}
