/*
 * Writes debug and info messages to the Android log under one tag, only while debugEnabled is
 * true.
 */
package com.netease.galaxy;

import android.util.Log;

class GalaxyLog {

    static boolean debugEnabled = false;

    public static void logDebug(String msg) {
        if (debugEnabled) {
            Log.d("ANALYTICS SDK", msg);
        }
    }

    public static void logInfo(String msg) {
        if (debugEnabled) {
            Log.i("ANALYTICS SDK", msg);
        }
    }
}
