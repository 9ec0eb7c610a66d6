/*
 * Callback pair announcing when an automatic market data load starts and when it ends.
 */
package com.netease.money.i.marketinfo;

public interface MarketApiAutoLoadListener {
    void onAutoLoadEnd();

    void onAutoLoadStart();
}
