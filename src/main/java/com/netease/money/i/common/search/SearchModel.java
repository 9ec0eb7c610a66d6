/*
 * Holds one search result whose name, type, symbol and tag come from Gson; apiKey, code and market
 * are derived lazily from symbol and type through StockBasic helpers. Index status is inferred
 * from substrings of tag.
 */
package com.netease.money.i.common.search;

import com.google.gson.annotations.Expose;
import com.netease.money.i.common.StockBasic;

public class SearchModel extends StockBasic {

    public static final String SEARCH_TIME = "searchTime";

    private String code;
    @Expose
    private String name;
    private String market;
    @Expose private String type;

    @Expose private String symbol;
    private String apiKey;

    @Expose private String tag;

    private Boolean isIndex;
    private Boolean isFundInside;

    public SearchModel(){
    }

    @Override
    public String getCode() {
            if(code == null){
                if(apiKey != null){
                    code = apiKeyToCode(apiKey);
                } else {
                    // Without an apiKey the code is built from a temporary key made from symbol
                    // and type; that key is not stored in apiKey.
                    code = apiKeyToCode(symbolToApiKey(symbol, type));
                }
            }
        return code;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMarket() {

        if(market == null) market = getMarketFromType(type);
        return market;
    }

    @Override
    public String getSymbol() {
        return symbol;
    }

    @Override
    public String getApiKey(){
        if(apiKey == null){
            // Cached on the first call; setApiKey before this call overrides the derivation.
            apiKey = symbolToApiKey(symbol, type);
        }
        return apiKey;
    }

    public boolean isIndex() {

        if(isIndex == null){
            // Substring match, unlike StockPosition's exact match: a tag "HKIDX" counts as an
            // index.
            isIndex = tag != null && (tag.contains("IDX") || tag.contains("HKI") || tag.contains("USI"));
        }
        return isIndex;
    }

    public boolean isFundInside(){
        if(isFundInside == null){
            isFundInside = isFundInside(this);
        }
        return isFundInside;
    }

    public void setApiKey(String apiKey){
        this.apiKey = apiKey;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setIsIndex(boolean isIndex) {
        this.isIndex = isIndex;
    }
}
