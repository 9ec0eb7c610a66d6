/*
 * Builds the HTTP requests for a stock's detail data by turning market, code, data type and page
 * into URLs. Map replies use Gson4MapRequest and list replies Gson4MapListRequest. Apart from the
 * stock news and index news URLs, every URL takes its path segment from getMarketUrlString.
 */
package com.netease.money.i.stockdetail;

import android.content.Context;

import com.android.volley.Response;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.util.request.Gson4MapListRequest;
import com.netease.money.i.common.util.request.Gson4MapRequest;

import java.util.List;
import java.util.Map;

public class StockDetailRequest {
    
    /**
     * Data-type suffixes that follow the code in "code_type.json" file names, as ExtraRequest and
     * NoticeRequest build them.
     */
    public static final String SUMMARY = "summary";
    public static final String INDICATORS = "indicators";
    public static final String NEWS = "newslist";
    public static final String NOTICE = "noticelist";
    public static final String HOLDERS = "holders";
    public static final String CASH = "cash";
    
    /**
     * Index feed names, chosen by market and by feed type 1 or 2 in getIndexNewsUrl.
     */
    private static final String HS_NEWS1 = "hs_pmkx";
    private static final String HS_NEWS2 = "hs_dpdp";
    private static final String HK_NEWS1 = "hk_ggyw";
    private static final String US_NEWS1 = "us_mgyw";
    private static final String US_NEWS2 = "us_zggyw";
    
    public static class BasicRequest extends Gson4MapRequest {
        public BasicRequest(Context context, String code, String market, Response.Listener<Map<String, Object>> listener, Response.ErrorListener errorListener) {
            super(context, String.format("http://market-data.example/app/%s/%s.json", getMarketUrlString(market, code), code), null, listener, errorListener);
        }

        /**
         * Takes a ready URL instead of building one from code and market.
         */
        public BasicRequest(Context context, String url, Response.Listener<Map<String, Object>> listener, Response.ErrorListener errorListener) {
            super(context, url, null, listener, errorListener);
        }
    }
    
    public static class ExtraRequest extends Gson4MapRequest {
        /**
         * @param extraType data type appended to the URL, such as HOLDERS or CASH
         */
        public ExtraRequest(Context context, String code, String market, String extraType, Response.Listener<Map<String, Object>> listener, Response.ErrorListener errorListener) {
            // Example: code X1 on market HK with HOLDERS gives the path
            // app/hkstock/X1_holders.json.
            super(context, String.format("http://market-data.example/app/%s/%s_%s.json", getMarketUrlString(market, code), code, extraType), null, listener, errorListener);
        }
    }
    
    public static class NoticeRequest extends Gson4MapRequest {
        public NoticeRequest(Context context, String code, String market, String dataType, int page,
                Response.Listener<Map<String, Object>> listener, Response.ErrorListener errorListener) {
            super(context, getNoticeUrl(market, code, dataType, page), null, listener, errorListener);
        }
    }
    
    public static class NewsRequest extends Gson4MapRequest {
        public NewsRequest(Context context, String apiKey, String orderNum, Response.Listener<Map<String, Object>> listener, Response.ErrorListener errorListener) {
            super(context, getNewsUrl(apiKey, orderNum), null, listener, errorListener);
        }
    }
    
    public static class IndexNewsRequest extends Gson4MapListRequest {

        public IndexNewsRequest(Context context, String market, int type, int page,
                                Response.Listener<List<Map<String, Object>>> listener, Response.ErrorListener errorListener) {
            super(context, getIndexNewsUrl(market, type, page), null, listener, errorListener);
            // Passes GBK to the base request's charset setting for these feeds.
            setCharset("GBK");
        }
        
        private static String getIndexNewsUrl(String market, int type, int page) {
            String subUrl = null;
            if ("HS".equals(market)) {
                if (type == 1) {
                    subUrl = HS_NEWS1;
                } else if (type == 2) {
                    subUrl = HS_NEWS2;
                }
            } else if ("HK".equals(market)) {
                if (type == 1) {
                    subUrl = HK_NEWS1;
                }
            } else if ("US".equals(market)) {
                if (type == 1) {
                    subUrl = US_NEWS1;
                } else if (type == 2) {
                    subUrl = US_NEWS2;
                }
            }
            // Pages after the first get a two-digit suffix
            if (page >= 10) {
                // Example: page 12 gives "_12", page 3 gives "_03", and page 0 adds no suffix.
                subUrl += "_" + page;
            } else if (page > 0) {
                subUrl += "_0" + page;
            }
            return String.format("http://portal-site.example/special/%s/", subUrl);
        }
    }
    
    private static String getNoticeUrl(String market, String code, String noticeType, int page) {
        String url = String.format("http://market-data.example/app/%s/%s_%s.json", getMarketUrlString(market, code), code, noticeType);
        // Page 0 gives the plain URL; later pages add the page number and a fixed count of 5,
        // which matches the fragment's page size.
        if (page > 0) {
            url += "?page=" + page + "&count=5";
        }
        return url;
    }
    
    /**
     * The fragment passes the stock's API key as code. size is always 5, and orderNum is appended
     * only when a cursor is given.
     */
    private static String getNewsUrl(String code, String lastItem) {
        String url = String.format("http://info-api.example/app/api/info/stock/%s.json", code);
        url +=  "?size=5";
        if (lastItem != null) {
            url += "&orderNum=" + lastItem;
        }
        return url;
    }
    
    /**
     * HK and US get their own segments. HS gives "fund" when StockBasic.isFundInside returns true
     * and "stock" otherwise, and any other market, including null, falls back to "stock".
     */
    private static String getMarketUrlString(String market, String code) {
        String result = "stock";
        if ("HK".equals(market)) {
            result = "hkstock";
        } else if ("US".equals(market)) {
            result = "usstock";
        } else if ("HS".equals(market)) {
            boolean inside = StockBasic.isFundInside(market, code);
            if (inside) {
                result = "fund";
            } else {
                result = "stock";
            }
        }
        return result;
    }
}
