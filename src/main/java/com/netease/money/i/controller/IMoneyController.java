/*
 * Thin wrapper over the local stock table, keyed by apiKey, for reading and writing followed
 * stocks, their notes and their alert flags.
 */
package com.netease.money.i.controller;

import com.netease.money.base.BaseController;
import com.netease.money.i.dao.DBManager;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.dao.StockInfoDao;

import java.util.List;

public class IMoneyController extends BaseController {

    private static IMoneyController instance;

    public static IMoneyController getInstance() {
        if(instance == null) {
            instance = new IMoneyController();
        }
        return instance;
    }

    /**
     * Does nothing when no row exists for apiKey, so setting a note never creates a stock entry.
     */
    public void updateNote(String apiKey, String note) {
        StockInfo stockInfo = getStockInfoDao().load(apiKey);
        if(stockInfo != null){
            stockInfo.setNote(note);
            getStockInfoDao().update(stockInfo);
        }
    }

    public void insertOrReplace(StockInfo stockInfo) {
        getStockInfoDao().insertOrReplace(stockInfo);
    }

    private StockInfoDao getStockInfoDao() {
        return DBManager.getInstance().getDaoSession().getStockInfoDao();
    }

    public void deleteAll() {
        getStockInfoDao().deleteAll();
    }

    /**
     * Inserts every item in one transaction using plain inserts, unlike insertOrReplace, which
     * overwrites an existing row.
     */
    public void addAll(List<StockInfo> list) {
        getStockInfoDao().insertInTx(list);
    }

    /**
     * A stock counts as followed purely because its row exists.
     */
    public boolean isFollowed(String apiKey) {
        return getStockInfoDao().load(apiKey) != null;
    }

    public List<StockInfo> loadAll() {
        return getStockInfoDao().loadAll();
    }

    /**
     * Returns false both when the stock is not stored and when its alert flag is off.
     */
    public boolean isAlertSet(String apiKey){
        StockInfo stockInfo = getStockInfoDao().load(apiKey);
        return stockInfo != null && stockInfo.isAlert();
    }
}
