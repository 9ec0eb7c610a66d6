/*
 * Sends comment reports as POST requests through the shared Volley queue, and can compute an
 * HMAC-SHA1 token over the report fields. get lazily creates one shared instance that keeps the
 * first Context it was given. report builds a request with no headers and null listeners, attaches
 * the caller's parameter map and enqueues it; the reply is parsed into a generic Gson object.
 * getCommentToken is static and does not use the instance; it is keyed by the account name joined
 * with a fixed suffix.
 */
package com.netease.money.i.stockdetail.news.comment;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.money.i.common.util.EncryptUtil;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.request.BaseRequest;
import com.netease.money.i.setting.account.AccountModel;

import java.util.HashMap;
import java.util.Map;

public class CommentReportApi {

	private Context mContext;
	/**
	 * Static, and never cleared in this class, so it keeps the Context from the first get call as
	 * long as the class stays loaded.
	 */
	private static CommentReportApi webApi;
	private static final String COMMENT_TOKEN_STR = "ReportAPI";

	private CommentReportApi(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Double-checked lazy creation: the unlocked check skips the lock once the instance exists,
	 * and the second check inside the lock stops two racing threads from both constructing.
	 * Context arguments on later calls are ignored.
	 */
	public static CommentReportApi get(Context mContext) {
		if (webApi != null)
			return webApi;
		synchronized (CommentReportApi.class) {
			if (webApi != null)
				return webApi;
			webApi = new CommentReportApi(mContext);
		}
		return webApi;
	}

	public static String getCommentToken(Context mContext, String boardId,
			String postId, String reportType, String threadId, String title,
			String userID) {
		try {
			String mAccount = AccountModel.getAccount(mContext);
			// The key material is the account name plus the fixed suffix, so each logged-in
			// account gets a different signing key.
			String tokenKey = mAccount + COMMENT_TOKEN_STR;
			String key = EncryptUtil.getKey(tokenKey);
			String baseStr = getBaseStr(boardId, postId, reportType, threadId, title,
					userID);
			// Any exception from key derivation, base-string building or hashing is printed and
			// null is returned, so callers must handle a null token.
			return EncryptUtil.HMACSHA1Encode(baseStr, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	};

	/**
	 * Puts the six fields under fixed key names and lets EncryptUtil.getBaseString build the
	 * string to sign. On failure it returns an empty string, so the token is then computed over
	 * that instead of failing.
	 */
	private static String getBaseStr(String boardId, String postId,
			String reportType, String threadId, String title, String userID) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("boardId", boardId);
			map.put("postId", postId);
			map.put("reportType", reportType);
			map.put("threadId", threadId);
			map.put("title", title);
			map.put("userID", userID);
			return EncryptUtil.getBaseString(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

    /**
     * Request whose reply is kept as loosely typed JSON. The map given to setParams is what
     * getParams hands to Volley as the POST body.
     */
    private static class CommentReportRequest extends BaseRequest<Object> {

        private Gson gson ;

        private Map<String,String> params ;

        public CommentReportRequest(Context context, int method, String url,
                Map<String, String> headers, Response.Listener<Object> listener,
                Response.ErrorListener errorListener) {
            super(context, method, url, headers, listener, errorListener);
            GsonBuilder gb = new GsonBuilder();
            gson = gb.serializeNulls().create();
        }

        public void setParams(Map<String,String> mParams){
            params = mParams ;
        }
        /**
         * Unwraps a JSONP reply. If the body starts with the callback prefix, the prefix and the
         * last character are cut, so _ntes_stocksearch_callback({"code":1}) becomes {"code":1}. A
         * body without the prefix is returned unchanged.
         */
        protected String removeJsonp(String json) {
            String resultJsonString = json;
            String jsonPrefix = "_ntes_stocksearch_callback(";
            if (json.startsWith(jsonPrefix)) {
                resultJsonString = json.substring(jsonPrefix.length(), json.length() - 1);
            }
            return resultJsonString;
        }
        @Override
        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
            String json;
            Response<Object> parsed ;
            try {
                // Decoded as UTF-8 whatever charset the response headers declare.
                json = new String(response.data, "utf-8");
                json = removeJsonp(json);
                // With Object.class, Gson yields its generic structures, such as maps for objects,
                // lists for arrays and doubles for numbers.
                Object result = gson.fromJson(json, Object.class);
                parsed = Response.success(result,getCacheEntry(response));
            }catch (Exception e){
                // Any decode or parse failure becomes a Volley ParseError instead of a result.
                parsed = Response.error(new ParseError(e));
            }
            return parsed ;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Null if setParams was never called; Volley then sends the POST with no body.
            return params;
        }
    }

    /**
     * The caller's map is attached by reference and read when Volley builds the body. No listener
     * is passed, so the caller never receives the outcome.
     */
    public void report(Map<String,String> params){
        CommentReportRequest request = new CommentReportRequest(mContext,Request.Method.POST,"http://comment.news.example/reply/api/report.jsp",null,null,null);
        request.setParams(params);
        VolleyUtils.addRequest(request);
    }
}
