/*
 * Lets a fragment handle back; returns whether it consumed it.
 */
package com.netease.money.i.stock.alert;

public interface IAlertBack {
    /**
     *
     * @return 是否已处理返回操作
     */
    public boolean onPressBack();
}
