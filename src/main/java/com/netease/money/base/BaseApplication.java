/*
 * Sets up shared state when the app starts and can install a crash handler.
 */
package com.netease.money.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.netease.money.base.lifecycle.ActivityCallProxy;
import com.netease.money.base.lifecycle.ActivityLifecycleImpl;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.ResUtils;

/**
 * The application base: keeps the instance, the stack of live activities
 * ({@link ActivityManager}) and the lifecycle proxy; an uncaught exception on the main thread
 * opens the page {@link #getExceptionPage()} names (none: the default handler runs).
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any callback is registered, so getInstance already works inside those
        // callbacks.
        sInstance = this;
        ResUtils.init(this);
        // The proxy is registered before the callbacks that keep the activity stack.
        registerActivityLifecycleCallbacks(ActivityCallProxy.getInstance());
        registerActivityLifecycleCallbacks(new ActivityLifecycleImpl() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // addActivity removes the activity and appends it again, so a resumed one moves to
                // the top. For example, with A and then B on the stack, resuming A puts B and then
                // A on it.
                ActivityManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityManager.getInstance().removeActivity(activity);
            }
        });
        // With the default null, no handler is installed and uncaught exceptions keep their usual
        // handling.
        final Class<?> exceptionPage = getExceptionPage();
        if (exceptionPage != null) {
            // The handler that was in place before is saved, so it can still run when the error
            // page cannot start.
            final Thread.UncaughtExceptionHandler fallback = Thread.getDefaultUncaughtExceptionHandler();
            // As the default handler, this runs for an uncaught exception on any thread that has
            // no handler of its own.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    LayzLog.e(ex, "uncaught in %s", thread.getName());
                    try {
                        Intent intent = new Intent(BaseApplication.this, exceptionPage);
                        // NEW_TASK is needed to start an activity from the application context,
                        // and CLEAR_TASK drops the activities already in that task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // The process is ended right after the start request, so the failed state
                        // does not carry on.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } catch (RuntimeException e) {
                        // Only a RuntimeException from starting the page leads here, and then the
                        // earlier handler, if any, handles the original exception.
                        if (fallback != null) {
                            fallback.uncaughtException(thread, ex);
                        }
                    }
                }
            });
        }
    }

    /** The activity shown after an uncaught exception; null keeps the default handling. */
    protected Class<?> getExceptionPage() {
        return null;
    }

    /** Finishes every live activity of the app. */
    public void finishAllActivity() {
        ActivityManager.getInstance().finishAllActivity();
    }
}
