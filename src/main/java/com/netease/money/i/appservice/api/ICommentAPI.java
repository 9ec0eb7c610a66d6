/*
 * Retrofit service for article comments. It reads normal and hot comment pages and reply counts,
 * and posts upvotes and new comments as form data; each call returns an Rx Observable.
 */
package com.netease.money.i.appservice.api;

import com.netease.money.i.stock.stockdetail.news.comment.CommentInfoModel;
import com.netease.money.i.stock.stockdetail.news.comment.CommentSendResult;
import com.netease.money.i.stock.stockdetail.news.comment.ReplyCountModel;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

import java.util.Map;

import rx.Observable;

public interface ICommentAPI {

    /**
     * start and max fill path segments in order, and the last three segments are fixed; start 0
     * and max 20 yield .../desc/0/20/10/2/2.
     */
    @GET("http://discuss.finportal.example/api/json/post/list/new/normal/{boardId}/{docId}/desc/{start}/{max}/10/2/2")
    rx.Observable<CommentInfoModel> getNormalComments(
            @Path(value = "boardId") String boardId,
            @Path(value = "docId") String docId,
            @Path(value = "start") int start,
            @Path(value = "max") int max
            );

    @GET("http://discuss.finportal.example/api/json/thread/total/{replyBoard}/{docId}")
    rx.Observable<ReplyCountModel> getCommentCount(@Path(value = "replyBoard") String replyBoard, @Path(value = "docId") String docId);

    /**
     * Same path shape as getNormalComments, but without the desc segment.
     */
    @GET("http://discuss.finportal.example/api/json/post/list/new/hot/{boardId}/{docId}/{start}/{max}/10/2/2")
    rx.Observable<CommentInfoModel> getHotComments(
            @Path(value = "boardId") String boardId,
            @Path(value = "docId") String docId,
            @Path(value = "start") int start,
            @Path(value = "max") int max);

    /**
     * With encoded = true the map values are sent as given, so callers must URL-encode them first;
     * the same holds for both send methods.
     */
    @POST(value = "http://vote.finportal.example/reply/upvote/{board}/{doc_id}")
    @FormUrlEncoded
    rx.Observable<Object> upvote(@Path(value = "board") String board, @Path(value = "doc_id") String doc_id, @FieldMap(encoded = true) Map<String, String> map);

    @POST(value = "http://discuss.finportal.example/api/jsonp/post/new/insert")
    @FormUrlEncoded
    rx.Observable<CommentSendResult> sendComment(@FieldMap(encoded = true) Map<String, String> map);

    /**
     * The document id goes into the path here, while the form map carries the other fields.
     */
    @POST(value = "http://discuss.finportal.example/api/v1/products/YOUR_PRODUCT_KEY/threads/{docId}/app/comments")
    @FormUrlEncoded
    rx.Observable<CommentSendResult> sendCommentNew(@Path(value = "docId") String docId, @FieldMap(encoded = true) Map<String, String> map);


}
