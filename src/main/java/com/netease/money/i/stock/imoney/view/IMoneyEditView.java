/*
 * Single-method view contract that receives a loaded list of stock entries.
 */
package com.netease.money.i.stock.imoney.view;

import com.netease.money.i.dao.StockInfo;

import java.util.List;

public interface IMoneyEditView {
    /**
     * 加载自选股数据
     */
    public void loadImoneyData(List<StockInfo> list);
}
