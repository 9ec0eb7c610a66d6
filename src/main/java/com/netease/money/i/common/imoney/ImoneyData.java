package com.netease.money.i.common.imoney;

import android.content.Context;

import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.api.MoneyApi;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.dao.StockDao;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.common.Pair;
import com.netease.money.rxjava.NESubscriber;

import java.util.List;
import java.util.Map;

/**
 * The user's watchlist as the screens ask about it: what is followed or has an alert, following a
 * stock, and taking over a list merged with the server's. The stocks live in the local database.
 */
public class ImoneyData {

    private static final ImoneyData INSTANCE = new ImoneyData();

    public static ImoneyData get() {
        return INSTANCE;
    }

    /**
     * The context is not used; both getters give the one instance.
     */
    public static ImoneyData get(Context context) {
        return INSTANCE;
    }

    public boolean isFollowed(String apiKey) {
        // A null key counts as not followed, without asking the database.
        return apiKey != null && StockDao.getInstance().isFollowed(apiKey);
    }

    public boolean isAlertSet(String apiKey) {
        return apiKey != null && StockDao.getInstance().isAlertSet(apiKey);
    }

    /** The followed stocks' api keys, comma-joined. */
    public String getFollowApiKeys() {
        // Built from the stocks in the local database, not from the server's list.
        return MoneyApi.buildApiKeys(MoneyApi.generateCodes(StockDao.getInstance().loadAllStock()));
    }

    /** Adds the stock to the watchlist, on the server too when it can be reached. */
    public void follow(StockBasic stock) {
        RxImoney.getInstance().followImoney(0, stock, new NESubscriber<Map<String, Object>>());
    }

    /**
     * Stores the list; replace drops the stocks not in it.
     */
    public void mergePosition(List<StockInfo> stocks, boolean replace) {
        // With replace the table is emptied first, so replace with a null or empty list leaves no
        // stocks at all; without it, the stocks are inserted or replaced and the others stay.
        if (replace) {
            StockDao.getInstance().deleteAll();
        }
        if (stocks != null && !stocks.isEmpty()) {
            StockDao.getInstance().insertOrReplaceStocks(stocks);
        }
    }

    /** Loads the watchlist from the server again and merges it into the local one. */
    public void refresh(boolean force) {
        RxImoney.getInstance().loadStockList(0, new NESubscriber<Pair<List<StockInfo>, Map<String, StockAPI>>>());
    }
}
