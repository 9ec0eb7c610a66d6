/*
 * Wraps the app's remote calls for quotes, followed stocks, plates, news, favorites, comments,
 * phone binding, user profile, avatar upload, alerts and push settings as RxJava Observables. Most
 * methods apply the RxSchedulers.io() transformer, subscribe the caller's subscriber, and hand the
 * Subscription to add, which groups it in RxAppService under an integer id so the caller can
 * cancel everything under that id together. Most database writes run inside map, doOnNext or
 * flatMap steps, so they happen only once a chain is subscribed and a response arrives. Quotes
 * cached by loadStockList are kept in stockApiCache, and getStockDetail(String) reads that before
 * the database. Followed-stock and profile results are also broadcast as events through
 * EventBusUtils.
 */
package com.netease.money.i.appservice.rxmethod;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.netease.money.Load;
import com.netease.money.NEException;
import com.netease.money.OkHttpProxy;
import com.netease.money.datamodel.StateMsg2;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.handler.RequestHandler;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.appservice.client.CommonClient;
import com.netease.money.i.appservice.client.ImoneyClient;
import com.netease.money.i.appservice.client.UserCenterClient;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.Pair;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.api.MoneyApi;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.common.imoney.ImoneyData;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.dao.FavOrNotice;
import com.netease.money.i.dao.InfoDao;
import com.netease.money.i.dao.Information;
import com.netease.money.i.dao.KVTable;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.dao.StockDao;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.dao.base.DataBaseManager;
import com.netease.money.i.main.info.favorite.modul.OKFavaItemPojo;
import com.netease.money.i.main.info.paid.pojo.SubcripInfo;
import com.netease.money.i.main.person.UserInfoDao;
import com.netease.money.i.main.person.events.PersonalInfoEvent;
import com.netease.money.i.main.person.pojo.PersonalInfo;
import com.netease.money.i.main.person.pojo.UserInfo;
import com.netease.money.i.main.person.pojo.UserPhoneBindInfo;
import com.netease.money.i.main.person.pojo.list.FollowListInfo;
import com.netease.money.i.main.setting.APPInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.stock.alert.model.Alert;
import com.netease.money.i.stock.imoney.events.ImoneyStockEvent;
import com.netease.money.i.stock.marketinfo.plate.HangYeModel;
import com.netease.money.i.stock.stockdetail.news.comment.CommentInfoModel;
import com.netease.money.i.stock.stockdetail.news.comment.CommentMap;
import com.netease.money.i.stock.stockdetail.news.comment.ReplyCountModel;
import com.netease.money.i.toolsdk.push.model.BindPushModel;
import com.netease.money.log.LogTimber;
import com.netease.money.parser.OkJsonParser;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.PropressSubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.rxjava.RxAsyn;
import com.netease.money.rxjava.RxSchedulers;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.PackageUtils;
import com.netease.money.utils.StringUtils;
import com.netease.nr.biz.pc.sync.Encrypt;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.keyvalue.DefaultMapEntry;
import org.apache.commons.collections.map.HashedMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class RxImoney {
    /**
     * In-memory quotes keyed by api key. In this class only cacheImoneyStock writes it and only
     * getStockDetail(String) reads it. It is a plain HashMap and nothing shown removes entries, so
     * a quote stays until a later putAll replaces it under the same key.
     */
    private Map<String, StockAPI> stockApiCache = new HashMap<>();

    /**
     * Serves as two keys: the KVTable row holding the plate list as JSON, and the PrefHelper long
     * holding the DateUtils.now() time of the last successful store. requestAllPlate reads both
     * and writes both together.
     */
    public static final String PLATE_CACHE = "PLATE_CACHE";
    /**
     * Sent as the size argument of requestPlateStockList, so one plate request asks for up to this
     * many stocks.
     */
    public static final int PLATE_COUNT = 1000;
    public static final int COMMENT_MAX = 20;
    /**
     * Form field names for the favorite add and delete endpoints. Delete sends only type and url;
     * add also sends title and createTime, and auth only when it has text.
     */
    public static final String FAVORITE_TYPE = "type";
    public static final String FAVORITE_TITLE = "title";
    public static final String FAVORITE_CREATETIME = "createTime";
    public static final String FAVORITE_URL = "url";
    public static final String FAVORITE_AUTH = "auth";

    /**
     * Eager singleton built at class load; the private constructor below keeps other instances
     * from being made.
     */
    private static RxImoney mInstance = new RxImoney();

    public static RxImoney getInstance() {
        return mInstance;
    }

    private RxImoney() {
    }

    /**
     * Turns the market code into its comma-joined rank api keys and requests them. For a market
     * other than HS, HK, US or GI_INDEX, getMarketStockApisString returns null, and that null is
     * passed on as apiKeys.
     */
    public Observable<Map<String, Object>> requestStockList(String market) {
        return requestStockDetailList(getMarketStockApisString(market));
    }

    /**
     * Unlike most methods here, it sets schedulers directly: the request is subscribed on the IO
     * pool and results are delivered on the Android main thread. The quotes are not written to the
     * database on this path.
     */
    private Observable<Map<String, Object>> requestStockDetailList(String apiKeys) {
        return ImoneyClient.getInstance()
                .getStockApi()
                .requestStockDetailList(DateUtils.now(), apiKeys)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Looks up the market's index key list, removes duplicates and joins it, then requests it
     * through requestStockDetail, so the index quotes are also persisted. An unknown market yields
     * an empty list and so an empty apiKeys string.
     */
    public Observable<Map<String, StockAPI>> requestIndexStockList(String market) {
        return requestStockDetail(buildApiKeys(getMarketIndexApikeys(market)));
    }

    /**
     * apiKeys is a comma-separated key list. The map step collects every returned quote whose key
     * does not start with "MARKET_" and stores them through StockDao. It then passes the full map
     * on unchanged, MARKET_ entries included, so callers still see them. The write happens per
     * emission, so an unsubscribed Observable stores nothing.
     */
    public Observable<Map<String, StockAPI>> requestStockDetail(String apiKeys) {
        return ImoneyClient.getInstance()
                .getStockApi()
                .requestIndexStockDetailList2(DateUtils.now(), apiKeys)
                .map(new Func1<Map<String, StockAPI>, Map<String, StockAPI>>() {
                    @Override
                    public Map<String, StockAPI> call(Map<String, StockAPI> stockMap) {
                        List<StockAPI> list = new LinkedList<>();
                        Set<String> keys = stockMap.keySet();
                        for (String key : keys) {
                            // Keys with the MARKET_ prefix are left out of the database write
                            // only; they stay in the map returned downstream.
                            if (!key.startsWith("MARKET_")) {
                                list.add(stockMap.get(key));
                            }
                        }
                        StockDao.getInstance().insertOrReplaceAPIS(list);
                        return stockMap;
                    }
                })
                .compose(RxSchedulers.io());
    }

    /**
     * Dedupes and joins the list first with buildApiKeys, so ["A","B","A"] is requested as "A,B".
     */
    public Observable<Map<String, StockAPI>> requestStockDetail(List<String> apiKeys) {
        return requestStockDetail(buildApiKeys(apiKeys));
    }

    /**
     * Maps a market to its rank keys: HS gets nine, HK two and US four, joined by commas, and
     * GI_INDEX gets one key on its own. Any other market, null included, leaves the result null.
     */
    private String getMarketStockApisString(String market) {
        String rankApikeys = null;
        if ("HS".equals(market)) {
            rankApikeys = jointUrl(new String[]{"LEAD_PLATE_PERCENT_UP_MINI_RANK", "LEAD_PLATE_PERCENT_DOWN_MINI_RANK", "MONEY_PLATE_IN_RANK", "MONEY_PLATE_OUT_RANK", "MONEY_GG_IN_RANK", "MONEY_GG_OUT_RANK", "HS_5MIN_HOT_RANK", "PERCENT_UP_RANK", "PERCENT_DOWN_RANK"});
        } else if ("HK".equals(market)) {
            rankApikeys = jointUrl(new String[]{"RANK_AH_DESC", "RANK_AH_ASC"});
        } else if ("US".equals(market)) {
            rankApikeys = jointUrl(new String[]{"USRANK_CHN_UP", "USRANK_CHN_DOWN", "USRANK_HOT_UP", "USRANK_HOT_DOWN"});
        } else if ("GI_INDEX".equals(market)) {
            rankApikeys = "GI_INDEX_UPPER";
        }
        return rankApikeys;
    }

    /**
     * Appends each key followed by a comma and then cuts off the last character. {"A","B"} builds
     * "A,B," and returns "A,B". Callers must pass at least one key: with an empty array the cut
     * would use an end index of -1 and throw.
     */
    private static String jointUrl(String[] apiKeys) {
        StringBuilder sb = new StringBuilder();
        for (String key : apiKeys) {
            sb.append(key).append(",");
        }
        String result = sb.toString();
        return result.substring(0, result.length() - 1);
    }

    /**
     * Joins the distinct keys with commas in first-seen order, using the map only as a seen-set.
     * ["A","B","A","C"] gives "A,B,C". A null or empty list gives "".
     */
    public static String buildApiKeys(List<String> apiKeys) {
        StringBuilder sb = new StringBuilder();
        if (apiKeys != null) {
            Map<String, String> keys = new HashMap<>();
            for (String key : apiKeys) {
                if (!keys.containsKey(key)) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(key);
                    keys.put(key, "");
                }
            }
        }
        return sb.toString();
    }

    /**
     * For HS, HK and US this returns the Constants list object itself, not a copy, so a caller
     * that changes the result changes the shared constant. Any other market, null included, gets a
     * new empty list.
     */
    public static List<String> getMarketIndexApikeys(String market) {
        List<String> indexList;
        if ("HS".equals(market)) {
            indexList = Constants.HS_INDEX_LIST;
        } else if ("HK".equals(market)) {
            indexList = Constants.HK_INDEX_LIST;
        } else if ("US".equals(market)) {
            indexList = Constants.US_INDEX_LIST;
        } else {
            indexList = new ArrayList<>();
        }
        return indexList;
    }

    /**
     * When apikeys is null or empty, no request is built, the subscriber is never called and null
     * is returned. Otherwise MoneyApi.getImoneyRnCode turns the keys into the request's argument,
     * and every returned quote is written to StockDao before the subscriber sees the map. This
     * static path does not touch stockApiCache.
     */
    public static Subscription getStockAPIInfo(int uid, List<String> apikeys, final NESubscriber<Map<String, StockAPI>> subscriber) {
        Subscription subscription = null;
        if (CollectionUtils.hasElement(apikeys)) {
            String rnCode = MoneyApi.getImoneyRnCode(apikeys);
            subscription = ImoneyClient.getInstance().getImoneyAPI().getStockAPIInfo(rnCode)
                    .doOnNext(new Action1<Map<String, StockAPI>>() {
                        @Override
                        public void call(Map<String, StockAPI> stockAPIMap) {
                            if (stockAPIMap != null) {
                                Collection<StockAPI> stocks = stockAPIMap.values();
                                for (StockAPI api : stocks) {
                                    api.getApiKey();
                                }
                                StockDao.getInstance().insertOrReplaceAPIS(stocks);
                            }
                        }
                    })
                    .compose(RxSchedulers.io())
                    .subscribe(subscriber);
        }
        add(uid, subscription);
        return subscription;
    }

    /**
     * Indexes quotes by api key; a later quote with the same key overwrites an earlier one. A null
     * or empty list gives an empty map.
     */
    private Map<String, StockAPI> toStockAPIMap(List<StockAPI> stocks) {
        Map<String, StockAPI> map = new HashedMap();
        if (CollectionUtils.hasElement(stocks)) {
            for (StockAPI api : stocks) {
                map.put(api.getApiKey(), api);
            }
        }
        return map;
    }

    /**
     * Fetches the server's followed stocks, merges them with those stored locally, and emits the
     * merged list paired with fresh quotes. On success it clears the anonymous table and caches
     * list and quotes. If the server call or the quote call fails, doOnNext is never reached, so
     * local tables stay as they were. The subscription is registered under uid.
     */
    public void loadStockList(int uid, NESubscriber<Pair<List<StockInfo>, Map<String, StockAPI>>> subscriber) {
        Subscription subscription = ImoneyClient.getInstance().getImoneyAPI().getAllImoneyStock()
                .flatMap(new Func1<StatusMsgData<List<StockInfo>>, Observable<Pair<List<StockInfo>, Map<String, StockAPI>>>>() {
                    @Override
                    public Observable<Pair<List<StockInfo>, Map<String, StockAPI>>> call(StatusMsgData<List<StockInfo>> listStatusMsgData) {
                        List<StockInfo> stockInfoList = listStatusMsgData.getData();
                        List<StockInfo> localStocks = StockDao.getInstance().loadAllStock();
                        // Anonymous rows come first, followed by the main stock table, and this
                        // combined list is handed to MoneyApi.mergeServerAndLocal together with
                        // the server list.
                        List<StockInfo> storedStocks = new ArrayList<>(StockDao.getInstance().getAnonymousInfoDao().loadAll());
                        storedStocks.addAll(localStocks);
                        List<StockInfo> stocks = mergeServerAndLocal(stockInfoList, storedStocks);
                        Observable<Pair<List<StockInfo>, Map<String, StockAPI>>> pairObservable;
                        // ImoneyData receives the merged list before the empty check, so it is
                        // updated even when the merge produced nothing.
                        asyncStocks(stocks);
                        if (!CollectionUtils.hasElement(stocks)) {
                            // In the empty case the subscriber gets a null item. The doOnNext
                            // below still clears the anonymous table, and cacheImoneyStock skips
                            // the null pair.
                            return Observable.just(null);
                        } else {
                            List<String> apiKeys = stockInfoListToCodes(stocks);
                            // zip waits for the one list and the one quote map and emits a single
                            // Pair. If the quote request fails, the whole chain errors and nothing
                            // is cached.
                            pairObservable = Observable.zip(Observable.just(stocks), requestStockDetail(apiKeys), new Func2<List<StockInfo>, Map<String, StockAPI>, Pair<List<StockInfo>, Map<String, StockAPI>>>() {
                                @Override
                                public Pair<List<StockInfo>, Map<String, StockAPI>> call(List<StockInfo> stockInfoList, Map<String, StockAPI> stockAPIMap) {
                                    return new Pair<List<StockInfo>, Map<String, StockAPI>>(stockInfoList, stockAPIMap);
                                }
                            });
                        }
                        return pairObservable;
                    }
                })
                .doOnNext(new Action1<Pair<List<StockInfo>, Map<String, StockAPI>>>() {
                    @Override
                    public void call(Pair<List<StockInfo>, Map<String, StockAPI>> listMapPair) {
                        // The anonymous table is cleared only here, after merging succeeded. The
                        // merged list, which already contains those rows, is then written to the
                        // main table by cacheImoneyStock.
                        StockDao.getInstance().getAnonymousInfoDao().deleteAll();
                        cacheImoneyStock(listMapPair);
                    }
                })
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        add(uid, subscription);
    }

    /**
     * Returns each stock's api key in list order, duplicates kept. The list must not be null,
     * since size() is called on it.
     */
    public static <T extends StockBasic> List<String> stockInfoListToCodes(List<T> stocks) {
        List<String> codeList = new ArrayList<>();
        for (int i = 0; i < stocks.size(); i++) {
            String stockCode = stocks.get(i).getApiKey();
            codeList.add(stockCode);
        }
        return codeList;
    }

    public Observable<StatusMsgData<List<StockInfo>>> requestUserStockList(String userId) {
        return ImoneyClient.getInstance()
                .getImoneyAPI()
                .requestUserStockList(userId, "2")
                .compose(RxSchedulers.io());
    }

    /**
     * Funds flagged as traded inside the exchange go to a dedicated endpoint with just the code.
     * Everything else goes to requestBasicData with a path segment chosen by getMarketUrlString
     * from market and code. stockBasic must not be null.
     */
    public Observable<Map<String, Object>> requestBasicData(final StockBasic stockBasic) {
        Observable<Map<String, Object>> observable;
        if (stockBasic.isFundInside()) {
            observable = ImoneyClient.getInstance()
                    .getImoneyAPI()
                    .requestFundInsideBasicData(stockBasic.getCode())
                    .compose(RxSchedulers.io());
        } else {
            String apiPrefix = getMarketUrlString(stockBasic.getMarket(), stockBasic.getCode());
            observable = ImoneyClient.getInstance()
                    .getImoneyAPI()
                    .requestBasicData(apiPrefix, stockBasic.getCode())
                    .compose(RxSchedulers.io());
        }
        return observable;
    }

    /**
     * The default is "stock", so a market not listed below, null included, uses the A-share path.
     * HK maps to "hkstock" and US to "usstock"; for example market "US" with any code yields
     * "usstock".
     */
    private String getMarketUrlString(String market, String code) {
        String marketApiString = "stock";
        if ("HK".equals(market)) {
            marketApiString = "hkstock";
        } else if ("US".equals(market)) {
            marketApiString = "usstock";
        } else if ("HS".equals(market)) {
            // For HS, the market plus code decide between the fund and the stock path.
            marketApiString = StockBasic.isFundInside(market, code) ? "fund" : "stock";
        }
        return marketApiString;
    }

    public Subscription query(int uid, String query, NESubscriber<Map<String, Object>> cb) {
        return null;
    }

    /**
     * Synchronous database read on the calling thread; no network request is made.
     */
    public List<StockAPI> loadStocks(List<String> apikeys) {
        return StockDao.getInstance().queryStockAPI(apikeys);
    }

    /**
     * Reads stored quotes for the market's index keys. An unknown market passes an empty key list.
     */
    public List<StockAPI> loadStocks(String market) {
        return loadStocks(getMarketIndexApikeys(market));
    }

    /**
     * 刷新我的自选股票
     */
    public void freshMyLocalStocks(final int uuid) {
        // The followed stocks are read from the database right away, on the calling thread, before
        // the request is built. That same list later becomes the key of the DefaultMapEntry, with
        // the fetched quote map as its value.
        final List<StockInfo> stockInfos = StockDao.getInstance().loadAllStock();
        add(uuid, getStockDetail(getCodes(stockInfos))
                        .map(new Func1<Map<String, StockAPI>, DefaultMapEntry>() {
                            @Override
                            public DefaultMapEntry call(Map<String, StockAPI> stringStockAPIMap) {
                                return new DefaultMapEntry(stockInfos, stringStockAPIMap);
                            }
                        })
                        .compose(RxSchedulers.io())
                        .subscribe(new NESubscriber() {

                            @Override
                            public void onNext(Object o) {
                                onSuccess((DefaultMapEntry) o);
                            }

                            public void onSuccess(DefaultMapEntry stockInfoMapEntry) {
                                super.onNext(stockInfoMapEntry);
                                ImoneyStockEvent event = new ImoneyStockEvent(Load.STATUS.Success, Load.DEAL.UPDATE, stockInfoMapEntry);
                                EventBusUtils.post(event);
                            }

                            // After the base error handling, falls back to stored data.
                            // querryLocalStocks registers a new subscription under the same uuid
                            // and posts an INIT event built from the database.
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                querryLocalStocks(uuid);
                            }
                        })
        );
    }

    /**
     * defer postpones both database reads until subscription, so the data is read when the chain
     * runs, not when this method is called. The entry pairs the stock list with a map of stored
     * quotes built by toStockAPIMap. Success posts an INIT event; failure posts a Fail event
     * tagged UPDATE that carries the throwable.
     */
    public void querryLocalStocks(int uuid) {
        add(uuid, Observable.defer(new Func0<Observable<DefaultMapEntry>>() {
            @Override
            public Observable<DefaultMapEntry> call() {
                return load();
            }

            public Observable<DefaultMapEntry> load() {
                List<StockInfo> stockInfoInfos = StockDao.getInstance().loadAllStock();
                List<StockAPI> stockAPIs = StockDao.getInstance().queryStockAPI(getCodes(stockInfoInfos));
                return Observable.just(new DefaultMapEntry(stockInfoInfos, toStockAPIMap(stockAPIs)));
            }
        }).compose(RxSchedulers.io()).subscribe(new NESubscriber() {
            @Override
            public void onNext(Object o) {
                onSuccess((DefaultMapEntry) o);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            public void onSuccess(DefaultMapEntry stockInfoMapEntry) {
                super.onNext(stockInfoMapEntry);
                ImoneyStockEvent event = new ImoneyStockEvent(Load.STATUS.Success, Load.DEAL.INIT, stockInfoMapEntry);
                EventBusUtils.post(event);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ImoneyStockEvent event = new ImoneyStockEvent(Load.STATUS.Fail, Load.DEAL.UPDATE, e);
                EventBusUtils.post(event);
            }
        }));
    }

    /**
     * Thin alias for requestStockDetail, so quotes fetched during a refresh are also persisted
     * through its map step.
     */
    private Observable<Map<String, StockAPI>> getStockDetail(List<String> codes) {
        return requestStockDetail(codes);
    }

    /**
     * Direct call with no scheduling of its own; it runs on whatever thread executes
     * loadStockList's flatMap.
     */
    private void asyncStocks(List<StockInfo> stockInfoInfos) {
        ImoneyData.get().mergePosition(stockInfoInfos, true);
    }

    /**
     * Same output as stockInfoListToCodes but accepts any list of StockBasic subtypes. Order and
     * duplicates are kept, and a null list throws when iterated.
     */
    public static List<String> getCodes(List<? extends StockBasic> stocks) {
        List<String> codes = new ArrayList<>();
        for (StockBasic stock : stocks) {
            codes.add(stock.getApiKey());
        }
        return codes;
    }

    /**
     * A null pair, which is what loadStockList emits for an empty merge, writes nothing. The stock
     * list is always written when the pair exists. Quotes go to both the database and
     * stockApiCache only when the map has entries; an existing entry with the same key is
     * replaced.
     */
    private void cacheImoneyStock(Pair<List<StockInfo>, Map<String, StockAPI>> values) {
        if (values != null) {
            List<StockInfo> stockInfoInfos = values.getKey();
            StockDao.getInstance().insertOrReplaceStocks(stockInfoInfos);//自选股票

            Map<String, StockAPI> stockAPIMap = values.getValue();//自选股实时详情
            if (CollectionUtils.hasElement(stockAPIMap)) {
                StockDao.getInstance().insertOrReplaceAPIS(stockAPIMap.values());
                stockApiCache.putAll(stockAPIMap);
            }
        }
    }

    private static List<StockInfo> mergeServerAndLocal(List<StockInfo> serverStocks, List<StockInfo> localStocks) {
        return MoneyApi.mergeServerAndLocal(serverStocks, localStocks);
    }

    /**
     * The local row is deleted only after the server call emits a response. If it errors, flatMap
     * never runs and the stock stays stored. The flatMap is used for its side effect and re-emits
     * the same data.
     */
    public Subscription deleteImoney(int uid, final String stockKey, NESubscriber<Map<String, Object>> subscriber) {
        Subscription subscription = ImoneyClient.getInstance().getImoneyAPI().deleteStockInfo(stockKey)
                .flatMap(new Func1<Map<String, Object>, Observable<Map<String, Object>>>() {
                    @Override
                    public Observable<Map<String, Object>> call(Map<String, Object> data) {
                        StockDao.getInstance().deleteStock(stockKey);
                        return Observable.just(data);
                    }
                })
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        add(uid, subscription);
        return subscription;
    }

    /**
     * Whether the server call succeeds or fails, the stock is stored locally with order number -1.
     * The full followed list is then reloaded, passed through MoneyApi.reLocation and written back
     * as a whole. On success the local flag is false only for a logged-in account.
     */
    public Subscription followImoney(int uid, final StockBasic stock, NESubscriber<Map<String, Object>> subscriber) {
        Subscription subscription = ImoneyClient.getInstance().getImoneyAPI().followStockInfo(stock.getApiKey())
                .doOnNext(new Action1<Map<String, Object>>() {
                    @Override
                    public void call(Map<String, Object> stringObjectMap) {
                        StockInfo stock1 = new StockInfo(stock.getApiKey());
                        stock1.setOrderNum(-1).setIndex(stock.isIndex()).setSymbol(stock.getSymbol()).
                                setMarket(stock.getMarket()).setName(stock.getName());
                        if (AccountModel.isLogged()) {
                            stock1.setLocal(false);
                        } else {
                            stock1.setLocal(true);
                        }
                        StockDao.getInstance().insertOrReplace(stock1);
                        List<StockInfo> stockInfos = StockDao.getInstance().loadAllStock();
                        if (CollectionUtils.hasElement(stockInfos)) {
                            MoneyApi.reLocation(stockInfos);
                            StockDao.getInstance().insertOrReplaceStocks(stockInfos);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    // doOnError does not swallow the failure: after storing the stock flagged
                    // local, the error still reaches the subscriber.
                    @Override
                    public void call(Throwable throwable) {
                        StockInfo stock1 = new StockInfo(stock.getApiKey());
                        stock1.setOrderNum(-1).setIndex(stock.isIndex()).setSymbol(stock.getSymbol())
                                .setMarket(stock.getMarket()).setName(stock.getName()).setLocal(true);
                        StockDao.getInstance().insertOrReplace(stock1);
                        List<StockInfo> stockInfos = StockDao.getInstance().loadAllStock();
                        if (CollectionUtils.hasElement(stockInfos)) {
                            MoneyApi.reLocation(stockInfos);
                            StockDao.getInstance().insertOrReplaceStocks(stockInfos);
                        }
                    }
                })
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        add(uid, subscription);
        return subscription;
    }

    /**
     * A zero timestamp means nothing has been cached yet. Given the existing one-day rule, if the
     * plate list was stored at T, a call at T+86400000 still reads the cache, while T+86400001
     * goes to the network. A timestamp later than now gives a negative difference, so the cache is
     * used.
     */
    public Subscription requestAllPlate(final int uid, NESubscriber<Map<String, Object>> subscriber) {
        Observable<Map<String, Object>> observable;
        long plateCacheTime = PrefHelper.getLong(PLATE_CACHE, 0);
        // the plate list cached in the database is reused for one day
        if (plateCacheTime != 0 && DateUtils.now() - plateCacheTime <= 86400000L) {
            observable = Observable.defer(new Func0<Observable<Map<String, Object>>>() {
                @Override
                public Observable<Map<String, Object>> call() {
                    return load();
                }

                // Runs at subscription time. A missing row or blank JSON yields an empty
                // Observable, so the subscriber completes with no onNext even though the timestamp
                // said the cache was fresh.
                public Observable<Map<String, Object>> load() {
                    KVTable kvTable = DataBaseManager.getInstance().getGlobalDao().getDaoSession().getKVTableDao().load(PLATE_CACHE);
                    if (kvTable != null && StringUtils.hasText(kvTable.getValue())) {
                        Map<String, Object> data = GsonUtils.getMap(kvTable.getValue());
                        return Observable.just(data);
                    } else {
                        return Observable.empty();
                    }
                }
            });

        } else {
            observable = ImoneyClient.getInstance()
                    .getImoneyAPI()
                    .requestAllPlate()
                    .doOnNext(new Action1<Map<String, Object>>() {
                        @Override
                        public void call(Map<String, Object> stringObjectMap) {
                            if (stringObjectMap != null) {
                                if (CollectionUtils.hasElement(HangYeModel.getHangyeListMap(stringObjectMap))) {
                                    // The JSON and its timestamp are written only when the
                                    // response holds a non-empty industry list per HangYeModel. A
                                    // response without one leaves the earlier cache and time as
                                    // they were. The JSON is written before the time, so a fresh
                                    // time never points at an older row.
                                    DataBaseManager.getInstance().getGlobalDao().getDaoSession().getKVTableDao().insertOrReplace(new KVTable(PLATE_CACHE, GsonUtils.INSTANCE.toJson(stringObjectMap)));
                                    PrefHelper.putLong(PLATE_CACHE, DateUtils.now());
                                }
                            }
                        }
                    });
        }
        Subscription subscription = observable.compose(RxSchedulers.io())
                .subscribe(subscriber);
        add(uid, subscription);
        return subscription;
    }

    /**
     * Requests up to PLATE_COUNT stocks of the named plate. This subscription is not registered
     * through add, so only the returned handle can cancel it.
     */
    public Subscription requestPlateList(int uid, String plateName, NESubscriber<Map<String, Object>> subscriber) {
        Subscription subscription = ImoneyClient.getInstance()
                .getImoneyAPI()
                .requestPlateStockList(PLATE_COUNT, plateName)
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        return subscription;
    }

    public Subscription reqMySubcripInfo(int uuid, NESubscriber<List<SubcripInfo>> subscriber) {
        Subscription subscription = ImoneyClient.getInstance()
                .getInformationApi()
                .reqMySubscripInfo()
                .flatMap(new Func1<StatusMsgData<List<SubcripInfo>>, Observable<List<SubcripInfo>>>() {
                    @Override
                    public Observable<List<SubcripInfo>> call(StatusMsgData<List<SubcripInfo>> listStatusMsgData) {
                        // Status 0 with a non-empty list emits the list. Status 0 with an empty or
                        // null list becomes an ERROR_EMPTY_RESPONE error. Status 1 and any other
                        // value become an ERROR_SERVER error carrying the server's message.
                        switch (listStatusMsgData.getStatus()) {
                            case 0:
                                if (CollectionUtils.hasElement(listStatusMsgData.getData()))
                                    return Observable.just(listStatusMsgData.getData());
                                else
                                    return Observable.error(new NEException(NEException.ExpType.ERROR_EMPTY_RESPONE));
                            case 1:
                            default:
                                return Observable.error(new NEException(listStatusMsgData.getMsg(), NEException.ExpType.ERROR_SERVER));
                        }
                    }
                })
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        return subscription;
    }

    /**
     * infoType 2 sends the followed stocks' keys as codes with id -1; any other type sends
     * channelId as id. A non-empty orderSid is sent as orderNum. When orderSid has no text, the
     * map step first deletes the channel's stored items, so the response replaces them instead of
     * being appended.
     */
    public Subscription requestInfoList(final String orderSid, final int infoType, final long channelId, final int requestCount, int requestId, Subscriber<StatusMsgData<List<Information>>> subscriber) {
        Map<String, Object> parms = new HashMap<>();
        parms.put("size", requestCount);
        // Reads the followed stocks from the database on the calling thread for every call,
        // although the result is sent only when infoType is 2.
        final String apiKeys = generateApiKeyParam();
        if (infoType == 2) {
            parms.put("codes", apiKeys);
            parms.put("id", -1);
        } else {
            parms.put("id", channelId);
        }
        if (!TextUtils.isEmpty(orderSid)) {
            parms.put("orderNum", orderSid);
        }

        Subscription subscription = ImoneyClient.getInstance()
                .getInformationApi()
                .getInformationList(
                        PackageUtils.getAppVersionNO(IMoneyApp.getInstance()),
                        infoType, parms)
                .map(new Func1<StatusMsgData<List<Information>>, StatusMsgData<List<Information>>>() {
                    @Override
                    public StatusMsgData<List<Information>> call(StatusMsgData<List<Information>> data) {
                        List<Information> infos = data.getData();
                        if (!StringUtils.hasText(orderSid)) {
                            InfoDao.getInstance().deleteChannel(String.valueOf(channelId));
                        }
                        if (CollectionUtils.hasElement(infos)) {
                            int i = 0;
                            // Each item gets the channel id, a docId derived from its url, and
                            // updateTime = currentTimeMillis * 10 + i. At 1000 ms, three items get
                            // 10000, 10001 and 10002, so items from one response keep their
                            // response order with distinct values.
                            for (Information info : infos) {
                                info.setChannelId(channelId + "");
                                info.setUpdateTime(System
                                        .currentTimeMillis() * 10 + i);
                                info.setDocId(StringUtils.subDocId(info.getUrl()));
                                i++;
                            }
                            // The whole batch is written in one insertOrReplaceInTx call, so items
                            // that share a key replace stored rows.
                            InfoDao.getInstance().getInformationDao().insertOrReplaceInTx(infos);
                        }
                        return data;
                    }
                })
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        add(requestId, subscription);
        return subscription;
    }

    /**
     * Same dedupe-and-join as buildApiKeys, but over the stored StockInfo api keys. Stocks keyed
     * A, B, A give "A,B"; no stored stocks give "".
     */
    private String generateApiKeyParam() {
        List<StockInfo> stockInfos = StockDao.getInstance().loadAllStock();
        StringBuilder sb = new StringBuilder();
        if (stockInfos != null) {
            Map<String, String> keys = new HashMap<>();
            for (StockInfo stockInfo : stockInfos) {
                if (!keys.containsKey(stockInfo.getApiKey())) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(stockInfo.getApiKey());
                    keys.put(stockInfo.getApiKey(), "");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Static request for a document's comment count on the given board, registered under
     * requestId.
     */
    public static void requestNewsComments(int requestId, String replyBoard, String docId, NESubscriber<ReplyCountModel> subscriber) {
        Subscription subscription = CommonClient.getInstance()
                .getCommentAPI()
                .getCommentCount(replyBoard, docId)
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        add(requestId, subscription);
    }

    /**
     * @param typeId 1是收藏，0是通知
     */
    public static Subscription reqInfoFavorate(final int typeId, String timeStamp, NESubscriber<OKFavaItemPojo> cb) {
        // The data list is cast to a raw List and written through InfoDao before the subscriber
        // gets the response. The subscription is returned but not registered through add.
        Subscription subscription = ImoneyClient.getInstance().getInformationApi().reqInfoFavorite(typeId, timeStamp)
                .doOnNext(new Action1<OKFavaItemPojo>() {
                    @Override
                    public void call(OKFavaItemPojo okFavaItemPojo) {
                        InfoDao.getInstance().insertOrReplace((List) okFavaItemPojo.getData());
                    }
                })
                .compose(RxSchedulers.io())
                .subscribe(cb);
        return subscription;
    }

    /**
     * 添加收藏
     *
     * @param title  标题
     * @param url    地址
     * @param auth   作者
     */
    public Subscription reqAddFavorite(Context cxt, final String title, final String url, String auth, NESubscriber<StatusMsgData<Void>> cb) {
        // 获取收藏类型
        final int favType = InfoDao.getInstance().getFavoriteType(url);
        // The same formatted time string is sent as createTime and stored in the local FavOrNotice
        // row, so server and local copies carry identical timestamps. favType comes from InfoDao
        // for the url.
        final String currentTime = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        Map<String, String> params = new HashMap<>();
        params.put(FAVORITE_TYPE, "" + favType);
        params.put(FAVORITE_TITLE, title);
        params.put(FAVORITE_CREATETIME, currentTime);
        params.put(FAVORITE_URL, url);
        if (StringUtils.hasText(auth)) {
            params.put(FAVORITE_AUTH, auth);
        }

        Subscription subscription = ImoneyClient.getInstance().getInformationApi().reqInfoAddFav(params)
                .doOnNext(new Action1<StatusMsgData<Void>>() {
                    @Override
                    public void call(StatusMsgData<Void> statusMsgData) {
                        if (statusMsgData != null && statusMsgData.isOK()) {
                            // The local copy is written only when the server reports OK, and that
                            // write is handed to RxAsyn rather than done inside doOnNext.
                            addFavToLocal(title, url, favType, currentTime);
                        }
                    }
                })
                .compose(RxSchedulers.io()).subscribe(cb);
        return subscription;
    }

    /**
     * 删除收藏
     */
    public Subscription reqDeleteFavorite(final String url, NESubscriber<StatusMsgData<Void>> cb) {
        // The url is passed both as the lookup key for the type and as the url parameter.
        int favType = InfoDao.getInstance().getFavoriteType(url);
        DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        // Delete sends only the type and the url.
        Map<String, String> params = new HashMap<>();
        params.put(FAVORITE_TYPE, "" + favType);
        params.put(FAVORITE_URL, url);
        Subscription subscription = ImoneyClient.getInstance().getInformationApi().reqInfoDeleteFav(params)
                .doOnNext(new Action1<StatusMsgData<Void>>() {
                    @Override
                    public void call(StatusMsgData<Void> statusMsgData) {
                        if (statusMsgData != null && statusMsgData.isOK()) {
                            // The local row is removed only on an OK response, and here the delete
                            // runs directly inside doOnNext.
                            deleteToLocal(url);
                        }
                    }
                })
                .compose(RxSchedulers.io()).subscribe(cb);
        return subscription;
    }

    /**
     * Does nothing when not logged in. Neither subscription is registered through add, and the
     * subscribers only receive the data; the useful effect is the InfoDao write in
     * reqInfoFavorate's doOnNext.
     */
    public void syncFavorites() {
        if (AccountModel.isLogged()) {
            NESubscriber<OKFavaItemPojo> subscriber = new NESubscriber<>();
            // Each call gets its own subscriber; type 1 is favorites and 0 is notices,
            // as the javadoc above states.
            getInstance().reqInfoFavorate(1, null, subscriber);
            getInstance().reqInfoFavorate(0, null, new NESubscriber<OKFavaItemPojo>());
        }
    }

    /**
     * Wraps the insert in RxAsyn so the database write runs through its callback. The row carries
     * the same title, url, type and time string that were sent to the server.
     */
    private void addFavToLocal(final String title, final String url, final int favType, final String currentTime) {
        RxAsyn.asyn(new RxAsyn.CallBack() {
            @Override
            public Object onProcess() {
                InfoDao.getInstance().insertOrReplace(new FavOrNotice(null, title, url, currentTime, favType));
                return super.onProcess();
            }
        });
    }

    private void deleteToLocal(String url) {
        InfoDao.getInstance().deleteFav(url);
    }

    /**
     * Synchronous database check on the calling thread; no network request.
     */
    public boolean hasFav(String url) {
        return InfoDao.getInstance().hasFav(url);
    }

    /**
     * defer makes the blocking HTTP call run at subscription time, so it runs on the thread the
     * composed schedulers choose, not on the caller's. The cookie is read from AccountModel at
     * that moment. Any exception from the request or the JSON parse becomes an onError, not a
     * throw.
     */
    public static Subscription getBindInfo(final Activity activity, int uid, NESubscriber<StatusMsgData<UserPhoneBindInfo>> cb) {
        Subscription subscription = Observable.defer(new Func0<Observable<StatusMsgData<UserPhoneBindInfo>>>() {
            @Override
            public Observable<StatusMsgData<UserPhoneBindInfo>> call() {
                return load();
            }

            public Observable<StatusMsgData<UserPhoneBindInfo>> load() {
                try {
                    return Observable.just(request());
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StatusMsgData<UserPhoneBindInfo> request() throws IOException {
                // OkHttpProxy builds the GET request with the account cookie, RequestHandler
                // executes it and returns the body, and an anonymous OkJsonParser subclass parses
                // it into the generic StatusMsgData type.
                String result = RequestHandler.request(OkHttpProxy.get().url("https://account.example/api/user/mobile/get_user_bind_info.json").imoney(activity, AccountModel.getCookie()).buildRequest());
                return new OkJsonParser<StatusMsgData<UserPhoneBindInfo>>() {
                }.parsonJson(result);
            }
        }).
                compose(RxSchedulers.io()).subscribe(cb);
        add(uid, subscription);
        return subscription;
    }

    /**
     * Passes the code type and phone number straight to the API; the server decides what is sent.
     */
    public static Subscription getShortMessage(Activity activity, int uid, int type, String phoneNo, NESubscriber<StatusMsgData<String>> cb) {
        Subscription subscription = ImoneyClient.getInstance().getImoneyAPI().getShortMessage(type, phoneNo).compose(RxSchedulers.io()).subscribe(cb);
        add(uid, subscription);
        return subscription;
    }

    /**
     * Same deferred blocking-request pattern as getBindInfo, but as a POST carrying the phone
     * number, the verification code and a fixed source field. I/O or parse failures reach cb
     * through onError.
     */
    public static Subscription bindPhone(final Activity activity, int uid, final String mobile_no, final String code, NESubscriber<StatusMsgData> cb) {
        Subscription subscription = Observable.defer(new Func0<Observable<StatusMsgData>>() {
            @Override
            public Observable<StatusMsgData> call() {
                return load();
            }

            public Observable<StatusMsgData> load() {
                try {
                    return Observable.just(request());
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StatusMsgData request() throws IOException {
                String result = RequestHandler.request(OkHttpProxy.post().url("https://account.example/api/user/mobile/bind.json")
                        .addParams("mobile_no", mobile_no)
                        .addParams("code", code)
                        .addParams("source", "2").imoney(activity, AccountModel.getCookie()).buildRequest());
                return new OkJsonParser<StatusMsgData>() {
                }.parsonJson(result);
            }
        }).compose(RxSchedulers.io()).subscribe(cb);
        add(uid, subscription);
        return subscription;
    }

    /**
     * 更新绑定
     *
     * @param mobile_no 手机号码
     * @param code      验证码
     */
    public static Subscription updateBindPhone(final Activity activity, int uid, final String mobile_no, final String code, NESubscriber<StatusMsgData> cb) {
        // Same POST shape as bindPhone, with the same three fields and cookie, aimed at the
        // update-binding endpoint.
        Subscription subscription = Observable.defer(new Func0<Observable<StatusMsgData>>() {
            @Override
            public Observable<StatusMsgData> call() {
                return load();
            }

            public Observable<StatusMsgData> load() {
                try {
                    return Observable.just(request());
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StatusMsgData request() throws IOException {
                String result = RequestHandler.request(OkHttpProxy.post().url("https://account.example/api/user/mobile/update_bind.json")
                        .addParams("mobile_no", mobile_no)
                        .addParams("code", code)
                        .addParams("source", "2").imoney(activity, AccountModel.getCookie()).buildRequest());
                return new OkJsonParser<StatusMsgData>() {
                }.parsonJson(result);
            }
        }).compose(RxSchedulers.io()).subscribe(cb);
        add(uid, subscription);
        return subscription;
    }

    /**
     * 解绑
     *
     * @param code     验证码
     */
    public static Subscription unbindPhone(final Activity activity, int uid, final String code, NESubscriber<StatusMsgData> cb) {
        // Deferred POST that sends only the verification code with the account cookie; no phone
        // number is included.
        Subscription subscription = Observable.defer(new Func0<Observable<StatusMsgData>>() {
            @Override
            public Observable<StatusMsgData> call() {
                return load();
            }

            public Observable<StatusMsgData> load() {
                try {
                    return Observable.just(request());
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }

            private StatusMsgData request() throws IOException {
                String result = RequestHandler.request(OkHttpProxy.post().url("https://account.example/api/user/mobile/unBind.json")
                        .addParams("code", code)
                        .imoney(activity, AccountModel.getCookie()).buildRequest());
                return new OkJsonParser<StatusMsgData>() {
                }.parsonJson(result);
            }
        }).compose(RxSchedulers.io()).subscribe(cb);
        add(uid, subscription);
        return subscription;
    }

    @Deprecated
    public static Subscription getUserInfo(int uid, String token, final String deviceId, final String cookie) {
        // The token is encrypted with Encrypt before being sent to the user-center profile call.
        String encryptedParams = Encrypt.getEncryptedParams(token);

        // zip emits only after both the profile call and loginNotify have emitted. If either
        // returns null, a null is emitted, which the subscriber turns into a Fail event. Results
        // reach the app only as PersonalInfoEvent posts.
        Subscription pSubscription = Observable.zip(UserCenterClient.getInstance().getUserCenterAPI()
                        .getUserInfo(encryptedParams),
                ImoneyClient.getInstance().getImoneyAPI().loginNotify(deviceId, cookie),
                new Func2<PersonalInfo, Map<String, Object>, Object>() {
                    @Override
                    public Object call(PersonalInfo personalInfo, Map<String, Object> json) {
                        Object obj;
                        if (personalInfo == null || json == null) {
                            LogTimber.e("personalInfo %s", "null");
                            obj = null;
                        } else {
                            obj = new DefaultMapEntry(personalInfo, json);
                        }
                        return obj;
                    }
                }
        )
                .compose(RxSchedulers.io())
                .subscribe(new NESubscriber<Object>() {
                    @Override
                    public void onNext(Object json) {
                        // A DefaultMapEntry pairing the profile with the loginNotify response
                        // becomes a Success UPDATE event; a null becomes a Fail event with no
                        // payload.
                        if (json != null && json instanceof DefaultMapEntry) {
                            DefaultMapEntry dataEntry = (DefaultMapEntry) json;
                            PersonalInfoEvent event = new PersonalInfoEvent(Load.STATUS.Success, Load.DEAL.UPDATE, dataEntry);
                            EventBusUtils.post(event);
                        } else {
                            PersonalInfoEvent event = new PersonalInfoEvent(Load.STATUS.Fail, Load.DEAL.UPDATE, null);
                            EventBusUtils.post(event);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or zip errors are logged and also turned into a Fail event, so
                        // listeners see a failure for both error paths.
                        super.onError(e);
                        LogTimber.e(e, "登录");
                        PersonalInfoEvent event = new PersonalInfoEvent(Load.STATUS.Fail, Load.DEAL.UPDATE, null);
                        EventBusUtils.post(event);
                    }
                });
        add(uid, pSubscription);

        return pSubscription;
    }

    /**
     * Same zip-and-post flow as the deprecated overload, but the profile comes from the ImoneyAPI.
     * Only the nickname and image URL are copied into a new PersonalInfo. A null envelope, null
     * data or null notify response leads to a Fail event.
     */
    public static Subscription getUserInfo(int uid, int source, final String deviceId, final String cookie) {
        Subscription pSubscription = Observable.zip(ImoneyClient.getInstance().getImoneyAPI().getUserInfo(source, 2, cookie),
                ImoneyClient.getInstance().getImoneyAPI().loginNotify(deviceId, cookie),
                new Func2<StatusMsgData<UserInfo>, Map<String, Object>, Object>() {
                    @Override
                    public Object call(StatusMsgData<UserInfo> personalInfo, Map<String, Object> json) {
                        Object obj;
                        if (personalInfo == null || personalInfo.getData() == null || json == null) {
                            LogTimber.e("personalInfo %s", "null");
                            obj = null;
                        } else {
                            PersonalInfo userInfo = new PersonalInfo();
                            userInfo.setNick(personalInfo.getData().getNickName());
                            userInfo.setHead(personalInfo.getData().getImageUrl());
                            obj = new DefaultMapEntry(userInfo, json);
                        }
                        return obj;
                    }
                }
        )
                .compose(RxSchedulers.io())
                .subscribe(new NESubscriber<Object>() {
                    @Override
                    public void onNext(Object json) {
                        if (json != null && json instanceof DefaultMapEntry) {
                            DefaultMapEntry dataEntry = (DefaultMapEntry) json;
                            PersonalInfoEvent event = new PersonalInfoEvent(Load.STATUS.Success, Load.DEAL.UPDATE, dataEntry);
                            EventBusUtils.post(event);
                        } else {
                            PersonalInfoEvent event = new PersonalInfoEvent(Load.STATUS.Fail, Load.DEAL.UPDATE, null);
                            EventBusUtils.post(event);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogTimber.e(e, "登录");
                        PersonalInfoEvent event = new PersonalInfoEvent(Load.STATUS.Fail, Load.DEAL.UPDATE, null);
                        EventBusUtils.post(event);
                    }
                });
        add(uid, pSubscription);

        return pSubscription;
    }

    /**
     * Four-step pipeline: defer wraps the inputs, the first map builds a scaled bitmap, the second
     * writes it to a file, and flatMap uploads the file to the user center. Each step runs only
     * after subscription. The subscription is registered under uid.
     */
    public static Subscription upLoadAvator(int uid, final Uri uri, final Bitmap localBitmap, final Activity activity, Subscriber<Map<String, Object>> cb) {
        Subscription subscription = Observable.defer(new Func0<Observable<DefaultMapEntry>>() {
            @Override
            public Observable<DefaultMapEntry> call() {
                return load();
            }

            public Observable<DefaultMapEntry> load() {
                return Observable.just(new DefaultMapEntry(uri, localBitmap));
            }
        }).map(new Func1<DefaultMapEntry, Bitmap>() {
            @Override
            public Bitmap call(DefaultMapEntry entry) {
                return getScaledBitmap(uri, localBitmap);
            }

            // A non-null uri takes priority: the image is read through the Activity's content
            // resolver and that uri's entry is then deleted from it. A read failure is logged.
            // localBitmap is used only when uri is null.
            private Bitmap getScaledBitmap(Uri uri, Bitmap localBitmap) {
                Bitmap bitmap = null;
                if (uri != null) {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                        activity.getContentResolver().delete(uri, null, null);
                    } catch (Exception e) {
                        LogTimber.e(e);
                    }
                } else if (localBitmap != null) {
                    bitmap = localBitmap;
                }
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                int defaultW = 200;
                int defaultH = 200;

                float wPercent = (float) defaultW / w;
                float hPercent = (float) defaultH / h;

                // Takes the larger ratio so the shorter side lands on 200 px and the aspect ratio
                // is kept; for a 400x800 image both ratios are 0.5 and 0.25, so scale is 0.5 and
                // the result is 200x400.
                float scale = Math.max(wPercent, hPercent);
                // Capping at 1 means images already within 200 px are never enlarged: 100x150
                // gives ratios 2.0 and 1.33, max 2.0, capped to 1, size unchanged.
                if (scale > 1) {
                    scale = 1;
                }
                // Adding 0.5 before the int cast rounds to nearest: 333x500 gives scale 0.6006, so
                // width 200.0 becomes 200 and height 300.3 becomes 300.
                int scaleW = (int) (w * scale + 0.5);
                int scaleH = (int) (h * scale + 0.5);
                return Bitmap.createScaledBitmap(bitmap, scaleW, scaleH, false);
            }
        }).map(new Func1<Bitmap, File>() {
            @Override
            public File call(Bitmap bitmap) {
                return saveBitmap(bitmap, null);
            }

            // The file argument is replaced by a fixed path under external storage, so each upload
            // overwrites the same file. Missing parent directories are created first. A write
            // failure is only logged and the File is still returned, so the flatMap's existence
            // check decides whether anything is uploaded.
            private File saveBitmap(Bitmap bitmap, File file) {
                try {
                    file = new File(Environment.getExternalStorageDirectory(), "/netease/imoney/avatar.png");
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                    LogTimber.e(e, "%s", "expection ");
                }
                return file;
            }
        }).flatMap(new Func1<File, Observable<Map<String, Object>>>() {
            @Override
            public Observable<Map<String, Object>> call(File file) {
                Observable<Map<String, Object>> observable;
                // With no file on disk the chain completes without emitting. Otherwise the whole
                // file becomes the request body with a multipart/form-data media type.
                if (file == null || !file.exists()) {
                    observable = Observable.empty();
                } else {
                    RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    observable = UserCenterClient.getInstance().getUserCenterAPI()
                            .upLoadAvator(fileBody);

                }
                return observable;
            }
        })
                .compose(RxSchedulers.io())
                .subscribe(cb);
        add(uid, subscription);
        return subscription;
    }

    @Deprecated
    public static Subscription updateAvator(int uid, final String avatorUrl, Subscriber<Map<String, Object>> cb) {
        Subscription subscription = UserCenterClient.getInstance().getUserCenterAPI()
                .updateAvator(avatorUrl)
                .compose(RxSchedulers.io())
                .subscribe(cb);
        add(uid, subscription);
        return subscription;
    }

    /**
     * Sends nickname and image URL in one call; the response carries the updated UserInfo.
     */
    public static Subscription updateUserInfo(int uid, String nickName, String imageUrl, Subscriber<StatusMsgData<UserInfo>> cb) {
        Subscription subscription = ImoneyClient.getInstance()
                .getImoneyAPI()
                .updateUserInfo(nickName, imageUrl)
                .compose(RxSchedulers.io())
                .subscribe(cb);
        add(uid, subscription);
        return subscription;
    }

    /**
     * Nickname-only variant of updateUserInfo, registered under uid.
     */
    public static Subscription updateNickName(int uid, String nickName, Subscriber<StatusMsgData<UserInfo>> cb) {
        Subscription subscription = ImoneyClient.getInstance()
                .getImoneyAPI()
                .updateNickName(nickName)
                .compose(RxSchedulers.io())
                .subscribe(cb);
        add(uid, subscription);
        return subscription;
    }

    /**
     * Avatar-only variant that goes through the ImoneyAPI, unlike the deprecated updateAvator
     * above.
     */
    public static Subscription updateAviator(int uid, String avatorUrl, Subscriber<StatusMsgData<UserInfo>> cb) {
        Subscription subscription = ImoneyClient.getInstance()
                .getImoneyAPI()
                .updateAvator(avatorUrl)
                .compose(RxSchedulers.io())
                .subscribe(cb);
        add(uid, subscription);
        return subscription;
    }

    /**
     * Registers the subscription in RxAppService's composite for this id, so subscriptions added
     * under the same id can be cancelled together through that composite.
     */
    private static void add(int uid, Subscription subscription) {
        RxAppService.getInstance().getCompositeSubscription(uid).add(subscription);
    }

    public void tryRequestMyFollowExpertCount(NESubscriber<StateMsg2<FollowListInfo>> cb) {
        Subscription pSubscription = ImoneyClient.getInstance().getImoneyAPI().requestMyFollowExpertCount()
                .doOnNext(new Action1<StateMsg2<FollowListInfo>>() {
                    @Override
                    public void call(StateMsg2<FollowListInfo> listStateMsg2) {
                        // Stores the total follow count in UserInfoDao only when both the envelope
                        // and its data are present.
                        if (listStateMsg2 != null && listStateMsg2.getData() != null) {
                            UserInfoDao.putFollow(listStateMsg2.getData().getTotal());
                        }
                    }
                })
                .compose(RxSchedulers.io())
                .subscribe(cb);
    }

    /**
     * Checks memory first and loads from the StockAPI table only when memory has no entry for the
     * key. Since only loadStockList fills the cache, calls before it has run always go to the
     * database.
     */
    public StockAPI getStockDetail(String apiKey) {
        StockAPI stockAPI = stockApiCache.get(apiKey);
        return stockAPI == null ? StockDao.getInstance().getStockAPIDao().load(apiKey) : stockAPI;
    }

    public Subscription loadHotComment(int uid, String board, String docId, int page, NESubscriber<List<CommentMap>> cb) {
        Subscription subscription = CommonClient.getInstance()
                .getCommentAPI()
                .getHotComments(board, docId, page, 10)
                .map(new Func1<CommentInfoModel, List<CommentMap>>() {
                    @Override
                    public List<CommentMap> call(CommentInfoModel commentInfoModel) {
                        // A null model or a null hot list emits null. Otherwise each hot comment
                        // in the returned list is tagged Hot in place, and that same list is
                        // emitted. Pages are requested 10 at a time.
                        List<CommentMap> comments = null;
                        if (commentInfoModel != null && commentInfoModel.getHotPosts() != null) {
                            comments = commentInfoModel.getHotPosts();
                            for (CommentMap comment : comments) {
                                comment.setType(CommentMap.CommentType.Hot);
                            }
                        }
                        return comments;
                    }
                })
                .compose(RxSchedulers.io())
                .subscribe(cb);
        add(uid, subscription);
        return subscription;
    }

    public Subscription loadNormalComment(int uid, String board, String docId, int page, NESubscriber<List<CommentMap>> cb) {
        Subscription subscription = CommonClient.getInstance()
                .getCommentAPI()
                .getNormalComments(board, docId, page, 20)
                .map(new Func1<CommentInfoModel, List<CommentMap>>() {
                    @Override
                    public List<CommentMap> call(CommentInfoModel commentInfoModel) {
                        // Same shape as loadHotComment but reads the new-posts list, tags each
                        // entry New, and asks for 20 per page.
                        List<CommentMap> comments = null;
                        if (commentInfoModel != null && commentInfoModel.getNewPosts() != null) {
                            comments = commentInfoModel.getNewPosts();
                            for (CommentMap comment : comments) {
                                comment.setType(CommentMap.CommentType.New);
                            }
                        }
                        return comments;
                    }
                })
                .compose(RxSchedulers.io())
                .subscribe(cb);
        add(uid, subscription);
        return subscription;
    }

    /**
     * The device id is sent as a form parameter. The result is consumed by a bare NESubscriber, so
     * callers get no callback, only the registered Subscription.
     */
    public Subscription requestUpVote(int uid, String board, String messageId, String deviceId) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        Subscription subscription = CommonClient.getInstance()
                .getCommentAPI()
                .upvote(board, messageId, params)
                .compose(RxSchedulers.io())
                .subscribe(new NESubscriber());
        add(uid, subscription);
        return subscription;
    }

    /**
     * Routes through getMarketUrlString, so an HS code that counts as a fund uses the fund path;
     * field selects which extra data is requested.
     */
    public Subscription requestStockDetailEx(int uuid, String code, String market, String field, NESubscriber<Map<String, Object>> subscriber) {
        Subscription subscription = ImoneyClient.getInstance()
                .getStockApi().requestStockExData(getMarketUrlString(market, code), code, field)
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
        add(uuid, subscription);
        return subscription;
    }

    public Subscription loadAPPInfo(NESubscriber<APPInfo> subscriber) {
        Subscription subscription = ImoneyClient.getInstance()
                .getConfigAPI().loadVersionUpdate()
                .map(new Func1<StatusMsgData<APPInfo>, APPInfo>() {
                    @Override
                    public APPInfo call(StatusMsgData<APPInfo> statusMsgData) {
                        // Unwraps the envelope; a null envelope gives null to the subscriber
                        // rather than an error.
                        return statusMsgData != null ? statusMsgData.getData() : null;
                    }
                })
                .compose(RxSchedulers.io()).subscribe(subscriber);
        return subscription;
    }

    /**
     * Hands the raw ResponseBody to the progress subscriber. The subscription is returned but not
     * registered through add.
     */
    public Subscription donwloadFile(String url, PropressSubscriber<ResponseBody> subscriber) {
        return ImoneyClient.getInstance()
                .getConfigAPI().downLoad(url).compose(RxSchedulers.io()).subscribe(subscriber);
    }

    public Subscription reqStockAlert(String code, List<Alert> alerts, NESubscriber<StatusMsgData<List<Alert>>> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        int index = 0;
        boolean setAlert = false;
        // Flattens the alerts into indexed form fields. For example, an enabled alert at 10.5
        // becomes alertType[0], threshold[0]="10.5" and enable[0]="true", and a disabled one with
        // threshold 0 becomes threshold[1]="" and enable[1]="false".
        for (Alert alert : alerts) {
            params.put("alertType[" + index + "]", String.valueOf(alert.getAlertType()));
            params.put("threshold[" + index + "]", alert.getThreshold().doubleValue() == 0 ? "" : String.valueOf(alert.getThreshold()));
            params.put("enable[" + index + "]", String.valueOf(alert.getEnable()));
            index++;
            // A null enable counts as off; setAlert is true as soon as any single alert is
            // enabled.
            if (alert.getEnable() != null && alert.getEnable()) {
                setAlert = true;
            }
        }
        Subscription subscription = ImoneyClient.getInstance().getImoneyAPI().reqSetAlert(params)
                .compose(RxSchedulers.io()).subscribe(subscriber);
        // Called right after subscribing, not in the chain, so the local alert flag is updated
        // whatever the server later answers.
        saveLocal(code, setAlert);
        return subscription;
    }

    /**
     * Updates only an existing stored stock; if no stock has that api key, nothing is written. The
     * flag is set to exactly the given value, so a false clears an earlier true.
     */
    public void saveLocal(final String apiKey, final boolean alert) {
        RxAsyn.asyn(new RxAsyn.ProcessorCallBack() {
            @Override
            public Object onProcess() {
                StockInfo stockInfo = StockDao.getInstance().querryStockByAPIKey(apiKey);
                if (stockInfo != null) {
                    if (alert) {
                        stockInfo.setAlert(true);
                    } else {
                        stockInfo.setAlert(false);
                    }
                    StockDao.getInstance().insertOrReplace(stockInfo);
                }
                return null;
            }

            @Override
            public void onResult(Object o) {
            }
        });
    }

    /**
     * Passes the push id straight to the bind endpoint; the subscription is returned but not
     * registered.
     */
    public Subscription reqBindToPush(String pushID, NESubscriber<StatusMsgData<BindPushModel>> subscriber) {
        return ImoneyClient.getInstance().getImoneyAPI().reqBindPush(pushID).compose(RxSchedulers.io()).subscribe(subscriber);
    }

    /**
     * Forwards the push token and four setting strings to the API in the order given.
     */
    public Subscription reqPushSetting(String pushToken, String subscriptPush, String freePush, String livePush, String viewPush, NESubscriber<StatusMsgData<String>> subscriber) {
        return ImoneyClient.getInstance().getImoneyAPI().reqPushSetting(pushToken, subscriptPush, freePush, livePush, viewPush)
                .compose(RxSchedulers.io()).subscribe(subscriber);
    }
}
