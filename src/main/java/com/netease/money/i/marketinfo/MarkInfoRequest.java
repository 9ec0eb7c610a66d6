/*
 * Maps a market code to a stock-detail URL that names the rank lists to fetch. ListRequest is a
 * Gson4MapRequest that issues that URL under a caller-supplied tag.
 */
package com.netease.money.i.marketinfo;

import android.content.Context;

import com.android.volley.Response;
import com.netease.money.i.common.util.request.Gson4MapRequest;
import com.netease.money.i.rest.AppAPI;

import java.util.Map;

public class MarkInfoRequest {

    /**
     * HS, HK and US join several rank ids into one URL, and GI_INDEX uses a single id. Any other
     * market, null included, leaves url null, and that null is passed on to the request.
     */
    private static String getListUrl(String market) {
        String url = null;
        String[] rankIds;
        if ("HS".equals(market)) {
            rankIds = new String[]{
                    "LEAD_PLATE_PERCENT_UP_MINI_RANK",
                    "LEAD_PLATE_PERCENT_DOWN_MINI_RANK",
                    "MONEY_PLATE_IN_RANK",
                    "MONEY_PLATE_OUT_RANK",
                    "MONEY_GG_IN_RANK",
                    "MONEY_GG_OUT_RANK",
                    "HS_5MIN_HOT_RANK",
                    "PERCENT_UP_RANK",
                    "PERCENT_DOWN_RANK"
            };
            url = AppAPI.getStockDetailUrl(joinIds(rankIds));
        } else if ("HK".equals(market)) {
            rankIds = new String[]{
                    "RANK_AH_DESC",
                    "RANK_AH_ASC"
            };
            url = AppAPI.getStockDetailUrl(joinIds(rankIds));
        } else if ("US".equals(market)) {
            rankIds = new String[]{
                    "USRANK_CHN_UP",
                    "USRANK_CHN_DOWN",
                    "USRANK_HOT_UP",
                    "USRANK_HOT_DOWN"
            };
            url = AppAPI.getStockDetailUrl(joinIds(rankIds));
        } else if ("GI_INDEX".equals(market)){
            url = AppAPI.getStockDetailUrl("GI_INDEX_UPPER");
        }
        return url;
    }

    // joins the ids with commas
    private static String joinIds(String[] ids) {
        StringBuilder idString = new StringBuilder();
        for (String id : ids) {
            idString.append(id).append(",");
        }
        String joinedIds = idString.toString();
        // Dropping the trailing comma: {"RANK_AH_DESC","RANK_AH_ASC"} becomes
        // "RANK_AH_DESC,RANK_AH_ASC". The array must not be empty, since the cut would then end at
        // index -1.
        return joinedIds.substring(0, joinedIds.length() - 1);
    }

    public static class ListRequest extends Gson4MapRequest {

        public ListRequest(Context context, String market, Response.Listener<Map<String, Object>> listener, Response.ErrorListener errorListener, String tag) {
            super(context, getListUrl(market), null, listener, errorListener);
            // The tag is set after construction, so requests for a screen can be cancelled
            // together by it.
            setTag(tag);
        }
    }
}
