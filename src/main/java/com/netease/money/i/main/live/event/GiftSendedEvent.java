/*
 * Immutable pair of a sent gift and an expert id, which is a String here, unlike the long id in
 * GiftListUpdateEvent.
 */
package com.netease.money.i.main.live.event;

import com.netease.money.i.main.live.pojo.GiftInfo;

public class GiftSendedEvent {
    private  final GiftInfo gifInfo;
    private final String expertId;
    
    public GiftSendedEvent(GiftInfo gifInfo,String expertId) {
        this.gifInfo = gifInfo;
        this.expertId = expertId;
    }

    public GiftInfo getGifInfo() {
        return gifInfo;
    }

    public String getExpertId() {
        return expertId;
    }
    
}
