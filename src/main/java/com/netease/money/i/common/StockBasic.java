package com.netease.money.i.common;

import com.netease.money.i.common.constant.Constants;

import java.io.Serializable;

/**
 * Base of every stock the app passes around (quotes, watchlist rows, search results).
 * The quote feed keys a stock by its apiKey: Shanghai "0" + symbol, Shenzhen "1" + symbol,
 * Hong Kong "hk" + symbol, US "US_" + symbol. The code is the apiKey without the hk/US_ prefix,
 * the symbol the exchange's own code (no market digit or prefix).
 */
public abstract class StockBasic implements Serializable {

    private static final String HK_PREFIX = "hk";
    private static final String US_PREFIX = "US_";

    public abstract String getApiKey();

    public abstract String getCode();

    public abstract String getMarket();

    public abstract String getName();

    public abstract String getSymbol();

    public abstract boolean isIndex();

    public boolean isFundInside() {
        return isFundInside(this);
    }

    /** apiKey to code: "hk00700" -> "00700", "US_BIDU" -> "BIDU", "0600000" stays. */
    protected static String apiKeyToCode(String apiKey) {
        if (apiKey == null) {
            return null;
        }
        // The prefix test is case sensitive: "HK00700" or "us_BIDU" are returned unchanged.
        if (apiKey.startsWith(US_PREFIX)) {
            return apiKey.substring(US_PREFIX.length());
        }
        if (apiKey.startsWith(HK_PREFIX)) {
            return apiKey.substring(HK_PREFIX.length());
        }
        return apiKey;
    }

    /** apiKey to symbol: "0600000" -> "600000", "hk00700" -> "00700", "US_BIDU" -> "BIDU". */
    protected static String apiKeyToSymbol(String apiKey) {
        // Only seven digits starting with 0 or 1 count as an HS key, e.g. "1000001" gives
        // "000001"; anything else goes through apiKeyToCode.
        if (apiKey != null && isHsApiKey(apiKey)) {
            return apiKey.substring(1);
        }
        return apiKeyToCode(apiKey);
    }

    /** code and market to apiKey; a six-digit HS code gets its exchange digit. */
    protected static String codeToApiKey(String code, String market) {
        if (code == null) {
            return null;
        }
        if (Constants.MARKET.HK.equals(market)) {
            // The prefix is never doubled: "00700" and "hk00700" both give "hk00700".
            return code.startsWith(HK_PREFIX) ? code : HK_PREFIX + code;
        }
        if (Constants.MARKET.US.equals(market)) {
            return code.startsWith(US_PREFIX) ? code : US_PREFIX + code;
        }
        // Only a bare six-digit symbol gets an exchange digit. A seven-digit HS apiKey, or any
        // other length, is returned as it is.
        if (Constants.MARKET.HS.equals(market) && code.length() == 6 && isDigits(code)) {
            // The first digit picks the exchange: 5, 6 or 9 is Shanghai ("600000" gives
            // "0600000"); anything else is Shenzhen ("000001" gives "1000001").
            return (isShanghaiSymbol(code) ? "0" : "1") + code;
        }
        return code;
    }

    /** symbol and the search/quote type (SH, SZ, HK, US) to apiKey. */
    protected static String symbolToApiKey(String symbol, String type) {
        if (symbol == null) {
            return null;
        }
        // Without a type, the market cannot be known, so the symbol is returned unchanged.
        if (type == null) {
            return symbol;
        }
        // Types are matched case-insensitively by prefix, so "sh" and "SHA" both count as
        // Shanghai.
        String t = type.toUpperCase();
        if (t.startsWith("SH")) {
            return "0" + symbol;
        }
        if (t.startsWith("SZ")) {
            return "1" + symbol;
        }
        if (t.startsWith(Constants.MARKET.HK)) {
            return HK_PREFIX + symbol;
        }
        if (t.startsWith(Constants.MARKET.US)) {
            return US_PREFIX + symbol;
        }
        return symbol;
    }

    /** type (SH, SZ, HK, US) to market (HS, HK, US). */
    protected static String getMarketFromType(String type) {
        if (type == null) {
            return null;
        }
        String t = type.toUpperCase();
        // An HS type maps to HS as well, so a value that is already a market passes through.
        if (t.startsWith("SH") || t.startsWith("SZ") || t.startsWith(Constants.MARKET.HS)) {
            return Constants.MARKET.HS;
        }
        if (t.startsWith(Constants.MARKET.HK)) {
            return Constants.MARKET.HK;
        }
        if (t.startsWith(Constants.MARKET.US)) {
            return Constants.MARKET.US;
        }
        // An unknown type is returned as it came, not as null.
        return type;
    }

    public static boolean isFundInside(StockBasic stock) {
        return stock != null && isFundInside(stock.getMarket(), stock.getCode());
    }

    /**
     * Exchange-traded funds of Shanghai (symbols 5xxxxx) and Shenzhen (15xxxx, 16xxxx, 18xxxx);
     * code is an HS apiKey or a bare symbol.
     */
    public static boolean isFundInside(String market, String code) {
        if (!Constants.MARKET.HS.equals(market) || code == null || !isDigits(code)) {
            return false;
        }
        // Seven digits mean an exchange digit followed by a symbol: "0510050" and "1159919" are
        // funds, "1000001" is not.
        if (code.length() == 7) {
            char exchange = code.charAt(0);
            String symbol = code.substring(1);
            if (exchange == '0') {
                return symbol.startsWith("5");
            }
            // A first digit other than 0 or 1 is never a fund.
            return exchange == '1' && isShenzhenFund(symbol);
        }
        // A bare symbol has no exchange digit, so a 5 start or a 15, 16 or 18 start counts as a
        // fund on either exchange.
        return code.length() == 6 && (code.startsWith("5") || isShenzhenFund(code));
    }

    private static boolean isShenzhenFund(String symbol) {
        return symbol.startsWith("15") || symbol.startsWith("16") || symbol.startsWith("18");
    }

    private static boolean isShanghaiSymbol(String symbol) {
        char c = symbol.charAt(0);
        return c == '5' || c == '6' || c == '9';
    }

    private static boolean isHsApiKey(String key) {
        return key.length() == 7 && isDigits(key) && (key.charAt(0) == '0' || key.charAt(0) == '1');
    }

    private static boolean isDigits(String s) {
        // An empty string is not a run of digits, so "" never passes as a code.
        if (s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits, such as full-width ones.
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
