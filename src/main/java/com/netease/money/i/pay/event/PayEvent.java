/*
 * Carries one success flag for a payment result, set by the constructor and replaceable through a
 * setter that returns the event for chaining.
 */
package com.netease.money.i.pay.event;

/**
 * 微信支付是否成功消息通知
 */
public class PayEvent {

    private From mFrom;

    public boolean isSussess() {
        return isSussess;
    }

    public PayEvent setSussess(boolean mSussess) {
        isSussess = mSussess;
        return this;
    }

    private boolean isSussess;

    public static enum From {
        Order,Recharge
    }

    public PayEvent(boolean mIsSussess){
        this.isSussess = mIsSussess;
    }
}
