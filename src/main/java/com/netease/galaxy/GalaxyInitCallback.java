package com.netease.galaxy;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

/**
 * What the app hands the SDK at init: its key and channel, the send interval, the user's data for
 * each session and a hook at the end of a session.
 */
public interface GalaxyInitCallback {

    /**
     * Looks up a setting by key, such as the app key or the channel.
     */
    String getMetaData(Context context, String key);

    /**
     * A handler for the SDK's work, or null to let the SDK use its own thread.
     */
    Handler getHandler();

    /**
     * Milliseconds between uploads.
     */
    long getDataSendInterval();

    /**
     * Fills params in place with the user's data for a session; nothing is returned.
     */
    void getUserInfo(Context context, Map<String, Object> params);

    void onSessionFinish(Context context);
}
