/*
 * Posts a new comment to the comment service and provides helpers that derive identity values for
 * it. get lazily creates one shared instance that holds the first Context. send builds a POST that
 * carries the user's cookie header, attaches the caller's parameters and enqueues it on the Volley
 * queue. The reply is unwrapped from JSONP and parsed into a CommentSendResult for the listener.
 * The static helpers encrypt the account name (getUserId, encrypId), fetch a device helper string
 * (getTimeStr), and compute an HMAC-SHA1 token keyed by the account plus a fixed suffix.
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
import com.netease.money.i.IMoneyApp;
import com.netease.money.utils.DeviceInfoUtils;
import com.netease.money.i.common.util.EncryptUtil;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.request.BaseRequest;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.nr.biz.pc.sync.AES128;
import com.netease.nr.biz.pc.sync.Encrypt;

import java.util.HashMap;
import java.util.Map;

public class CommentSendApi{
    private static final String LIVE_TOKEN_STR = "netease_chatroom";
    private Context mContext;
    private static CommentSendApi webApi;
    private static final String COMMENT_TOKEN_STR = "ReportAPI";

    private CommentSendApi(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Same double-checked lazy creation as the report API: the locked second check prevents two
     * instances, and later Context arguments are ignored.
     */
    public static CommentSendApi get(Context mContext) {
        if (webApi != null)
            return webApi;
        synchronized (CommentSendApi.class) {
            if (webApi != null)
                return webApi;
            webApi = new CommentSendApi(mContext);
        }
        return webApi;
    }

    /**
     * AES128-encodes the stored account name. Any exception from the encoding gives an empty
     * string, not null.
     */
    public static String getUserId(Context mContext) {
        String account = AccountModel.getAccount(mContext);
        try {
            return AES128.encode(account);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns whatever DeviceInfoUtils.getHelperInof yields for this context; no time value is
     * computed in this method.
     */
    public static String getTimeStr(Context mContext) {
        return DeviceInfoUtils.getHelperInof(mContext);
    }

    /**
     * Delegates wholly to Encrypt.getEncryptedParams on the given account string.
     */
    public static String encrypId(String mAccount) {
        return Encrypt.getEncryptedParams(mAccount);
    }

    /**
     * The same derivation as CommentReportApi.getCommentToken: the key comes from the account plus
     * the fixed suffix, and HMAC-SHA1 runs over the six-field base string. It returns null on any
     * exception.
     */
    public static String getCommentToken(Context mContext, String boardId, String postId, String reportType, String threadId, String title, String userID) {
        try {
            String mAccount = AccountModel.getAccount(mContext);
            String tokenKey = mAccount + COMMENT_TOKEN_STR;
            String key = EncryptUtil.getKey(tokenKey);
            String baseStr = getBaseStr(boardId, postId, reportType, threadId, title, userID);
            return EncryptUtil.HMACSHA1Encode(baseStr, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A private overload chosen at compile time by its String argument. It wraps the single userID
     * field in a map and returns that map's base string, or null if building it throws.
     */
    private static String getUserId(String userid) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userID", userid);
            return EncryptUtil.getBaseString(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the six-field map that getCommentToken signs. It returns an empty string on failure,
     * so the token is then computed over that.
     */
    private static String getBaseStr(String boardId, String postId, String reportType, String threadId, String title, String userID) {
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
     * Request typed to CommentSendResult. Parameters set via setParams become the POST body
     * through getParams.
     */
    private static class CommentSendRequest extends BaseRequest<CommentSendResult> {

        private Gson gson;

        private Map<String, String> params;

        public CommentSendRequest(Context context, int method, String url,
                                  Map<String, String> headers, Response.Listener<CommentSendResult> listener,
                                  Response.ErrorListener errorListener) {
            super(context, method, url, headers, listener, errorListener);
            GsonBuilder gb = new GsonBuilder();
            gson = gb.serializeNulls().create();
        }

        public void setParams(Map<String, String> mParams) {
            params = mParams;
        }

        /**
         * Cuts the callback prefix and the final character when the prefix is present, so
         * _ntes_stocksearch_callback({"code":"1"}) becomes {"code":"1"}. Other bodies pass through
         * unchanged.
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
        protected Response<CommentSendResult> parseNetworkResponse(NetworkResponse response) {
            String json;
            Response<CommentSendResult> parsed;
            try {
                json = new String(response.data, "utf-8");
                json = removeJsonp(json);
                // CommentSendResult has an implicit no-arg constructor, so Gson runs its field
                // initialisers. A field missing from the JSON stays "", while an explicit JSON
                // null sets it to null.
                CommentSendResult result = gson.fromJson(json, CommentSendResult.class);
                parsed = Response.success(result, getCacheEntry(response));
            } catch (Exception e) {
                // Malformed JSON or any other failure reaches the error listener as a ParseError.
                parsed = Response.error(new ParseError(e));
            }
            return parsed;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return params;
        }
    }

    /**
     * The cookie header is read from the application-wide context, not the stored mContext. The
     * caller's map is attached by reference and read when the body is built.
     */
    public void send(Response.Listener<CommentSendResult> listener, Response.ErrorListener errorListener,Map<String,String> params){
        CommentSendRequest request = new CommentSendRequest(mContext, Request.Method.POST,"https://comment.api.example/api/jsonp/post/insert", AccountModel.getCookieHeader(IMoneyApp.mContext),listener,errorListener);
        request.setParams(params);
        VolleyUtils.addRequest(request);
    }
}
