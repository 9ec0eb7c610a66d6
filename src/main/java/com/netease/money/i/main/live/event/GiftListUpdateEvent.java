/*
 * Value object pairing a long expert id with a list of gift messages; both fields are final and
 * set once by the constructor.
 */
package com.netease.money.i.main.live.event;

import com.netease.money.i.main.live.pojo.GiftMessageInfo;

import java.util.List;

public class GiftListUpdateEvent {
    
    private final List<GiftMessageInfo> giftInfos;
    private final long expertId;
    
    public GiftListUpdateEvent(long expertId,List<GiftMessageInfo> giftInfos) {
        this.expertId = expertId;
        this.giftInfos = giftInfos;
    }
    
    /**
     * Returns the list reference passed in, not a copy, so holders share it.
     */
    public List<GiftMessageInfo> getGiftMessageInfos(){
        return giftInfos;
    }
    
    public long getExpertId(){
        return expertId;
    }
}
