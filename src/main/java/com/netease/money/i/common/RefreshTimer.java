package com.netease.money.i.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.common.util.NetUtils;

/**
 * Calls its listener every interval seconds on the main thread while started. A timer made with a
 * Context refreshes by itself only on Wi-Fi, or on a mobile network while the "auto refresh"
 * setting is on; the refresh that start() makes at once always runs.
 */
public class RefreshTimer {

    /** Seconds between two refreshes when none is given. */
    public static final int REFRESH_INTERVAL = Constants.STOCK_AUTO_REFRESH_TIME;

    /**
     * Key of a boolean setting; a missing value counts as on (see isAutoRefreshAllowed).
     */
    static final String PREF_AUTO_REFRESH = Constants.SETTING_PREF_AUTO_REFREASH;

    public interface RefreshListener {
        /** @param isAutoRefresh true when the timer fired, false for the refresh start() makes */
        void onRefresh(boolean isAutoRefresh);
    }

    private final Context context;
    private final long intervalMillis;
    private final RefreshListener listener;
    /**
     * Ticks always run on the main thread. The refresh made by start() runs on the caller's
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that was already taken from the queue when stop() ran still runs; this check
            // drops it.
            if (!running) {
                return;
            }
            // When auto refresh is not allowed, only this refresh is skipped; the schedule keeps
            // going and is checked again on the next tick.
            if (isAutoRefreshAllowed()) {
                listener.onRefresh(true);
            }
            // The listener may have called stop() during onRefresh, so no next tick is posted
            // then.
            if (running) {
                handler.postDelayed(this, intervalMillis);
            }
        }
    };

    public RefreshTimer(RefreshListener listener) {
        this(null, REFRESH_INTERVAL, listener);
    }

    public RefreshTimer(long intervalSeconds, RefreshListener listener) {
        this(null, intervalSeconds, listener);
    }

    public RefreshTimer(Context context, RefreshListener listener) {
        this(context, REFRESH_INTERVAL, listener);
    }

    public RefreshTimer(Context context, long intervalSeconds, RefreshListener listener) {
        // Keeps only the application context, so a held timer does not keep an Activity alive. A
        // null context means refreshing on any network.
        this.context = context == null ? null : context.getApplicationContext();
        // Seconds to milliseconds, e.g. 30 gives 30000.
        this.intervalMillis = intervalSeconds * 1000L;
        this.listener = listener;
    }

    /** Refreshes now and restarts the schedule. */
    public void start() {
        start(true);
    }

    /** Restarts the schedule; refreshNow also refreshes at once. */
    public void start(boolean refreshNow) {
        // Removes any pending tick first, so calling start twice never runs two schedules.
        stop();
        running = true;
        if (refreshNow) {
            listener.onRefresh(false);
        }
        // The listener may have stopped the timer during the first refresh.
        if (running) {
            handler.postDelayed(tick, intervalMillis);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private boolean isAutoRefreshAllowed() {
        if (context == null || NetUtils.isWifi(context)) {
            return true;
        }
        // If the setting was never written, auto refresh stays on.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_AUTO_REFRESH, true);
    }
}
