/*
 * Retrofit service for the user's stock list, quotes, alerts, push settings and account data,
 * spread over several hosts. Each method returns an Rx Observable. Responses are parsed into
 * StatusMsgData wrappers, StateMsg2, typed maps or raw string-to-object maps.
 */
package com.netease.money.i.appservice.api;

import com.netease.money.datamodel.StateMsg2;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.main.person.pojo.UserInfo;
import com.netease.money.i.main.person.pojo.list.FollowListInfo;
import com.netease.money.i.stock.alert.model.Alert;
import com.netease.money.i.toolsdk.push.model.BindPushModel;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface IImoneyAPI {

    /**
     * The query string is fixed, so every call asks for size 1000 with v=2 and takes no arguments.
     */
    @GET("http://app.finportal.example/app/i/stock/list.json?size=1000&v=2")
    Observable<StatusMsgData<List<StockInfo>>> getAllImoneyStock();

    /**
     * code fills the last path segment; the reply is a map keyed by string, with each value parsed
     * as a StockAPI.
     */
    @GET("http://feed.finportal-cdn.example/data/feed/{code}")
    Observable<Map<String, StockAPI>> getStockAPIInfo(@Path(value = "code") String code);

    @GET("http://feed.finportal-cdn.example/data/feed/RANK_SC_PLATE_HANGYE_ALL")
    Observable<Map<String, Object>> requestAllPlate();

    @GET("http://app.finportal.example/app/api/push/signature.json")
    Observable<StatusMsgData<BindPushModel>> reqBindPush(@Query(value = "token") String pushtoken);

    /**
     * Map values are posted without further encoding because of encoded = true, so callers encode
     * them.
     */
    @FormUrlEncoded
    @POST("http://app.finportal.example/app/i/alert/set.json")
    Observable<StatusMsgData<List<Alert>>> reqSetAlert(@FieldMap(encoded = true) Map<String, String> map);

    /**
     * code is joined with the fixed suffix _jjjz inside one path segment.
     */
    @GET("http://market.finportal.example/app/fund/{code}_jjjz.json")
    Observable<Map<String, Object>> requestFundInsideBasicData(@Path(value = "code") String code);

    /**
     * marketUrl picks the directory and code the file name before .json.
     */
    @GET("http://market.finportal.example/app/{marketUrl}/{code}.json")
    Observable<Map<String, Object>> requestBasicData(@Path(value = "marketUrl") String marketUrl, @Path(value = "code") String code);

    @GET("http://app.finportal.example/app/i/stock/otherUser_list.json")
    Observable<StatusMsgData<List<StockInfo>>> requestUserStockList(@Query(value = "userId") String userId, @Query(value = "v") String v);

    /**
     * All five flags are sent as strings, so the caller chooses their textual form.
     */
    @GET("http://app.finportal.example/app/api/user/setPush.json")
    Observable<StatusMsgData<String>> reqPushSetting(@Query(value = "token") String pushteken, @Query(value = "subscriptPush") String isSubscriptOpen, @Query(value = "freePush") String isFreeOpen, @Query(value = "livePush") String isLiveOpen, @Query(value = "viewPush") String isViewPushOpen);

    @GET("http://account.finportal.example/api/user/focus/my_focus_list.json?ps=1")
    Observable<StateMsg2<FollowListInfo>> requestMyFollowExpertCount();

    @GET("http://mobile.finportal.example/stock/service/plate.json")
    Observable<Map<String, Object>> requestPlateStockList(@Query(value = "count") int count, @Query(value = "plateid") String plateid);

    /**
     * sid becomes the whole Cookie header value, so it must already be formatted as cookie pairs.
     */
    @POST("http://account.finportal.example/api/user/user/get_user_info.json")
    Observable<StatusMsgData<UserInfo>> getUserInfo(@Query(value = "source") int source, @Query(value = "app") int app,@Header(value = "Cookie") String sid);

    /**
     * updateUserInfo, updateNickName and updateAvator hit the same endpoint and differ only in
     * which of nick_name and image_url they send.
     */
    @GET("http://account.finportal.example/api/user/user/update_user_by_uid.json")
    Observable<StatusMsgData<UserInfo>> updateUserInfo(@Query(value = "nick_name") String nick_name, @Query(value = "image_url") String image_url);

    /**
     * Posted with query parameters and no body, carrying the session in the Cookie header as
     * getUserInfo does.
     */
    @POST("http://app.finportal.example/app/api/user/login.json")
    Observable<Map<String, Object>> loginNotify(@Query(value = "deviceId") String deviceId, @Header(value = "Cookie") String sid);

    @POST("http://account.finportal.example/api/user/mobile/short_message_send.json")
    Observable<StatusMsgData<String>> getShortMessage(@Query(value = "bind_flag") int bind_flag, @Query(value = "mobile_no") String mobile_no);

    @GET("http://account.finportal.example/api/user/user/update_user_by_uid.json")
    Observable<StatusMsgData<UserInfo>> updateNickName(@Query(value = "nick_name") String name);

    @GET("http://account.finportal.example/api/user/user/update_user_by_uid.json")
    Observable<StatusMsgData<UserInfo>> updateAvator(@Query(value = "image_url") String avator);

    /**
     * deleteStockInfo, followStockInfo and syncStockInfo each post one form field named code and
     * return the raw parsed map.
     */
    @FormUrlEncoded
    @POST("http://app.finportal.example/app/i/stock/delete.json")
    Observable<Map<String,Object>> deleteStockInfo(@Field(value = "code") String code);

    @FormUrlEncoded
    @POST("http://app.finportal.example/app/i/stock/follow.json")
    Observable<Map<String,Object>> followStockInfo(@Field(value = "code") String code);

    @FormUrlEncoded
    @POST("http://app.finportal.example/app/i/stock/sync.json")
    Observable<Map<String,Object>> syncStockInfo(@Field(value = "code") String code);

}
