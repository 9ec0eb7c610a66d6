/*
 * Mutable holder for one GiftInfo; setGiftInfo replaces it and returns this so calls can chain.
 */
package com.netease.money.i.live.event;

import com.netease.money.i.live.pojo.GiftInfo;

public class GiftSelecetedEvent {
    private GiftInfo mGiftInfo;

    public GiftSelecetedEvent(GiftInfo mGiftInfo) {
        this.mGiftInfo = mGiftInfo;
    }

    public GiftInfo getGiftInfo() {
        return mGiftInfo;
    }

    public GiftSelecetedEvent setGiftInfo(GiftInfo mGiftInfo) {
        this.mGiftInfo = mGiftInfo;
        return this;
    }
}
