package com.netease.money.i.stock.imoney;

import android.support.v7.widget.Toolbar;

/**
 * 刷新toolbar的监听
 */
public interface OnRefreshToolbarListener {

    /**
     * 刷新toolbar
     *
     * @param toolbar toolbar
     */
    void onRefreshToolbar(Toolbar toolbar);
}
