/*
 * Decides whether the app is in the background by scanning the running processes the
 * ActivityManager reports for one whose name begins with this package name.
 */
package com.netease.money.i.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * State of this app's process.
 */
public class PackUtils {

    /** True when none of this app's processes is in the foreground. */
    public static boolean isRunningBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        // When the process list can't be had, the app is reported as in the background.
        if (processes == null) {
            return true;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A prefix match also takes in side processes named "package:suffix". The first match
            // in list order decides the answer.
            if (process.processName != null && process.processName.startsWith(packageName)) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // No matching process also counts as background.
        return true;
    }
}
