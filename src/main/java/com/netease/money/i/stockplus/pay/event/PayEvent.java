/*
 * Carries a payment success flag and, optionally, where the purchase began. RECHARGE and ORDER are
 * the two named origins, and -1 means no origin was given.
 */
package com.netease.money.i.stockplus.pay.event;

public class PayEvent {
    private boolean isSussess;
    private int mBuyFrom = -1;//用户购买商品的来源

    public static final int RECHARGE = 1;//从金币直接充值
    public static final int ORDER = 0;//从订单列表充值


    /**
     * Leaves mBuyFrom at its default of -1.
     */
    public PayEvent(boolean isSussess) {
        this.isSussess = isSussess;
    }

    public PayEvent(int buyFrom, boolean isSussess) {
        mBuyFrom = buyFrom;
        this.isSussess = isSussess;
    }

    public int getmBuyFrom() {
        return mBuyFrom;
    }

    public void setmBuyFrom(int mBuyFrom) {
        this.mBuyFrom = mBuyFrom;
    }

    public boolean isSussess() {
        return isSussess;
    }

    public PayEvent setSussess(boolean sussess) {
        isSussess = sussess;
        return this;
    }

}
