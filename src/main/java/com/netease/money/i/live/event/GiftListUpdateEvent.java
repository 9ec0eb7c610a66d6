/*
 * Immutable holder pairing a numeric expert id with a list of gift message infos.
 */
package com.netease.money.i.live.event;

import com.netease.money.i.live.pojo.GiftMessageInfo;

import java.util.List;

public class GiftListUpdateEvent {
    private final long expertId;
    /**
     * The list reference is stored as passed, so later changes made by the caller show through the
     * getter.
     */
    private final List<GiftMessageInfo> giftInfos;

    public GiftListUpdateEvent(long expertId, List<GiftMessageInfo> giftInfos) {
        this.expertId = expertId;
        this.giftInfos = giftInfos;
    }

    public List<GiftMessageInfo> getGiftMessageInfos() {
        return giftInfos;
    }

    public long getExpertId() {
        return expertId;
    }
}
