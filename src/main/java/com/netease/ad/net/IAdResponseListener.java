package com.netease.ad.net;

import com.netease.ad.response.AdResponse;

/**
 * Receives the answer of a requester, on the main thread.
 */
public interface IAdResponseListener {
    /**
     * Called once per started request, failures included, with iResult telling how it ended; never
     * for a cancelled one.
     */
    void OnAdRequestComplete(AdResponse response);
}
