/*
 * Writes to the Android log only when debug is on and the set level is at or below the call's own
 * priority; with level at Log.INFO, d calls are dropped while i and e are written.
 */
package com.netease.pushservice.utils;

import android.util.Log;

/**
 * The push SDK's log: silent unless debug is on, then writes from the set level up.
 */
public class LogUtil {
    private static boolean debug = false;
    private static int level = Log.DEBUG;

    public static String makeLogTag(Class<?> cls) {
        // E.g. "PushService_ServiceManager".
        return "PushService_" + cls.getSimpleName();
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        // Both switches are checked on every call, so changes made by setDebug or setLevel apply
        // at once.
        if (debug && level <= Log.DEBUG) {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (debug && level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (debug && level <= Log.ERROR) {
            Log.e(tag, msg, tr);
        }
    }
}
