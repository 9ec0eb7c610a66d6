/*
 * Retrofit interface for user-center calls that read the profile, change the nickname, upload an
 * avatar image and set the avatar; all but the upload are marked deprecated, and each returns an
 * RxJava Observable.
 */
package com.netease.money.i.appservice.api;

import com.netease.money.datamodel.CodeData;
import com.netease.money.i.main.person.pojo.PersonalInfo;
import com.squareup.okhttp.RequestBody;

import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;

import java.util.Map;

import rx.Observable;

public interface IUserCenterAPI {
    @POST("http://c.3g.163.com/uc/api/visitor/v2/profile")
    @Headers({"Content-Type: application/json"})
    @Deprecated
    Observable<PersonalInfo> getUserInfo(@Body String username);

    @POST("http://c.3g.163.com/uc/api/visitor/nick")
    @Deprecated
    Observable<CodeData> requestUpdateNickname(@Body String json);

    @Multipart
    @POST("http://m.163.com/api/comments/uploadImg")
    Observable<Map<String,Object>> upLoadAvator(@Part("img\"; filename=\"avatar.png\" ") RequestBody body);

    @POST("http://c.3g.163.com/uc/api/visitor/head")
    @Headers("Content-Type: text/plain; charset=ISO-8859-1")
    @Deprecated
    Observable<Map<String, Object>> updateAvator(@Body String argsUrlencoded);
}
