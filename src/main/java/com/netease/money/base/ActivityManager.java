package com.netease.money.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stack of live activities, fed by {@link BaseApplication}'s lifecycle callbacks: the
 * top one is the last created that is not yet destroyed.
 */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Removing first keeps one entry per activity and moves a resumed one to the top.
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** The app's own activity on top, or null when none is alive. */
    public synchronized BaseActivity getTopActivity() {
        // Walks from the top down, skipping activities that are not a BaseActivity.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (mActivities.get(i) instanceof BaseActivity) {
                return (BaseActivity) mActivities.get(i);
            }
        }
        return null;
    }

    /** Finishes every live activity (leaving the app). */
    public void finishAllActivity() {
        List<Activity> all;
        synchronized (this) {
            // Works on a copy outside the lock, so the list can change while activities finish.
            all = new ArrayList<>(mActivities);
        }
        for (Activity activity : all) {
            // Activities already finishing are skipped, so finish is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public synchronized boolean isActivityExist(Class<? extends Activity> cls) {
        for (Activity activity : mActivities) {
            // Exact class match; subclasses of cls do not count.
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    /** Finishes every live activity of the class. */
    public void finishActivity(Class<? extends Activity> cls) {
        List<Activity> found = new ArrayList<>();
        synchronized (this) {
            for (Activity activity : mActivities) {
                if (activity.getClass() == cls) {
                    found.add(activity);
                }
            }
        }
        for (Activity activity : found) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
