/*
 * A lazily built singleton around a Retrofit client for the live server. getInstance creates it
 * once, and getLiveAPI hands out the Retrofit-generated LiveAPI. Its reqLiveUsrCount returns an
 * RxJava Observable that yields a room's user count, parsed by Gson.
 */
package com.netease.money.i.live.rest;

import com.netease.money.i.appservice.client.OkHttpBrowser;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.main.info.pojo.UserCount;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;
import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

/**
 * Client of the text live server (Constants.LIVE_HOST): the number of users in a room.
 */
public class LiveClient {

    public interface LiveAPI {
        /**
         * Retrofit puts roomId into the matching {roomId} segment of LIVE_UERCOUNT_URL; nothing is
         * sent until the Observable is subscribed.
         */
        @GET(Constants.LIVE_UERCOUNT_URL)
        Observable<UserCount> reqLiveUsrCount(@Path("roomId") String roomId);
    }

    private static LiveClient mInstance;
    private final LiveAPI liveAPI;

    private LiveClient() {
        // Requests use the app's shared OkHttp client from OkHttpBrowser, and relative endpoint
        // paths resolve under LIVE_HOST plus a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.LIVE_HOST + "/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(OkHttpBrowser.getClient())
                .build();
        liveAPI = retrofit.create(LiveAPI.class);
    }

    /**
     * Synchronized, so two threads calling this first at the same time still create only one
     * client.
     */
    public static synchronized LiveClient getInstance() {
        if (mInstance == null) {
            mInstance = new LiveClient();
        }
        return mInstance;
    }

    public LiveAPI getLiveAPI() {
        return liveAPI;
    }
}
