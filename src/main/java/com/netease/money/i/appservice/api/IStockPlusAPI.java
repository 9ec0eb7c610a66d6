/*
 * Declares, as a Retrofit interface, the HTTP calls for paid expert content: the user's tips and
 * unread counts, bought services, followed experts, expert lists and search, live history, and
 * payment through coin lists, orders, balance and coin payment. Every path is an absolute URL on
 * one of three hosts, so a Retrofit base URL plays no part in them. Each method returns an RxJava
 * Observable of a response envelope (StateMsg2, CodeData or StatusMsgData) wrapped around the
 * parsed payload.
 */
package com.netease.money.i.appservice.api;

import com.netease.money.datamodel.BaseDatas;
import com.netease.money.datamodel.CodeData;
import com.netease.money.datamodel.StateMsg2;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.main.live.pojo.ExpertTipInfo;
import com.netease.money.i.main.live.pojo.LiveHistoryInfo;
import com.netease.money.i.main.live.pojo.LiveHistoryWordInfo;
import com.netease.money.i.main.live.pojo.TipsListInfo;
import com.netease.money.i.main.live.pojo.TotalViewUnReadCountInfo;
import com.netease.money.i.main.person.pojo.GetCoinInfo;
import com.netease.money.i.main.person.pojo.list.FollowListInfo;
import com.netease.money.i.main.person.pojo.list.MyServiceLiveListInfo;
import com.netease.money.i.main.person.pojo.list.MyServiceTipsListInfo;
import com.netease.money.i.main.person.pojo.list.OrderListInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertListData;
import com.netease.money.i.stockplus.experts.pojo.ExpertListDataWithMessage;
import com.netease.money.i.stockplus.pay.pojo.VCoinInfoList;
import com.netease.money.i.stockplus.pay.pojo.WeixinPayInfo;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import java.util.Map;

import rx.Observable;

public interface IStockPlusAPI {

    public static final String TAG_CHANENL = "TAG_CHANENL";
    public static final String TAG_GOODS = "TAG_GOODS";

    public static final String ANDROID_DEVICE= "2";
    public static final String WEIXIN_PAY = "4";

    @GET("http://my.money.163.com/api/user/view/my_view_messages.json")
    Observable<StateMsg2<TipsListInfo>> getMyTips(@Query("pn") int pn, @Query("sort_type") int sort_type);

    /**
     * Shares its endpoint with reqMyServiceLiveList; goods_type picks what the server lists, while
     * the method picked fixes the parse type, so an answer here is always read as
     * MyServiceTipsListInfo.
     */
    @GET("http://my.money.163.com/api/user/service/my_service_list.json")
    Observable<StateMsg2<MyServiceTipsListInfo>> reqMyServiceTipsList(@Query("goods_type") int goods_type, @Query("ps") int ps, @Query("pn") int pn);

    @GET("http://my.money.163.com/api/user/service/my_service_list.json")
    Observable<StateMsg2<MyServiceLiveListInfo>> reqMyServiceLiveList(@Query("goods_type") int goods_type, @Query("ps") int ps, @Query("pn") int pn);

    @GET("http://my.money.163.com/api/user/view/get_my_view_by_id.json")
    Observable<StateMsg2<ExpertTipInfo>> getMyTipDetails(@Query("view_id") int view_id);

    @GET("http://my.money.163.com/api/user/view/get_total_view_unread_count.json")
    Observable<StateMsg2<TotalViewUnReadCountInfo>> getTotalViewUnReadCount();

    /**
     * Its query key is viewId in camel case, unlike view_id in getMyTipDetails, and its answer is
     * typed as TipsListInfo.
     */
    @GET("http://my.money.163.com/api/user/view/update_view_unread_count.json")
    Observable<StateMsg2<TipsListInfo>> getUpdateViewUnRead(@Query("viewId") int viewId);

    @GET("http://my.money.163.com/api/user/focus/my_focus_list.json")
    Observable<StateMsg2<FollowListInfo>> getMyFollow(@Query("pn") int pn);

    @GET("http://my.money.163.com/api/user/focus/my_focus_list_with_live.json")
    Observable<StateMsg2<FollowListInfo>> getMyFollow2(@Query("pn") int pn);


    /**
     * Each entry of the raw map is sent as one query parameter, so the caller supplies the keys;
     * unlike most calls here the answer comes in a CodeData envelope.
     */
    @GET("http://stock.163.com/api/expert_list_by_field.json")
    Observable<CodeData<ExpertListData>> reqExpertList(@QueryMap Map options);

    @GET("http://stock.163.com/api/get_expert_list_by_nickname.json")
    Observable<StateMsg2<ExpertListDataWithMessage>> reqExpertSearchList(@Query("search_key") String search_key, @Query("ps") int ps, @Query("pn") int pn);

    /**
     * getLiveHistoryWord calls the same endpoint but sends type in place of fee and parses items
     * as LiveHistoryWordInfo instead of LiveHistoryInfo.
     */
    @GET("http://stock.163.com/api/get_history_live_list.json")
    Observable<StateMsg2<BaseDatas<LiveHistoryInfo>>> getLiveHistory(@Query("experts_id") String experts_id, @Query("fee") int fee, @Query("ps") int ps, @Query("pn") int pn);

    @GET("http://stock.163.com/api/get_history_live_list.json")
    Observable<StateMsg2<BaseDatas<LiveHistoryWordInfo>>> getLiveHistoryWord(@Query("experts_id") String experts_id, @Query("type") int type, @Query("ps") int ps, @Query("pn") int pn);

    @GET("http://stock.163.com/api/get_views_by_expertid.json")
    Observable<StateMsg2<BaseDatas<ExpertTipInfo>>> getExpertTips(@Query("experts_id") String experts_id, @Query("ps") int ps, @Query("pn") int pn);

    @GET("http://pay.money.163.com/trade/andriod/get_vcoins.json")
    Observable<StatusMsgData<VCoinInfoList>> reqTradeCoinList();

    @GET("http://pay.money.163.com/api/trade/get_tradelist_by_uid.json")
    Observable<StateMsg2<OrderListInfo>> reqTradeOrderList(@Query("pn") int pn);

    /**
     * Form-encoded POST in which each map entry becomes one body field; reqTrade1KeyOrder below
     * takes the same kind of map and returns the same WeixinPayInfo payload from another endpoint.
     */
    @FormUrlEncoded
    @POST("http://pay.money.163.com/api/gateway/create_order.json")
    Observable<StatusMsgData<WeixinPayInfo>> reqTradeCreOrder(@FieldMap Map options);

    @FormUrlEncoded
    @POST("http://pay.money.163.com/api/gateway/onekey_create_order.json")
    Observable<StatusMsgData<WeixinPayInfo>> reqTrade1KeyOrder(@FieldMap Map options);

    @GET("http://pay.money.163.com/api/trade/get_account.json")
    Observable<StatusMsgData<GetCoinInfo>> reqCoinsCount();

    /**
     * The options go into the query string of a GET, and with a Void payload only the envelope's
     * status fields carry the outcome.
     */
    @GET("http://pay.money.163.com/api/trade/vcoin_quick_pay.json")
    Observable<StatusMsgData<Void>> reqVCoinPay(@QueryMap Map options);
}
