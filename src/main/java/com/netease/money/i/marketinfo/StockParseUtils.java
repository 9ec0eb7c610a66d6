/*
 * Builds an ApiStock from a loosely typed stock map with lowercase keys. A null map gives null;
 * otherwise each field is read with defaults, 0.0 for percent and price and false for isIndex, and
 * copied onto a new ApiStock.
 */
package com.netease.money.i.marketinfo;

import com.netease.money.i.common.api.ApiStock;
import com.netease.money.i.common.util.ModelUtils;

import java.util.Map;

public class StockParseUtils {

    /**
     * Several keys are the same strings as in StockIndexModel (price, percent, name, code,
     * symbol), so maps built with those constants can be read here as well.
     */
    public static final String PRICE = "price";
    public static final String PERCENT = "percent";
    public static final String NAME = "name";
    public static final String CODE = "code";
    public static final String SYMBOL = "symbol";
    public static final String MARKET = "market";
    public static final String ISINDEX = "isIndex";
    public static final String APIKEY = "apiKey";
    public static final String PERCENTFORMAT = "percentFormat";


    /**
     * Only the keys defined above are read; any other entries in the map are ignored.
     */
    public static ApiStock parseStockInfo(Map<String, Object> mMap) {
        ApiStock apiStock = null;
        if (mMap != null) {
            String code = ModelUtils.getStringValue(mMap, CODE);
            String symbal = ModelUtils.getStringValue(mMap, SYMBOL);
            String name = ModelUtils.getStringValue(mMap, NAME);
            String market = ModelUtils.getStringValue(mMap, MARKET);
            boolean isIndex = ModelUtils.getBooleanValue(mMap, ISINDEX, false);
            String apiKey = ModelUtils.getStringValue(mMap, APIKEY);
            Double percent = ModelUtils.getDoubleValue(mMap, PERCENT, 0.0);
            Double price = ModelUtils.getDoubleValue(mMap, PRICE, 0.0);
            ModelUtils.getStringValue(mMap, PERCENTFORMAT);
            // The stock is created only after every field has been read, and only for a non-null
            // map.
            apiStock = new ApiStock();

            apiStock.setCode(code);
            apiStock.setSymbol(symbal);
            apiStock.setMarket(market);
            apiStock.setName(name);
            apiStock.setIsIndex(isIndex);
            apiStock.setApiKey(apiKey);
            apiStock.setPercent(percent);
            apiStock.setPrice(price);
        }
        return apiStock;
    }
}
