/*
 * Builds one shared Retrofit client for the comment API, whose Gson carries a custom deserializer
 * for CommentInfoModel and which sends its requests through the shared OkHttp client. The
 * deserializer turns the hotPosts and newPosts arrays into lists of CommentMap, each map keyed by
 * integers taken from the JSON field names.
 */
package com.netease.money.i.appservice.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.netease.money.i.appservice.api.ICommentAPI;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.stock.stockdetail.news.comment.CommentInfoModel;
import com.netease.money.i.stock.stockdetail.news.comment.CommentItemModel;
import com.netease.money.i.stock.stockdetail.news.comment.CommentMap;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用于解决实体和json 解析问题
 */
public class CommonClient {
    private final Retrofit retrofit;
    /**
     * Created when the class is initialized, so getInstance needs no locking and the constructor
     * runs once.
     */
    private static CommonClient mInstance = new CommonClient();

    GsonBuilder gsonBuilder = new GsonBuilder();

    private ICommentAPI commentAPI;

    private CommonClient() {
        // disableHtmlEscaping keeps characters such as < and & literal when this Gson writes JSON,
        // instead of turning them into unicode escapes.
        gsonBuilder.registerTypeAdapter(CommentInfoModel.class, new CommentInfoDeserializer()).disableHtmlEscaping();
        Gson gson = gsonBuilder.create();
        retrofit = new Retrofit.Builder()
                .baseUrl("http://i.money.163.com/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(OkHttpBrowser.getClient())
                .build();

    }

    public static CommonClient getInstance() {
        return mInstance;
    }

    /**
     * The comment API proxy is created on the first call and the cached one is returned
     * afterwards.
     */
    public ICommentAPI getCommentAPI() {
        if (commentAPI == null) {
            commentAPI = retrofit.create(ICommentAPI.class);
        }
        return commentAPI;
    }


    static class CommentInfoDeserializer implements JsonDeserializer<CommentInfoModel> {
        public CommentInfoModel parseCommentInfo(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Items are parsed with the shared Gson from GsonUtils, not with the context passed
            // in.
            com.google.gson.Gson gson = GsonUtils.INSTANCE.getInstance();
            if (!(json instanceof JsonObject)) {
                throw new JsonParseException("json format error: " + json.toString());
            }
            com.google.gson.JsonObject jsonObject = json.getAsJsonObject();
            // A missing key gives null here, which parseCommentList turns into an empty list; a
            // key present with a non-array value throws ClassCastException.
            com.google.gson.JsonArray hotArray = jsonObject.getAsJsonArray("hotPosts");
            com.google.gson.JsonArray newArray = jsonObject.getAsJsonArray("newPosts");

            CommentInfoModel rlt = new CommentInfoModel();

            List<CommentMap> hotCommentList = parseCommentList(hotArray, gson);
            List<CommentMap> newCommentList = parseCommentList(newArray, gson);

            rlt.setHotPosts(hotCommentList);
            rlt.setNewPosts(newCommentList);
            return rlt;
        }

        private List<CommentMap> parseCommentList(com.google.gson.JsonArray array, com.google.gson.Gson gson) {

            List<CommentMap> rlt = new ArrayList<>();

            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    // Every element must be a JSON object; anything else makes getAsJsonObject
                    // throw IllegalStateException and the whole parse fails.
                    JsonObject co = array.get(i).getAsJsonObject();
                    CommentMap cm = parseCommentMap(co, gson);
                    rlt.add(cm);
                }
            }

            return rlt;
        }

        private CommentMap parseCommentMap(com.google.gson.JsonObject jo, com.google.gson.Gson gson) {
            CommentMap rlt = new CommentMap();

            for (Map.Entry<String, JsonElement> entry : jo.entrySet()) {
                String key = entry.getKey();
                // The field NON is skipped and every other key must be a decimal integer:
                // {"1":{..},"2":{..}} gives a map of 1 to an item and 2 to an item, while a key
                // like "abc" throws NumberFormatException.
                if (!key.equals("NON")) {
                    CommentItemModel cm = gson.fromJson(entry.getValue(), CommentItemModel.class);
                    rlt.put(Integer.valueOf(key), cm);
                }
            }
            return rlt;
        }

        @Override
        public CommentInfoModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return parseCommentInfo(json, typeOfT, context);
        }
    }

}
