/*
 * Declares Retrofit endpoints for information items: adding and checking a transaction, adding,
 * deleting and listing favorites, fetching an information list and listing paid packages. Every
 * method returns an RxJava Observable, and each annotation carries a full URL.
 */
package com.netease.money.i.appservice.api;

import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.dao.Information;
import com.netease.money.i.main.info.favorite.modul.OKFavaItemPojo;
import com.netease.money.i.main.info.paid.pojo.SubcripInfo;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface InformationApi {
    @FormUrlEncoded
    @POST("https://i.money.163.com/app/api/transaction/add.json")
    Observable<Map<String,Object>> requestAddInformation(@Query("id") int id, @Query("note") String note, @Field("ursId") String accessToken,@Query("channelId") int channelId);
    /**
     * The id is taken as a String here, though the add call sends it as an int.
     */
    @GET("http://i.money.163.com/app/api/transaction/get.json")
    Observable<Map<String,Object>> requestCheckInformation(@Query("id") String id);
    //收藏
    @FormUrlEncoded
    @POST("http://i.money.163.com/app/api/user/favorite/add.json")
    Observable<StatusMsgData<Void>> reqInfoAddFav(@FieldMap Map<String, String> options);
    // 收藏
    @FormUrlEncoded
    @POST("http://i.money.163.com/app/api/user/favorite/delete.json")
    Observable<StatusMsgData<Void>> reqInfoDeleteFav(@FieldMap Map<String, String> options);
    //收藏
    @GET("http://i.money.163.com/app/api/user/favorite/list.json")
    Observable<OKFavaItemPojo> reqInfoFavorite(@Query("type") int type, @Query("timeStamp") String timeStamp);

    /**
     * Both path segments are filled from the arguments, and the raw options map adds extra query
     * parameters.
     */
    @GET("http://i.money.163.com/app/api/info/list/{versionNumber}/{type}.json")
    Observable<StatusMsgData<List<Information>>> getInformationList(@Path(value = "versionNumber") String versionNumber, @Path("type") int type, @QueryMap Map options);

    /**
     * Takes no parameters.
     */
    @GET("http://i.money.163.com/app/api/info/package/paid.json")
    Observable<StatusMsgData<List<SubcripInfo>>> reqMySubscripInfo();

}
