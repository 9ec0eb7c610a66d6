/*
 * Declares the two push operations plus the operation codes, retry counts, expiry hours and
 * millisecond delays that PushBindService uses.
 */
package com.netease.money.i.push.server;

public interface PushBindInterface {

    int BIND_SYSERROR = 0x0001;
    int PUSHSETTING_SYSERROR = 0x0002;
    int MAX_COUNT = 20;
    int LENGTH_COUNT = 10;
    int BIND_EXPIREHOUR = 3;
    long SHORT_DELAY = 30 * 1000L;
    long LENGTH_DELAY = 60 * 1000L;

    /**
     * 绑定push服务器
     */
    void bindToken();

    /**
     * push开关设置
     */
    void pushSetting();
}
