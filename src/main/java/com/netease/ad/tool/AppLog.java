package com.netease.ad.tool;

import android.util.Log;

import com.netease.ad.AdManager;

/**
 * The ad SDK's log. log_level sets how much is written: 0 nothing, 1 errors, 2 also warnings,
 * 3 also information, 4 also debug lines.
 */
public class AppLog {
    private static final String TAG = "NTESAdSDK";

    /**
     * Starts at 0, so nothing is logged until init runs or a caller raises the level.
     */
    public static int log_level = 0;

    /** Implemented by a screen that shows the SDK's log lines. */
    public interface LogListener {
        void getLog(String log);
    }

    /** With AdManager.LOG_ENABLE set, a level still at 0 is raised to show everything. */
    public static void init() {
        // A level set before init is kept, even when LOG_ENABLE is on.
        if (AdManager.LOG_ENABLE && log_level == 0) {
            log_level = 4;
        }
    }

    /**
     * Every method passes msg through String.valueOf, so a null message logs as "null".
     */
    public static void e(String msg) {
        if (log_level >= 1) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        if (log_level >= 1) {
            Log.e(TAG, String.valueOf(msg), tr);
        }
    }

    public static void w(String msg) {
        if (log_level >= 2) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (log_level >= 3) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (log_level >= 4) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    /**
     * Same as d, but written under the caller's tag instead of the SDK's.
     */
    public static void debug(String tag, String msg) {
        if (log_level >= 4) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
