/*
 * Mutable holder of one Type value; setType swaps it and returns this for chaining.
 */
package com.netease.money.i.live.event;

/**
 * 没有直播或没有专家时的事件
 */
public class NoLiveEvent {
    /**
     * Package-private, so classes in this package can read or set it directly.
     */
    Type type;

    public NoLiveEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public NoLiveEvent setType(Type type) {
        this.type = type;
        return this;
    }

    public enum Type {
        NoLive, NoExpert
    }
}
