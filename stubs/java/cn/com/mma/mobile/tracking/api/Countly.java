/*
 * Stand-in for the MMA tracking SDK (cn.com.mma.mobile.tracking.api.Countly), which no registry
 * serves. It keeps the members the app calls and sends each tracking URL it is given with a plain
 * GET in the background; it does not read the MMA config.
 */
package cn.com.mma.mobile.tracking.api;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class Countly {
    private static final String TAG = "Countly";
    private static final Countly instance = new Countly();

    private boolean log;

    public static Countly sharedInstance() {
        return instance;
    }

    public void init(Context context, String configUrl) {
        if (log) {
            Log.d(TAG, "init, config " + configUrl);
        }
    }

    public void setLogState(boolean log) {
        this.log = log;
    }

    public void onClick(String url) {
        send(url);
    }

    public void onExpose(String url) {
        send(url);
    }

    private void send(final String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(15000);
                    int code = c.getResponseCode();
                    c.disconnect();
                    if (log) {
                        Log.d(TAG, code + " " + url);
                    }
                } catch (Exception e) {
                    if (log) {
                        Log.w(TAG, "failed " + url, e);
                    }
                }
            }
        }, "mma-tracking").start();
    }
}
