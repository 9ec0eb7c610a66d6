/*
 * Builds the Volley requests behind the stock detail screens, each aimed at a URL assembled from
 * market, stock key, a type name and a page number or cursor. ExtraRequest, NoticeRequest and
 * NewsRequest return map-shaped responses, while IndexNewsRequest returns a list and decodes its
 * body as GBK. ExtraRequest and NoticeRequest share the market path segment from
 * getMarketUrlString.
 */
package com.netease.money.i.stock.stockdetail;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.util.request.Gson4MapListRequest;
import com.netease.money.i.common.util.request.Gson4MapRequest;

import java.util.List;
import java.util.Map;

/**
 * 股票详情
 * 
 */
public class StockDetailRequest {
	/**
	 * Type names placed after the stock code in the data URLs built by ExtraRequest and
	 * NoticeRequest.
	 */
	public static final String SUMMARY = "summary"; // 摘要
	public static final String INDICATORS = "indicators"; // 财务
	public static final String HOLDERS = "holders"; // 股东
	public static final String CASH = "cash"; // 现金流量
	public static final String NEWS = "newslist"; // 资讯数据
	public static final String NOTICE = "noticelist";

	/**
	 * Index news tokens, picked by market and type in getIndexNewsUrl.
	 */
	private static final String HS_NEWS1 = "hs_pmkx"; // 沪深快讯
	private static final String HS_NEWS2 = "hs_dpdp"; // 沪深股评
	private static final String HK_NEWS1 = "hk_ggyw"; // 港股要闻
	private static final String US_NEWS1 = "us_mgyw"; // 美股要闻
	private static final String US_NEWS2 = "us_zggyw"; // 美股中概股要闻

	/**
	 * 根据市场返回地址中的市场路径
	 */
	private static String getMarketUrlString(String market, String code) {
		// Unknown or null markets fall back to stock; for HS, StockBasic.isFundInside decides
		// between fund and stock.
		String res = "stock";

		if ("HK".equals(market)) {
			res = "hkstock";
		} else if ("US".equals(market)) {
			res = "usstock";
		} else if ("HS".equals(market)) {
			res = (StockBasic.isFundInside(market, code) ? "fund" : "stock");
		}

		return res;
	}

	/**
	 * 资讯列表地址
	 */
	private static String getNewsUrl(String apiKey, String orderNum) {
		String url = String.format("http://api.stockinfo.example/app/api/info/stock/%s.json", apiKey);
        // Size 5 matches the fragment's NEWS_PAGE_COUNT; a null orderNum sends no cursor.
        url += "?size=5";
        if (orderNum != null) {
            url += "&orderNum=" + orderNum;
        }
        return url;
	}

	/**
	 * 公告等列表地址，page 大于 0 时带分页参数
	 */
	private static String getNoticeUrl(String market, String apiKey, String type, int page) {
		String url = String.format("http://data.stockinfo.example/app/%s/%s_%s.json", getMarketUrlString(market, apiKey), apiKey,
				type);

		// A page of 0 or less adds no paging, so first loads use the bare URL; page 2 appends
		// page=2 and count=5.
		if (page > 0) {
			url += "?page=" + page + "&count=5";
		}

		return url;
	}

	public static class ExtraRequest extends
			Gson4MapRequest {

		public ExtraRequest(Context context, String code,
				String market, String type,
				Listener<Map<String, Object>> listener, ErrorListener errorListener) {

			// Same URL pattern as getNoticeUrl, but never paged.
			super(context, String.format(
					"http://data.stockinfo.example/app/%s/%s_%s.json",
					getMarketUrlString(market,code), code, type), null, listener,
					errorListener);
		}

	}

	public static class NoticeRequest extends
			Gson4MapRequest {

		public NoticeRequest(Context context, String code,
				String market, String type, int page,
				Listener<Map<String, Object>> listener, ErrorListener errorListener) {

			super(context, getNoticeUrl(market, code, type, page), null,
					listener, errorListener);
		}

	}

	public static class NewsRequest extends
			Gson4MapRequest {

		public NewsRequest(Context context, String apiKey,
				String orderNum,
				Listener<Map<String, Object>> listener,
				ErrorListener errorListener) {
			super(context, getNewsUrl(apiKey, orderNum), null, listener, errorListener);
		}

	}

	public static class IndexNewsRequest extends
			Gson4MapListRequest {

		public IndexNewsRequest(Context context, String market, int type,
				int page,
				Listener<List<Map<String, Object>>> listener,
				ErrorListener errorListener) {

			super(context, getIndexNewsUrl(market, type, page), null, listener,
					errorListener);

			// The index news body is decoded as GBK instead of the request's default charset.
			setCharset("GBK");
		}

		private static String getIndexNewsUrl(String market, int type, int page) {
			// Only HS types 1 and 2, HK type 1 and US types 1 and 2 set a token.
			String token = null;
			if ("HS".equals(market)) // 沪深
			{
				if (type == 1) {
					token = HS_NEWS1;
				} else if (type == 2) {
					token = HS_NEWS2;
				}
			} else if ("HK".equals(market)) // 香港
			{
				if (type == 1) {
					token = HK_NEWS1;
				}
			} else if ("US".equals(market)) {
				if (type == 1)  {// 美股
					token = US_NEWS1;
				}else if (type == 2) {// 中概股
					token = US_NEWS2;
				}
			}

			// The page number becomes a two-digit suffix: page 3 appends _03, page 12 appends _12,
			// and page 0 keeps the bare token.
			if (page >= 10) {
				token += "_" + page;
			} else if (page > 0) {
				token += "_0" + page;
			}

			return String.format("http://portal.stockinfo.example/special/%s/", token);
		}

	}
}
