/*
 * Retrofit service for market charts and quotes: intraday and four-day time series, yearly K-line
 * history, stock search and batched quote feeds. It also covers price alerts, position notes and
 * extra per-stock data. Most replies are parsed into raw string-to-object maps.
 */
package com.netease.money.i.appservice.api;

import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.dao.StockSearchInfo;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface IStockApi {

    @GET("http://charts.finportal-cdn.example/data/{market}/time/today/{code}.json")
    Observable<Map<String, Object>> getTodayData(@Path(value = "market") String market, @Path(value = "code") String newCode);

    @GET("http://charts.finportal-cdn.example/data/{market}/time/4days/{code}.json")
    Observable<Map<String, Object>> getPre4DayData(@Path(value = "market") String market, @Path(value = "code") String newCode);

    /**
     * dercUrl is appended directly to the word kline in the same path segment, and year becomes
     * its own segment after history.
     */
    @GET("http://charts.finportal-cdn.example/data/{market}/kline{dercUrl}/{type}/history/{year}/{code}.json")
    Observable<Map<String, Object>> getKlineData(@Path(value = "market") String market, @Path(value = "dercUrl") String dercUrl, @Path(value = "type") String type, @Path(value = "year") int year, @Path(value = "code") String newCode);

    @GET("http://market.finportal.example/stocksearch/json.do")
    Observable<List<StockSearchInfo>> getSearchList(@Query(value = "word") String word, @Query(value = "count") int count, @Query(value = "type") String types);

    /**
     * now and the keys string share one segment after the rn prefix, separated by a comma; now 123
     * and keys A give rn123,A before encoding.
     */
    @GET("http://feed.finportal-cdn.example/data/feed/rn{now},{stockApiKeys}")
    Observable<Map<String, StockAPI>> requestIndexStockDetailList2(@Path(value = "now") long now, @Path(value = "stockApiKeys") String apikey);

    /**
     * Same URL as requestIndexStockDetailList2, but the reply is left as a raw map instead of
     * StockAPI values.
     */
    @GET("http://feed.finportal-cdn.example/data/feed/rn{now},{stockApiKeys}")
    Observable<Map<String, Object>> requestStockDetailList(@Path(value = "now") long now, @Path(value = "stockApiKeys") String stockApiKeys);

    @GET("http://app.finportal.example/app/i/alert/list.json")
    Observable<Map<String, Object>> requestAlertList(@Query(value = "code") String code);

    @GET("http://app.finportal.example/app/i/stock/updatePositionStockNote.json")
    Observable<StatusMsgData> requestEditNote(@Query(value = "code") String code, @Query(value = "note") String note, @Query(value = "v") String v);

    /**
     * apikey and datatype are joined by an underscore in the file name, and stockOrFn picks the
     * directory.
     */
    @GET("http://market.finportal.example/app/{stockOrFn}/{apikey}_{datatype}.json")
    Observable<Map<String, Object>> requestStockExData(@Path(value = "stockOrFn") String stockOrFn, @Path(value = "apikey") String code, @Path(value = "datatype") String datatype);

}
