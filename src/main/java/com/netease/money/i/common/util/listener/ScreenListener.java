/*
 * Passes screen-on, screen-off and unlock broadcasts to a single ScreenStateListener. begin stores
 * the listener, registers the receiver on the given context, and reports the current screen state
 * at once. After that, the receiver forwards each matching broadcast. unregisterListener must
 * follow begin, because it unregisters that same receiver and clears the listener.
 */
package com.netease.money.i.common.util.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Tells a listener when the screen goes on or off and when the user unlocks it.
 */
public class ScreenListener {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private final Context context;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Once unregisterListener has cleared the listener, a broadcast that arrives late is
            // dropped.
            if (listener == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                listener.onUserPresent();
            }
        }
    };
    private ScreenStateListener listener;

    public ScreenListener(Context context) {
        this.context = context;
    }

    /** Starts listening and tells the listener the screen's present state. */
    public void begin(ScreenStateListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The receiver stays registered on this context until unregisterListener is called.
        context.registerReceiver(receiver, filter);
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Without a PowerManager, the screen is taken to be on.
        if (power == null || power.isInteractive()) {
            listener.onScreenOn();
        } else {
            listener.onScreenOff();
        }
    }

    public void unregisterListener() {
        context.unregisterReceiver(receiver);
        // Clearing the listener means a broadcast already on its way can no longer reach it.
        listener = null;
    }
}
