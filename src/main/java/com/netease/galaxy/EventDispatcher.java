/*
 * Starts one background thread with its own looper on first use and posts each EventSession to it.
 * Sessions therefore run one at a time, in the order they were posted.
 */
package com.netease.galaxy;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs the SDK's event sessions one after another on a thread of their own.
 */
class EventDispatcher {
    private static EventDispatcher instance;

    private final Handler handler;

    private EventDispatcher() {
        HandlerThread thread = new HandlerThread("galaxy");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Synchronized so that two first callers cannot start two threads.
     */
    static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    Handler getHandler() {
        return handler;
    }

    static void dispatch(EventSession session) {
        getInstance().getHandler().post(session);
    }
}
