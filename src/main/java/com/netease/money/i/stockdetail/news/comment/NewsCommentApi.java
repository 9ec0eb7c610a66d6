/*
 * Loads pages of news comments, either the hot list or the normal descending list, through GET
 * requests on the shared Volley queue. Both loaders format a URL from the board, document id,
 * start offset and page size, then enqueue a request whose Gson has a custom deserializer for
 * CommentInfoModel. That deserializer reads the hotPosts and newPosts arrays and turns each
 * element into a key-sorted map of comment items, skipping the "NON" key. Parse failures reach the
 * listener as an empty model, not as an error.
 */
package com.netease.money.i.stockdetail.news.comment;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.request.BaseRequest;
import com.netease.money.log.LayzLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 股票评论的网络接口
 */
public class NewsCommentApi {

    /**
     * Page size written into both list URLs just after the start offset.
     */
    public static final int PAGE_COMMENT_MAX = 20;


    /**
     * Fetches one page of hot comments. start and the page size are formatted with %s, so start 0
     * gives the path segments 0 then 20.
     */
    public static void loadHotData(Context context, String board,
            String docId, int start, String filter,
            Listener<CommentInfoModel> listener, ErrorListener errorListener) {
        String url = String.format("http://comment.api.example/api/json/post/list/hot/%s/%s/%s/%s/2/0/2", board,
                docId, start, PAGE_COMMENT_MAX);

        // No extra headers; the listener receives the parsed CommentInfoModel.
        NewCommentRequest request = new NewCommentRequest(context, Request.Method.GET, url, null, listener,
                errorListener);
        LayzLog.w("comment hot url =   %s", url);
        VolleyUtils.addRequest(request);
    }

    /**
     * Like loadHotData but for the normal list, with a desc segment placed before the start
     * offset.
     */
    public static void loadNormalData(Context context, String board,
            String docId, int start, String filter,
            Listener<CommentInfoModel> listener, ErrorListener errorListener) {
        String url = String.format("http://comment.api.example/api/json/post/list/normal/%s/%s/desc/%s/%s/2/0/2", board,
                docId, start, PAGE_COMMENT_MAX);
        LayzLog.w("comment normal url =   %s", url);
        NewCommentRequest request = new NewCommentRequest(context, Request.Method.GET, url, null, listener,
                errorListener);
        VolleyUtils.addRequest(request);
    }

    private static class NewCommentRequest extends BaseRequest<CommentInfoModel> {

        private Gson gson;

        public NewCommentRequest(Context context, int method, String url,
                                 Map<String, String> headers, Listener<CommentInfoModel> listener,
                                 ErrorListener errorListener) {
            super(context, method, url, headers, listener, errorListener);
            // Each request builds its own Gson with the comment deserializer registered.
            gson = getJsonForComment();
        }

        @Override
        protected Response<CommentInfoModel> parseNetworkResponse(NetworkResponse response) {
            Response<CommentInfoModel> parsed;
            try {
                String json = new String(response.data, "utf-8");
                json = removeJsonp(json);
                // Because the target type is CommentInfoModel, Gson routes the whole body through
                // CommentBeanDeserializer.
                CommentInfoModel result = gson.fromJson(json, CommentInfoModel.class);
                parsed = Response.success(result, getCacheEntry(response));
            } catch (Exception e) {
                e.printStackTrace();
                CommentInfoModel result = new CommentInfoModel();
                parsed = Response.success(result, getCacheEntry(response));
            }

            return parsed;
        }

        /**
         * Drops the callback prefix and the last character when the prefix is present; otherwise
         * it returns the text unchanged.
         */
        protected String removeJsonp(String json) {
            String resultJsonString = json;
            String jsonPrefix = "_ntes_stocksearch_callback(";
            if (json.startsWith(jsonPrefix)) {
                resultJsonString = json.substring(jsonPrefix.length(), json.length() - 1);
            }
            return resultJsonString;
        }
    }

    /**
     * Public so other code can parse comment pages with the same adapter.
     */
    public static Gson getJsonForComment() {
        GsonBuilder gson = new GsonBuilder();
        gson.registerTypeAdapter(CommentInfoModel.class, new CommentBeanDeserializer());
        return gson.create();
    }

    static class CommentBeanDeserializer implements JsonDeserializer<CommentInfoModel> {


        @Override
        public CommentInfoModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext
                context)
                throws JsonParseException {

            // Individual items are parsed with the app-wide Gson from GsonUtils, not through the
            // deserialization context.
            Gson gson = GsonUtils.INSTANCE.getInstance();
            // A top-level array or primitive is rejected with a JsonParseException, which
            // parseNetworkResponse catches.
            if (!(json instanceof JsonObject)) {
                throw new JsonParseException("json format error: " + json.toString());
            }
            JsonObject obj = json.getAsJsonObject();

            // getAsJsonArray gives null for a missing key, which parseList turns into an empty
            // list. A present value that is not an array throws ClassCastException.
            JsonArray hotPostsObj = obj.getAsJsonArray("hotPosts");
            JsonArray newPostsObj = obj.getAsJsonArray("newPosts");


            CommentInfoModel commentBean = new CommentInfoModel();

            commentBean.setHotPosts(parseList(hotPostsObj, gson));
            commentBean.setNewPosts(parseList(newPostsObj, gson));


            return commentBean;
        }


        /**
         * Always returns a list, empty for a null or empty array, with one map per element in
         * array order. An element that is not an object makes getAsJsonObject throw.
         */
        private List<Map<String, CommentItemModel>> parseList(JsonArray listObj, Gson gson) {
            List<Map<String, CommentItemModel>> result = new ArrayList<Map<String, CommentItemModel>>();
            if (listObj != null) {
                for (int i = 0; i < listObj.size(); i++) {
                    JsonObject itemMapObj = listObj.get(i).getAsJsonObject();
                    Map<String, CommentItemModel> itemMap = parseItemMap(itemMapObj, gson);

                    result.add(itemMap);
                }

            }
            return result;
        }

        /**
         * TreeMap iterates keys in string order, so the keys "1", "2" and "10" come out as "1",
         * "10", "2". Entries under "NON" are left out, so an element holding only "NON" yields an
         * empty map.
         */
        private Map<String, CommentItemModel> parseItemMap(JsonObject itemMapObj, Gson gson) {
            Map<String, CommentItemModel> result = new TreeMap<String, CommentItemModel>();
            Set<Map.Entry<String, JsonElement>> entries = itemMapObj.entrySet();
            for (Map.Entry<String, JsonElement> entry : entries) {
                String key = entry.getKey();
                if (!key.equals("NON")) {
                    // Each value is bound to CommentItemModel by the shared Gson; a value that
                    // does not fit throws out of the whole parse.
                    result.put(key, gson.fromJson(entry.getValue(), CommentItemModel.class));
                }
            }
            return result;
        }
    }
}
