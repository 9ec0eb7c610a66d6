package com.netease.money.i.common.imoney;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.netease.money.i.alert.model.Alert;
import com.netease.money.i.common.MoneyResponse;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.request.BaseRequest;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.api.MoneyApi;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.dao.StockDao;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.common.Pair;
import com.netease.money.rxjava.NESubscriber;

import java.util.HashMap;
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

    public static ImoneyData get(Context context) {
        return INSTANCE;
    }

    public boolean isFollowed(String apiKey) {
        return apiKey != null && StockDao.getInstance().isFollowed(apiKey);
    }

    public boolean isAlertSet(String apiKey) {
        return apiKey != null && StockDao.getInstance().isAlertSet(apiKey);
    }

    /** The followed stocks' api keys, comma-joined. */
    public String getFollowApiKeys() {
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

    private static final String ALERT_SET_URL = "http://app.finportal.example/app/i/alert/set.json";

    /**
     * Sends the stock's alerts to the server (as the form alertType[i], threshold[i], enable[i];
     * a threshold of 0 goes as empty); the answer is the server's envelope.
     */
    public void saveAlertSetting(String apiKey, List<Alert> alerts, Response.Listener<MoneyResponse<List>> listener,
                                 Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", apiKey);
        int index = 0;
        for (Alert alert : alerts) {
            params.put("alertType[" + index + "]", String.valueOf(alert.getAlertType()));
            Double threshold = alert.getThreshold();
            params.put("threshold[" + index + "]", threshold == null || threshold == 0 ? "" : String.valueOf(threshold));
            params.put("enable[" + index + "]", String.valueOf(Boolean.TRUE.equals(alert.getEnable())));
            index++;
        }
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = AccountModel.getCookie();
        if (cookie != null && cookie.length() > 0) {
            headers.put("Cookie", cookie);
        }
        VolleyUtils.addRequest(new BaseRequest<MoneyResponse<List>>(null, Request.Method.POST, ALERT_SET_URL, params,
                headers, false, listener, errorListener) {
            @Override
            protected Response<MoneyResponse<List>> parseNetworkResponse(NetworkResponse response) {
                try {
                    String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    MoneyResponse<List> result = GsonUtils.INSTANCE.toBean(body,
                            new com.google.gson.reflect.TypeToken<MoneyResponse<List>>() {
                            }.getType());
                    return Response.success(result, getCacheEntry(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }
        });
    }
}
