/*
 * Holds an expert id (a long) and a room id (an int) with chaining setters. It is neither
 * Serializable nor Parcelable, so it cannot be placed in a Bundle as is.
 */
package com.netease.money.i.live.pojo;

/**
 * 直播视频信息
 */
public class NELiveIno {

    private long expertId;
    private int roomId;

    public long getExpertId() {
        return expertId;
    }

    public NELiveIno setExpertId(long mExpertId) {
        expertId = mExpertId;
        return this;
    }

    public int getRoomId() {
        return roomId;
    }

    public NELiveIno setRoomId(int mRoomId) {
        roomId = mRoomId;
        return this;
    }
}
