package com.netease.money.i.appservice.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.money.i.appservice.api.IAPPConfig;
import com.netease.money.i.appservice.api.IImoneyAPI;
import com.netease.money.i.appservice.api.ILiveAPI;
import com.netease.money.i.appservice.api.IStockApi;
import com.netease.money.i.appservice.api.InformationApi;
import com.netease.money.i.common.api.StockAPISerializer;
import com.netease.money.i.dao.StockAPI;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class ImoneyClient {
    private static ImoneyClient mInstance = null;
    IImoneyAPI imoneyAPI = null;
    private IStockApi stockApi;
    Retrofit retrofit;
    ILiveAPI liveAPI;
    private InformationApi informationApi;
    IAPPConfig iAppConfig = null;

    GsonBuilder gsonBuilder = new GsonBuilder();


    private ImoneyClient() {

        gsonBuilder.registerTypeAdapter(StockAPI.class, new StockAPISerializer()).disableHtmlEscaping();
        Gson gson = gsonBuilder.create();
        retrofit = new Retrofit.Builder()
                .baseUrl("http://i.money.163.com/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(OkHttpBrowser.getClient())
                .build();
        imoneyAPI = retrofit.create(IImoneyAPI.class);
        liveAPI = retrofit.create(ILiveAPI.class);
        informationApi = retrofit.create(InformationApi.class);
        iAppConfig = retrofit.create(IAPPConfig.class);
    }

    public static ImoneyClient getInstance() {
        if (mInstance == null) {
            synchronized (ImoneyClient.class) {
                if (mInstance == null) {
                    mInstance = new ImoneyClient();
                }
            }
        }
        return mInstance;
    }

    public IImoneyAPI getImoneyAPI() {
        return imoneyAPI;
    }

    public ILiveAPI getLiveAPI() {
        return liveAPI;
    }

    public InformationApi getInformationApi() {
        return informationApi;
    }

    public IStockApi getStockApi() {
        if (stockApi == null) {
            stockApi = retrofit.create(IStockApi.class);
        }
        return stockApi;
    }

    public IAPPConfig getConfigAPI() {
        return iAppConfig;
    }
}
