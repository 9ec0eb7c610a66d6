/*
 * Runs a background thread that checks through ActivityManager every ten seconds whether this
 * app's main process is in the foreground and logs true or false. onStartCommand fills the
 * activityManager and packageName fields, which isAppOnForeground reads, and starts the thread;
 * onDestroy interrupts it.
 */
package com.netease.money.i.common.util.app;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.netease.money.log.LayzLog;

import java.util.List;

public class AppStatusService extends Service {
    private static final String TAG = "AppStatusService";
    private ActivityManager activityManager;
    private String packageName;
    private Thread thread;

    private static int count = 0;

    /**
     * Each start command replaces the previous polling thread; the thread is interrupted when
     * the service is destroyed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageName = getPackageName();
        // 包名，这里直接取代表自己的应用
        if (thread != null) {
            // Interrupting wakes the old thread's sleep with InterruptedException, which the catch
            // below turns into the end of its loop, so only one poller keeps running.
            thread.interrupt();
        }
        thread = new Thread() {
            public void run() {
                try {
                    while (true) {
                        // Sleeps before the first check, so the first log line appears ten seconds
                        // after start.
                        Thread.sleep(10000);
                        if (isAppOnForeground()) {
                            LayzLog.i("%s","true");
                        } else {
                            LayzLog.i("%s","false");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
        // The base implementation decides whether the system restarts the service after it is
        // killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    private boolean isAppOnForeground() {
        boolean ret = false;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return ret;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
