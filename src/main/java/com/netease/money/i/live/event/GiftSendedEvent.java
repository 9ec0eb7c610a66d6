/*
 * Immutable pair of a GiftInfo and an expert id, both fixed at construction.
 */
package com.netease.money.i.live.event;

import com.netease.money.i.live.pojo.GiftInfo;

public class GiftSendedEvent {
    private final GiftInfo gifInfo;
    /**
     * Unlike GiftListUpdateEvent, the expert id here is a String rather than a long.
     */
    private final String expertId;

    public GiftSendedEvent(GiftInfo giftInfo, String expertId) {
        gifInfo = giftInfo;
        this.expertId = expertId;
    }

    public GiftInfo getGifInfo() {
        return gifInfo;
    }

    public String getExpertId() {
        return expertId;
    }
}
