/*
 * Holds one stock returned by the search, along with the time it was searched and a local flag.
 * Gson fills only the exposed fields symbol, name, type and tag from a JSON answer. The key, code,
 * market and the index and fund flags are worked out from those fields the first time they are
 * read. Each worked-out value is then kept in its field, so a later change to symbol, type or tag
 * does not alter a value already computed.
 */
package com.netease.money.i.dao;

import com.google.gson.annotations.Expose;
import com.netease.money.i.common.StockBasic;

/**
 * Entity mapped to table "STOCK_SEARCH_INFO": a stock found by the search, kept in the search
 * history with the time it was last searched. Read from the search service's answer (only the
 * exposed fields).
 */
public class StockSearchInfo extends StockBasic {

    /**
     * The primary key of STOCK_SEARCH_INFO in StockSearchInfoDao; it stays null until it is set or
     * getApiKey builds it.
     */
    private String apiKey;
    @Expose
    private String symbol;
    @Expose
    private String name;
    @Expose
    private String type;
    @Expose
    private String tag;
    private String market;
    private Long searchTime;
    private Boolean local;

    /**
     * code, isIndex and isFundInside are caches that start null; they are not table columns, so
     * they are recomputed after each load.
     */
    private String code;
    private Boolean isIndex;
    private Boolean isFundInside;

    public StockSearchInfo() {
    }

    public StockSearchInfo(String apiKey) {
        this.apiKey = apiKey;
    }

    public StockSearchInfo(String apiKey, String symbol, String name, String type, String tag, String market, Long searchTime, Boolean local) {
        this.apiKey = apiKey;
        this.symbol = symbol;
        this.name = name;
        this.type = type;
        this.tag = tag;
        this.market = market;
        this.searchTime = searchTime;
        this.local = local;
    }

    /**
     * Built from symbol and type when the answer carries no key.
     */
    @Override
    public String getApiKey() {
        // Built once from symbol and type through the base class; later calls return the stored
        // key even if symbol or type has changed since.
        if (apiKey == null) {
            apiKey = symbolToApiKey(symbol, type);
        }
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public String getCode() {
        // Goes through getApiKey, so a code can be derived for an answer that carried only a
        // symbol and a type.
        if (code == null) {
            code = apiKeyToCode(getApiKey());
        }
        return code;
    }

    @Override
    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getMarket() {
        // A market read from the table wins; otherwise it is derived from type and kept, and the
        // DAO's bindValues then stores that derived market.
        if (market == null) {
            market = getMarketFromType(type);
        }
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    /**
     * A tag containing IDX, HKI or USI marks an index.
     */
    @Override
    public boolean isIndex() {
        if (isIndex == null) {
            // Example: tag "SZIDX" gives true; a null tag gives false, and either result is fixed
            // from then on.
            isIndex = tag != null && (tag.contains("IDX") || tag.contains("HKI") || tag.contains("USI"));
        }
        return isIndex;
    }

    @Override
    public boolean isFundInside() {
        if (isFundInside == null) {
            // Passes this entity so the base class can judge it through its getters; the result is
            // cached like isIndex.
            isFundInside = StockBasic.isFundInside(this);
        }
        return isFundInside;
    }

    public Long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(Long searchTime) {
        this.searchTime = searchTime;
    }

    public Boolean getLocal() {
        return local;
    }

    public void setLocal(Boolean local) {
        this.local = local;
    }

}
