/*
 * Application subclass that owns one static background worker thread for posted Runnables and a
 * crash handler that gives the app a hook before the previous default handler runs.
 */
package com.netease.money.i.common.util.app;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {
    
    /**
     * Started in the static block when the class loads, so postExe works even before onCreate.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread("MyApplication");
    private static final Handler sWorker;
    
    public static class BaseException implements UncaughtExceptionHandler {

        private static BaseException sCustomException = new BaseException();
        private static MyApplication sApp;
        /**
         * Read during class initialization, which happens before init's
         * setDefaultUncaughtExceptionHandler call, so it holds the handler installed before this
         * one.
         */
        private static UncaughtExceptionHandler sDefaultExceptionHandler = Thread
                .getDefaultUncaughtExceptionHandler();


        public static void init(MyApplication app) {
            sApp = app;
            Thread.setDefaultUncaughtExceptionHandler(sCustomException);
        }

        @Override
        public void uncaughtException(Thread thread, Throwable exception) {
            // sApp is set only by init, which is also the only place this handler is installed.
            sApp.onExceptionExit(exception);
            // Delegating keeps the platform's normal crash handling, such as ending the process.
            sDefaultExceptionHandler.uncaughtException(thread,exception);
        }
    }
    
    public void postExe(Runnable run)
    {
        // Runnables run one at a time, in posting order, on the single worker thread.
        sWorker.post(run);
    }
    
    static
    {
        sWorkerThread.start();
        sWorker = new Handler(sWorkerThread.getLooper());
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    /**
     * Empty hook called on the crashing thread before the previous default handler; subclasses can
     * override it.
     */
    public void onExceptionExit(Throwable exception) {
    }

    Map<String, Object> mSaveData = new HashMap<String, Object>();
}
