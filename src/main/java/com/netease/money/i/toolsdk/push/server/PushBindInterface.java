/*
 * Retry delays (30 s short, 60 s long), retry count limits, error codes, and the bind and
 * push-setting operations.
 */
package com.netease.money.i.toolsdk.push.server;

public interface PushBindInterface {
    long LENGTH_DELAY = 1 * 60 * 1000;
    long SHORT_DELAY = 30 * 1000;

    int LENGTH_COUNT = 10;
    int MAX_COUNT = 20;

    int BIND_SYSERROR = 1;
    int PUSHSETTING_SYSERROR = 2;
    int BIND_EXPIREHOUR = 3;

    void bindToken();
    void pushSetting();
}
