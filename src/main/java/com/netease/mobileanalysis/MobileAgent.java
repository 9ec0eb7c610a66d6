package com.netease.mobileanalysis;

import android.content.Context;

import com.netease.ucloud1.MUAS;

/**
 * The app's event counter: each event (a key, with or without a tag) is queued as one MUAS user
 * action line and goes out with the next MUAS send.
 */
public final class MobileAgent {

    private MobileAgent() {
    }

    /**
     * Returns after queueing; the context and key go to MUAS unchanged, with no check here.
     */
    public static void setEvent(Context context, String key) {
        MUAS.logUAction(context, key);
    }

    public static void setEvent(Context context, String key, String tag) {
        MUAS.logUAction(context, key, tag);
    }
}
