/*
 * Turns a loosely typed map into a StockAPI by reading fixed keys through ModelUtils.
 */
package com.netease.money.i.stock.marketinfo;

import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.dao.StockAPI;

import java.util.Map;

public class StockParseUtils {

    public static final String ISINDEX = "isIndex";
    public static final String APIKEY = "apiKey";
    public static final String PERCENT = "percent";
    public static final String PERCENTFORMAT = "percentFormat";
    public static final String CODE = "code";
    public static final String NAME = "name";
    public static final String MARKET = "market";
    public static final String SYMBOL = "symbol";
    public static final String PRICE = "price";


    /**
     * A null map gives null. Otherwise isIndex defaults to false and percent and price to 0.0 when
     * absent, and code, symbol, name, market and apiKey are copied onto a new StockAPI.
     */
    public static StockAPI parseStockInfo(Map<String, Object> map) {
        if (map != null) {
            String code = ModelUtils.getStringValue(map, CODE);
            String symbol = ModelUtils.getStringValue(map, SYMBOL);
            String name = ModelUtils.getStringValue(map, NAME);
            String market = ModelUtils.getStringValue(map, MARKET);
            boolean isIndex = ModelUtils.getBooleanValue(map, ISINDEX, false);
            String apiKey = ModelUtils.getStringValue(map, APIKEY);
            Double percent = ModelUtils.getDoubleValue(map, PERCENT, 0.0);
            Double price = ModelUtils.getDoubleValue(map, PRICE, 0.0);
            ModelUtils.getStringValue(map, PERCENTFORMAT);
            StockAPI item = new StockAPI();
            item.setCode(code);
            item.setSymbol(symbol);
            item.setMarket(market);
            item.setName(name);
            item.setIsIndex(isIndex);
            item.setApiKey(apiKey);
            item.setPercent(percent);
            item.setPrice(price);
            return item;
        }
        return null;
    }
}
