/*
 * Immutable holder of one int index, set once in the constructor and read through getIndex.
 */
package com.netease.money.i.live.event;

public class RequestLiveIDEvent {
    private final int index;

    public RequestLiveIDEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
