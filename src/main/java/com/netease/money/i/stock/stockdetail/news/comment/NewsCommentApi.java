/*
 * Loads one page of comments for a news item by queuing a Volley GET through VolleyUtils. The page
 * comes from either the hot list or the normal list in desc order. Both loaders put board, doc,
 * start and the page size of 20 into the URL, then hand the listeners to a CommentRequest. The
 * request decodes the body as UTF-8, strips a JSONP wrapper if one is present, and parses the rest
 * with Gson into CommentInfoModel. The region argument appears in neither URL.
 */
package com.netease.money.i.stock.stockdetail.news.comment;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.request.BaseRequest;
import com.netease.money.log.LayzLog;

import java.util.Map;

public class NewsCommentApi {

	/**
	 * Count requested per page, placed in the max segment of both list URLs.
	 */
	public static final int PAGE_COMMENT_MAX = 20;

	public static void loadHotData(Context context, String boardId, String docId,
			int start, String region, Response.Listener<CommentInfoModel> callback,
			Response.ErrorListener errorListener) {
		// path: boardId/docId/start/max
		String url = String
				.format("http://comment.api.example/api/json/post/list/new/hot/%s/%s/%d/%d/10/2/2",
						boardId, docId, start, PAGE_COMMENT_MAX);

		CommentRequest request = new CommentRequest(context, Request.Method.GET, url,
				null, callback, errorListener);
		LayzLog.w("comment hot url =   %s",url);
		VolleyUtils.addRequest(request);
	}

	public static void loadNormalData(Context context, String boardId,
			String docId, int start, String region,
			Response.Listener<CommentInfoModel> callback, Response.ErrorListener errorListener) {
		// path: boardId/docId/desc/start/max
		String url = String
				.format("http://comment.api.example/api/json/post/list/new/normal/%s/%s/desc/%d/%d/10/2/2",
						boardId, docId, start, PAGE_COMMENT_MAX);

		LayzLog.w("comment normal url =   %s",url);
		CommentRequest request = new CommentRequest(context, Request.Method.GET, url,
				null, callback, errorListener);
		VolleyUtils.addRequest(request);
	}

	public static Gson getJsonForComment() {
		return new GsonBuilder().create();
	}

	private static class CommentRequest extends BaseRequest<CommentInfoModel> {

		private Gson gson;

		public CommentRequest(Context context, int method, String url,
				Map<String, String> params,
				Response.Listener<CommentInfoModel> callback, Response.ErrorListener errorListener) {
			super(context, method, url, params, callback, errorListener);
			// Each request builds its own Gson with default settings.
			this.gson = NewsCommentApi.getJsonForComment();
		}

		/**
		 * A failure to decode or parse still reports success, carrying an empty CommentInfoModel,
		 * so the error listener is not called for a bad body. Callers must treat an empty model as
		 * an empty or failed page.
		 */
		@Override
		protected Response<CommentInfoModel> parseNetworkResponse(
				NetworkResponse response) {

			// 检查是否Json Callback
			Response<CommentInfoModel> result = null;

			try {
				String responseStr = new String(response.data, "utf-8");
				responseStr = unwrapJsonp(responseStr);
				CommentInfoModel dataBean = gson.fromJson(responseStr,
						CommentInfoModel.class);
				// return result and cache entry to callback
				result = Response.success(dataBean,
						getCacheEntry(response));

			} catch (Exception e) {
				e.printStackTrace();
				// pack an empty CommentInfoModel and cache entry to
				// callback
				result = Response.success(new CommentInfoModel(),
						getCacheEntry(response));
			}

			return result;
		}

		/**
		 * Strips out JsonCallback.
		 */
		protected String unwrapJsonp(String content) {
			// When the body starts with this prefix, the prefix and the final character are
			// removed. For example, the prefix followed by {"a":1}) becomes {"a":1}. Bodies
			// without the prefix pass through unchanged.
			String startString = "_ntes_stocksearch_callback(";
			if (content.startsWith(startString)) {
				content = content.substring(startString.length(),
						content.length() - 1);
			}
			return content;
		}
	}

}
