/*
 * Retrofit service for live rooms, each call returned as an Rx Observable. It covers gift lists,
 * expert and CMS live info, gift rankings, chat history paging and sending chat messages.
 */
package com.netease.money.i.appservice.api;

import com.netease.money.datamodel.CodeData;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.main.live.pojo.ExpertLiveInfo;
import com.netease.money.i.main.live.pojo.GiftInfo;
import com.netease.money.i.main.live.pojo.NELiveIno;
import com.netease.money.i.main.live.pojo.RankInfo;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import java.util.ArrayList;
import java.util.Map;

import rx.Observable;

public interface ILiveAPI {

    @GET("http://live.finportal.example/api/get_gift_info.json")
    rx.Observable<StatusMsgData<ArrayList<GiftInfo>>> reqGiftList();

    /**
     * reqExpertLiveInfo4Expe, reqExpertLiveInfo4Live and reqHistoryLiveInfo4ExpeByLiveId all parse
     * into ExpertLiveInfo, but look it up by expert id, live id and history live id respectively.
     */
    @GET("http://live.finportal.example/api/get_expert_liveinfo.json")
    rx.Observable<StatusMsgData<ExpertLiveInfo>> reqExpertLiveInfo4Expe(@Query(value = "experts_id") String expid);

    @GET("http://live.finportal.example/api/get_liveinfo_by_lid.json")
    rx.Observable<StatusMsgData<ExpertLiveInfo>> reqExpertLiveInfo4Live(@Query(value = "lid") String lid);

    @GET("http://live.finportal.example/api/get_expert_history_liveinfo.json")
    rx.Observable<StatusMsgData<ExpertLiveInfo>> reqHistoryLiveInfo4ExpeByLiveId(@Query(value = "live_id") String liveId);

    @GET("http://app.finportal.example/app/api/info/v2/live.json")
    rx.Observable<StatusMsgData<NELiveIno>> requestCMSLiveInfo();

    @GET("http://live.finportal.example/api/get_gift_top_coins.json")
    rx.Observable<StatusMsgData<ArrayList<RankInfo>>> reqExpertRank(@Query(value = "experts_id") String experts_id);

    /**
     * The untyped map is added as query parameters as given; the reply is kept as a string for the
     * caller to parse.
     */
    @GET("http://talk.finportal-cdn.example/chat_log")
    rx.Observable<String> requestMoreChatInfo(@QueryMap Map pageInfo);

    /**
     * topicid goes in the query string, while the map goes in the form body.
     */
    @FormUrlEncoded
    @POST("http://talk.finportal-cdn.example/chat")
    rx.Observable<CodeData> requestSendComment(@Query(value = "topicid") String topicid,@FieldMap Map<String,String> map);
}
