/*
 * Contract for the stock-list edit screen. setUpView supplies the context, view and page id that
 * the other methods rely on.
 */
package com.netease.money.i.stock.imoney.present;

import android.content.Context;

import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.stock.imoney.view.IMoneyEditView;

import java.util.List;

public interface IImoneyEditPresent {

    public void setUpView(Context context, IMoneyEditView view, int pageId);

    public void drop(List<StockInfo> list, int from, int to);

    public void delete(StockInfo info);

    public void loadList();

}
