/*
 * Fetches stock quotes over Volley and keeps the order of stock lists. stockApi joins the api keys
 * with buildApiKeys, puts "rn" and the current time in front, and tags the request with the same
 * joined keys, so cancelApiRequest given an equal list cancels it. QuoteRequest unwraps the reply
 * and turns each JSON object into an ApiStock. The static helpers work on StockInfo lists:
 * generateCodes collects their keys, and mergeServerAndLocal, sort, reLocation and geneLocation
 * combine lists and rewrite orderNum on the StockInfo objects passed in.
 */
package com.netease.money.i.common.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.request.BaseRequest;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MoneyApi {
	private Context mContext;
	private static MoneyApi moneyApi;

	private MoneyApi(final Context context) {
		this.mContext = context;
	}

	/**
	 * The Context from the first call is kept, and every later request uses it; contexts passed on
	 * later calls are ignored.
	 */
	public static MoneyApi get(final Context context) {
		if (moneyApi != null) {
			return moneyApi;
		}
		// The second null check inside the lock stops two threads that both saw null from each
		// building an instance.
		synchronized (MoneyApi.class) {
			if (moneyApi != null) {
				return moneyApi;
			}
			moneyApi = new MoneyApi(context);
			return moneyApi;
		}
	}

	/** The quote feed; the path is "rn" + time + the api keys (see getImoneyRnCode). */
	private static final String QUOTE_FEED_URL = "http://feed.finportal-cdn.example/data/feed/";

	/**
	 * Asks the quote feed for one stock; the answer maps its api key to the quote.
	 */
	public void stockApi(String apiKey, Response.Listener<Map<String, ApiStock>> listener,
			Response.ErrorListener errorListener) {
		stockApi(Collections.singletonList(apiKey), listener, errorListener);
	}

	/**
	 * Asks the quote feed for the stocks (and MARKET_ keys); the answer maps each key to its
	 * quote, with every field of the feed kept in the quote's extra values. The request is tagged
	 * with the keys, for cancelApiRequest.
	 */
	public void stockApi(List<String> apiKeys, Response.Listener<Map<String, ApiStock>> listener,
			Response.ErrorListener errorListener) {
		QuoteRequest request = new QuoteRequest(mContext, QUOTE_FEED_URL + getImoneyRnCode(apiKeys),
				listener, errorListener);
		// The tag is the deduplicated key string, so a cancel must use the keys in the same order:
		// [A, B] and [B, A] give different tags.
		request.setTag(buildApiKeys(apiKeys));
		VolleyUtils.addRequest(request);
	}

	/** Cancels the quote request made for these keys. */
	public void cancelApiRequest(List<String> apiKeys) {
		VolleyUtils.cancelRequest(buildApiKeys(apiKeys));
	}

	private static class QuoteRequest extends BaseRequest<Map<String, ApiStock>> {

		/**
		 * Reads a quote object as a plain map, so every field is kept, including those ApiStock
		 * has no member for.
		 */
		private static final java.lang.reflect.Type EXTRA_TYPE = new TypeToken<Map<String, Object>>() {
		}.getType();

		QuoteRequest(Context context, String url, Response.Listener<Map<String, ApiStock>> listener,
				Response.ErrorListener errorListener) {
			super(context, Request.Method.GET, url, null, null, false, listener, errorListener);
		}

		@Override
		protected Response<Map<String, ApiStock>> parseNetworkResponse(NetworkResponse response) {
			try {
				// Decodes with the charset named in the headers, or with UTF-8 when none is named.
				String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")).trim();
				int start = body.indexOf('(');
				// A reply wrapped as name({...}) is cut to the text between the first '(' and the
				// last ')'; a body that already starts with '{' is left whole.
				if (!body.startsWith("{") && start >= 0 && body.lastIndexOf(')') > start) {
					body = body.substring(start + 1, body.lastIndexOf(')'));
				}
				Gson gson = GsonUtils.INSTANCE.getInstance();
				Map<String, ApiStock> quotes = new HashMap<String, ApiStock>();
				// Entries whose value is not an object, such as a number or a string, are skipped
				// and get no quote.
				for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
					if (entry.getValue().isJsonObject()) {
						ApiStock quote = gson.fromJson(entry.getValue(), ApiStock.class);
						quote.setExtra(gson.<Map<String, Object>>fromJson(entry.getValue(), EXTRA_TYPE));
						quotes.put(entry.getKey(), quote);
					}
				}
				return Response.success(quotes, getCacheEntry(response));
			} catch (Exception e) {
				// Any failure, from bad JSON to a top-level value that is not an object, reaches
				// the error listener as a ParseError.
				return Response.error(new ParseError(e));
			}
		}
	}

	/**
	 * For [A, B, A] and a time of 1000 from DateUtils.now(), the result is "rn1000,A,B".
	 */
	public static String getImoneyRnCode(List<String> codes) {
		long now = DateUtils.now();
		StringBuilder imoneyRn = new StringBuilder();
		imoneyRn.append("rn").append(now).append(",")
				.append(MoneyApi.buildApiKeys(codes));
		return imoneyRn.toString();
	}

	/**
	 * Joins the codes with commas, skipping repeats and keeping first-seen order: [A, B, A, C]
	 * gives "A,B,C". When hasElement rejects the list, the result is the empty string.
	 */
	public static String buildApiKeys(List<String> codes) {
		StringBuilder apiKeysBuilder = new StringBuilder();
		if (CollectionUtils.hasElement(codes)) {
			Map<String, String> duplicateMap = new HashMap<String, String>();
			for (String code : codes) {
				// Filter the duplicate element.
				if (duplicateMap.containsKey(code))
					continue;

				if (apiKeysBuilder.length() > 0) {
					apiKeysBuilder.append(",");
				}
				apiKeysBuilder.append(code);
				duplicateMap.put(code, "");
			}
		}
		return apiKeysBuilder.toString();
	}

	/**
	 * Returns the distinct api keys in list order, or an empty list for null; each contains check
	 * scans the keys gathered so far.
	 */
	public static List<String> generateCodes(List<StockInfo> list) {
		List<String> codes = null;
		if (list != null) {
			codes = new ArrayList<String>(list.size());
			for (StockInfo stockInfo : list) {
				if (!codes.contains(stockInfo.getApiKey()))
					codes.add(stockInfo.getApiKey());
			}
		} else {
			codes = new ArrayList<String>();
		}
		return codes;
	}

	/**
	 * 合并server与本地的list，相同元素保留本地的，server的orderNum 重新设置
	 * 
	 * @param serverList
	 * @param clientList
	 * @return 合并排序后的list，两者都为空时返回null
	 */
	public static List<StockInfo> mergeServerAndLocal(
			List<StockInfo> serverList, List<StockInfo> clientList) {
		Set<StockInfo> set = new HashSet<StockInfo>();
		List<StockInfo> ret = null;

		if (CollectionUtils.hasElement(clientList)) {
			for (StockInfo stock : clientList) {
				// Local client stocks get order -1, so the sort puts them ahead of the numbered
				// ones.
				if (stock.isLocal()) {
					stock.setOrderNum(-1);
				}
				set.add(stock);
			}

		}

		if (CollectionUtils.hasElement(serverList)) {
			// Server stocks are numbered after the client ones: with 3 client stocks they get 3,
			// 4, 5 and on. HashSet.add keeps the element already present, so a server stock equal
			// to a client stock (by StockInfo's equals) is dropped, though it is still renumbered
			// in serverList.
			geneLocation(serverList, set.size());
			for (StockInfo stock : serverList) {
				set.add(stock);
			}
		}

		if (CollectionUtils.hasElement(set)) {
			// The set has no order of its own; sorting by orderNum restores one, and ties keep the
			// set's iteration order.
			ret = new ArrayList<StockInfo>(set);
			sort(ret);
		}
		return ret;
	}

	private static void sort(List<StockInfo> list) {
		Collections.sort(list, new Comparator<StockInfo>() {

			@Override
			public int compare(StockInfo o1, StockInfo o2) {
				// A missing orderNum counts as -1, the same as a local stock.
				int o1v = (o1.getOrderNum() == null) ? -1 : o1.getOrderNum();
				int o2v = (o2.getOrderNum() == null) ? -1 : o2.getOrderNum();
				// Equal order numbers compare as 0, so they keep their relative order.
				return o1v < o2v ? -1 : (o1v == o2v ? 0 : 1);
			}
		});
	}

	/**
	 * Sorts, then renumbers from 0 and closes gaps: orders 5, -1, 2 become 2, 0, 1.
	 */
	public static void reLocation(List<StockInfo> list) {
		if (CollectionUtils.hasElement(list)) {
			sort(list);
			geneLocation(list, 0);
		}
	}

	/**
	 * Overwrites each element's orderNum with its index plus start, in place.
	 */
	public static void geneLocation(List<StockInfo> list, int start) {
		if (CollectionUtils.hasElement(list)) {
			for (int i = 0; i < list.size(); ++i) {
				list.get(i).setOrderNum(i + start);
			}
		}
	}
}
