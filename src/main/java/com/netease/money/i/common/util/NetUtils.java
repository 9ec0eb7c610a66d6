/*
 * Answers network questions from the active NetworkInfo that activeNetwork fetches. With a null
 * context, no ConnectivityManager, or no active network, both checks give false.
 */
package com.netease.money.i.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetUtils {

    /** True when a network is connected. */
    public static boolean checkNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A connected mobile network gives false. Only a connected network of the Wi-Fi type gives
        // true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        // The service is looked up on the application context, whatever kind of context was passed
        // in.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
