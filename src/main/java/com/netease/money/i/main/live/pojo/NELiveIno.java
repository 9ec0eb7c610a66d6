/*
 * Holds the expert id and room id passed to the live system. Each setter returns this, so both can
 * be set in one chain, e.g. new NELiveIno().setExpertId(7).setRoomId(3). Unlike the other records
 * here, it does not implement Serializable.
 */
package com.netease.money.i.main.live.pojo;

/**
 * Live 系统交互的信息
 */
public class NELiveIno {

    /**
     * 专家的id
     */
    private long expertId;
    /**
     * 直播间id
     */
    private int roomId;

    public long getExpertId() {
        return expertId;
    }

    public NELiveIno setExpertId(long expertId) {
        this.expertId = expertId;
        return this;
    }

    public int getRoomId() {
        return roomId;
    }

    public NELiveIno setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }
}
