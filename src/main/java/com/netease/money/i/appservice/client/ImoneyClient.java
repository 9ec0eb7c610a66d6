/*
 * Keeps one lazily created Retrofit instance on the i.money.163.com base URL and hands out the API
 * proxies built from it. Responses are converted first by a factory that returns the raw body text
 * for String return types, then by Gson with a custom serializer for StockAPI, and all traffic
 * goes through the shared OkHttp client. Four proxies are made in the constructor, while the stock
 * API is made on first request.
 */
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
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit.Converter;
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
                .addConverterFactory(new Converter.Factory() {
                    // a String answer is handed over as its text
                    @Override
                    public Converter<ResponseBody, ?> fromResponseBody(Type type, Annotation[] annotations) {
                        // Returning null declines every non-String type, so Retrofit moves on to
                        // the Gson factory added next; the order of the two addConverterFactory
                        // calls is what lets String win.
                        return type != String.class ? null : new Converter<ResponseBody, String>() {
                            @Override
                            public String convert(ResponseBody body) throws IOException {
                                return body.string();
                            }
                        };
                    }
                })
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(OkHttpBrowser.getClient())
                .build();
        imoneyAPI = retrofit.create(IImoneyAPI.class);
        liveAPI = retrofit.create(ILiveAPI.class);
        informationApi = retrofit.create(InformationApi.class);
        iAppConfig = retrofit.create(IAPPConfig.class);
    }

    /**
     * Double-checked: the unlocked test skips the lock once the instance exists, and the second
     * test inside the lock stops two threads that both saw null from building two clients.
     */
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

    /**
     * Created on the first call and kept in the field, so later calls return the same proxy.
     */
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
