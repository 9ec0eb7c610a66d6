package com.netease.ad.listener;

import com.netease.ad.AdController;

/**
 * Told each time an AdController has handled an answer of the ad server, whether it brought ads
 * or not; the controller's getAd calls then give what it holds.
 */
public interface AdUpdateListner {
    /**
     * Also called when the answer brought no ads, so getAd may then give null.
     */
    void onAdUpdate(AdController controller);
}
