/*
 * Declares an empty class with no fields or methods, so only its type tells it apart.
 */
package com.netease.money.i.stockplus.pay.event;

public class CoinPayLiveEvent {
}
