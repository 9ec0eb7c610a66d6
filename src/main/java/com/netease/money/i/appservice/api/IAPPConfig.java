/*
 * Retrofit service for app-level requests: a fixed version-check endpoint, plus two calls that
 * take a full URL at call time and return the raw body or a string.
 */
package com.netease.money.i.appservice.api;

import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.main.setting.APPInfo;
import com.squareup.okhttp.ResponseBody;

import retrofit.http.GET;
import retrofit.http.Url;

import rx.Observable;

public interface IAPPConfig {
	@GET("http://app.finportal.example/app/api/version/android.json")
	Observable<StatusMsgData<APPInfo>> loadVersionUpdate();

	@GET
	Observable<ResponseBody> downLoad(@Url String url);

	@GET
	Observable<String> reqString(@Url String url);

}
