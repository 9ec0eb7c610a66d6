/*
 * Mutable holder of a single String user value; setUser replaces it and returns this so calls can
 * chain.
 */
package com.netease.money.i.live.event;

public class RoomUserCountEvent {

    private String user;

    public RoomUserCountEvent(String mUser) {
        this.user = mUser;
    }

    public String getUser() {
        return user;
    }

    public RoomUserCountEvent setUser(String mUser) {
        this.user = mUser;
        return this;
    }
}
