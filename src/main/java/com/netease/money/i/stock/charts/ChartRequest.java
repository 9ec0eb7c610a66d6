package com.netease.money.i.stock.charts;

import android.content.Context;

import com.android.volley.Response;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.common.util.request.Gson4MapRequest;

import java.util.Map;

/**
 * The chart data requests: a market's (HS, HK, US) time-share data of a code, as a map.
 */
public class ChartRequest {

    /**
     * Fills the {market} and {code} placeholders of a template. Market goes lower case, so "HS"
     * becomes "hs". Market and code must not be null.
     */
    private static String url(String template, String market, String code) {
        return template.replace("{market}", market.toLowerCase()).replace("{code}", code);
    }

    /** Today's time-share data. */
    public static class TimeTodayDataRequest extends Gson4MapRequest {
        public TimeTodayDataRequest(Context context, String market, String code,
                                    Response.Listener<Map<String, Object>> listener, Response.ErrorListener errorListener) {
            super(context, url(Constants.CHART_TIME_TODAY_URL, market, code), null, listener, errorListener);
        }
    }

    /** The time-share data of the four days before today. */
    public static class Time4daysDataRequest extends Gson4MapRequest {
        /**
         * Same url rule as today's request; only the template differs.
         */
        public Time4daysDataRequest(Context context, String market, String code,
                                    Response.Listener<Map<String, Object>> listener, Response.ErrorListener errorListener) {
            super(context, url(Constants.CHART_TIME_4DAYS_URL, market, code), null, listener, errorListener);
        }
    }
}
