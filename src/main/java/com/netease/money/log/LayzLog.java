/*
 * Static front that passes each call on to LogTimber.log with the matching Android priority, so
 * nothing is written until a tree is planted. It lives in LogTimber's package, so its frames are
 * skipped when the tag is taken, and the tag names the class that called it.
 */
package com.netease.money.log;

import android.util.Log;

/**
 * The app's format-string logger ({@code LayzLog.d("x = %s", x)}), written to the trees planted
 * with {@link #plant(LogTimber.Tree)}.
 */
public final class LayzLog {

    private LayzLog() {
    }

    public static void plant(LogTimber.Tree tree) {
        LogTimber.plant(tree);
    }

    public static void v(String message, Object... args) {
        LogTimber.log(Log.VERBOSE, null, message, args);
    }

    public static void d(String message, Object... args) {
        LogTimber.log(Log.DEBUG, null, message, args);
    }

    public static void d(Throwable t, String message, Object... args) {
        LogTimber.log(Log.DEBUG, t, message, args);
    }

    public static void i(String message, Object... args) {
        LogTimber.log(Log.INFO, null, message, args);
    }

    public static void w(String message, Object... args) {
        LogTimber.log(Log.WARN, null, message, args);
    }

    public static void e(String message, Object... args) {
        LogTimber.log(Log.ERROR, null, message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        LogTimber.log(Log.ERROR, t, message, args);
    }

    /**
     * Logs only the stack trace: the null message formats to an empty string, so no blank line
     * comes before the trace.
     */
    public static void e(Throwable t) {
        LogTimber.log(Log.ERROR, t, null);
    }
}
