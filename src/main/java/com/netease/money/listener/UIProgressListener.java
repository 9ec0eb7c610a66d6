package com.netease.money.listener;

/** Hears a transfer's progress on the main thread (through a ProgressHandler). */
public interface UIProgressListener {

    /**
     * Gets the bytes so far and the total length; done marks the last call.
     */
    void onUIProgress(long currentBytes, long contentLength, boolean done);
}
