/*
 * Builds one Retrofit instance over a Gson that leaves HTML characters unescaped and creates two
 * service proxies from it, user-center and comment. Both proxies share its base address, RxJava
 * call adapter and HTTP client, and a lazily created single instance hands them out through
 * getters.
 */
package com.netease.money.i.appservice.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.money.i.appservice.api.ICommentAPI;
import com.netease.money.i.appservice.api.IUserCenterAPI;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class UserCenterClient {

    IUserCenterAPI userCenterAPI = null;
    /**
     * Set in the field initializer, which runs before the constructor body, so it is ready when
     * passed to GsonConverterFactory.
     */
    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    ICommentAPI iCommentAPI;

    private static UserCenterClient mInstance = null;

    private UserCenterClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://i.money.example/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(OkHttpBrowser.getClient())
                .build();
        userCenterAPI = retrofit.create(IUserCenterAPI.class);
        iCommentAPI = retrofit.create(ICommentAPI.class);
    }

    public static UserCenterClient getInstance() {
        if (mInstance == null) {
            synchronized (UserCenterClient.class) {
                if (mInstance == null) {
                    mInstance = new UserCenterClient();
                }
            }
        }
        return mInstance;
    }

    public IUserCenterAPI getUserCenterAPI() {
        return userCenterAPI;
    }

    public ICommentAPI getCommentAPI() {
        return iCommentAPI;
    }
}
