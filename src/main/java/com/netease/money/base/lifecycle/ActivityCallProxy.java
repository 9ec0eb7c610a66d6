/*
 * Passes each activity lifecycle event on to every registered callback, through one shared
 * instance. Register and unregister change the list under the instance's lock. Each event first
 * copies the list under that lock, then calls the callbacks outside it in registration order. A
 * callback may therefore register or unregister while an event is being delivered without breaking
 * the loop; the change applies from the next event.
 */
package com.netease.money.base.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the application's activity lifecycle on to the callbacks registered here; the
 * application registers this proxy once ({@link com.netease.money.base.BaseApplication}).
 */
public class ActivityCallProxy implements Application.ActivityLifecycleCallbacks {

    private static final ActivityCallProxy INSTANCE = new ActivityCallProxy();

    private final List<Application.ActivityLifecycleCallbacks> mCallbacks = new ArrayList<>();

    private ActivityCallProxy() {
    }

    public static ActivityCallProxy getInstance() {
        return INSTANCE;
    }

    public synchronized void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // A callback already in the list, as judged by equals, is not added again, so registering
        // it twice still delivers each event once.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public synchronized void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // Removing a callback that was never registered does nothing.
        mCallbacks.remove(callback);
    }

    /**
     * The copy is what the dispatch loops iterate, so a change to the list made by a callback does
     * not affect the loop in progress.
     */
    private synchronized Application.ActivityLifecycleCallbacks[] callbacks() {
        return mCallbacks.toArray(new Application.ActivityLifecycleCallbacks[mCallbacks.size()]);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // With callbacks A and B registered in that order, A hears the event first, and an
        // exception thrown by A keeps B from hearing it.
        for (Application.ActivityLifecycleCallbacks c : callbacks()) {
            c.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : callbacks()) {
            c.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : callbacks()) {
            c.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : callbacks()) {
            c.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : callbacks()) {
            c.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks c : callbacks()) {
            c.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : callbacks()) {
            c.onActivityDestroyed(activity);
        }
    }
}
