/*
 * Two callbacks that mark the start and the end of an automatic load.
 */
package com.netease.money.i.stock.marketinfo;

public interface MarketApiAutoLoadListener {

    void onAutoLoadStart();

    void onAutoLoadEnd();
}
