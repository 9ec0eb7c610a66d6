/*
 * Sends comment reports. getCommentToken signs six report fields with HMAC-SHA1 under a key
 * derived from the account plus a fixed suffix, and report posts a caller-built parameter map
 * through Volley. The request class decodes the reply, strips a callback wrapper if present and
 * parses the result with Gson into generic objects. Callers obtain a shared instance through get.
 */
package com.netease.money.i.stock.stockdetail.news.comment;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.money.i.common.util.EncryptUtil;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.request.BaseRequest;
import com.netease.money.i.main.setting.account.AccountModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 跟帖评论_举报
 */
public class CommentReportApi {

    private static final String COMMENT_TOKEN_STR = "ReportAPI" ;

    private Context mContext;
    /**
     * Shared instance, created on the first get call with that call's context; later calls return
     * it and ignore their argument.
     */
    private static CommentReportApi webApi;

    private CommentReportApi(Context cxt) {
        mContext = cxt;
    }

    public static CommentReportApi get(Context cxt) {
        if (webApi == null) {
            synchronized (CommentReportApi.class) {
                if (webApi == null) {
                    webApi = new CommentReportApi(cxt);
                }

            }
        }
        return webApi;
    }

    /**
     * Returns null when any step throws, because the exception is only printed.
     */
    public static String getCommentToken(Context context, String boardId, String postId,
                                         String reportType,
                                         String threadId,
                                         String title,
                                         String userID){
        String database64 = null;
        try{
            // The key material is the account string followed by ReportAPI, passed through
            // EncryptUtil.getKey before signing.
            String key = AccountModel.getAccount() + COMMENT_TOKEN_STR;
            // 计算Key
             key = EncryptUtil.getKey(key);
            database64 = 				// 拼接待加密hmacsha1字符串
                    EncryptUtil.HMACSHA1Encode(getBaseStr(boardId, postId, reportType, threadId, title, userID), key);
        }catch(Exception e){
            e.printStackTrace();
        }
        return database64 ;
    }

    /**
     * Puts the six fields into a map under fixed names and leaves their ordering and encoding to
     * EncryptUtil.getBaseString; on an exception the empty string is returned and then signed.
     */
    private static String getBaseStr( String boardId,  String postId,  String reportType, String threadId,  String title, String userID){
        String encryptStr = "";
        try {
            Map<String,String> paramMap = new HashMap<String,String>();

            paramMap.put("boardId",boardId);
            paramMap.put("postId",postId);
            paramMap.put("reportType",reportType);
            paramMap.put("threadId",threadId);
            paramMap.put("title",title);
            paramMap.put("userID",userID);

            encryptStr = EncryptUtil.getBaseString(paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptStr ;

    }

    /**
     * The params must be set before enqueuing, because Volley reads them through getParams when it
     * builds the POST body; no listeners are passed, so the outcome is not reported back.
     */
    public void report(Map<String, String> params) {
        CommentReportRequest request = new CommentReportRequest(mContext, Request.Method.POST , "http://comment.api.example/reply/api/report.jsp", null, null, null);
        request.setParams(params);
        VolleyUtils.addRequest(request);
    }



    private static class CommentReportRequest extends BaseRequest<Object> {

        /**
         * Parsing into Object.class yields Gson's generic maps, lists, strings and numbers;
         * serializeNulls affects only output.
         */
        private Gson gson = new GsonBuilder().serializeNulls().create();
        private Map<String, String> params;

        public CommentReportRequest(Context cxt, int method, String url, Map<String,String> params, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
            super(cxt, method, url, params, listener, errorListener);
        }

        /**
         * Removes a leading callback prefix and the last character, turning
         * "_ntes_stocksearch_callback({...})" into "{...}"; bodies without that prefix pass
         * through unchanged.
         */
        protected String stripCallback(String body) {
            String json = body;
            final String CALL_BACK = "_ntes_stocksearch_callback(";
            if (body.startsWith(CALL_BACK)) {
                int start = CALL_BACK.length();
                json = body.substring(start, body.length() - 1);
            }
            return json;
        }
        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
            Response<Object> result = null;
            try {

                // Any failure while decoding or parsing becomes an error response wrapping the
                // exception.
                String json = new String(response.data, "utf-8");
                json = stripCallback(json);
                Object model = gson.fromJson(json, Object.class);
                result = Response.success(model, getCacheEntry(response));
                return result;
            } catch (Exception e) {
                result = Response.error(new VolleyError(e));
            }
            return result;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }


    }



}
