package com.netease.ad.document;

/**
 * What a banner shows next.
 */
public class AdViewData {
    /**
     * Set by the constructor. AdView passes a null AdViewData, not a null item, when there is no
     * ad.
     */
    public AdItem item;

    public AdViewData(AdItem item) {
        this.item = item;
    }
}
