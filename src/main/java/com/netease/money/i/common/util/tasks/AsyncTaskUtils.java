/*
 * Counts a non-null task as running unless its status is FINISHED, so a PENDING task counts too.
 */
package com.netease.money.i.common.util.tasks;

import android.os.AsyncTask;

public class AsyncTaskUtils {

    public static boolean isAsyncTaskRunning(AsyncTask asyncTask) {
        return asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED;
    }
}
