/*
 * Three price states of a stock: up, down, or suspended.
 */
package com.netease.money.i.stock.stockdetail;

public enum StockStatus {
    UP, Down, SUSPENSION
}
