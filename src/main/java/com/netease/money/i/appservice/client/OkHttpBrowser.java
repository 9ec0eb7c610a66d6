/*
 * Holds the single OkHttp client that both Retrofit clients here build on, with an interceptor
 * adding app headers and the login cookie, a Stetho network interceptor, a process-wide cookie
 * manager and 15-second timeouts.
 */
package com.netease.money.i.appservice.client;

import com.facebook.stetho.okhttp.StethoInterceptor;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.rest.RestHeader;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

public class OkHttpBrowser  {

    private static OkHttpBrowser mInstance = null;
    OkHttpClient client = new OkHttpClient();

    /**
     * Added as an application interceptor, it puts User-Agent and Referer on every request and
     * adds the account Cookie only while the account reports being logged in; the values are read
     * per request, so a login or logout applies to later calls.
     */
    public static Interceptor preFixInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();

            Request.Builder builder = originalRequest.newBuilder()
                    .addHeader("User-Agent", RestHeader.getCustomUA(IMoneyApp.getInstance()))
                    .addHeader("Referer", "http://i.money.163.com/");

            if (AccountModel.isLogged()) {
                builder.addHeader("Cookie", AccountModel.getCookie());
            }
            Request requestWithHeaders = builder.build();
            return chain.proceed(requestWithHeaders);
        }
    };

    private OkHttpBrowser() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        logging.setLevel(level);
        client.interceptors().add(preFixInterceptor);
        client.networkInterceptors().add(new StethoInterceptor());
        setCookie();
    }


    public static OkHttpBrowser getInstance() {
        if (mInstance == null) {

            synchronized (OkHttpBrowser.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpBrowser();
                }
            }
        }

        // The three 15-second timeouts are applied again on every getInstance call, not only when
        // the client is built.
        mInstance.client.setConnectTimeout(15, TimeUnit.SECONDS);
        mInstance.client.setReadTimeout(15, TimeUnit.SECONDS);
        mInstance.client.setWriteTimeout(15, TimeUnit.SECONDS);
        return mInstance;
    }

    public static OkHttpClient getClient() {
        return getInstance().client;
    }


    /**
     * Installs the manager as the JVM-wide default CookieHandler as well as the client's,
     * accepting all cookies, so cookies set by responses are stored and sent back on later
     * requests next to the interceptor's Cookie header.
     */
    private void setCookie() {
        CookieManager myCookieManager = new CookieManager();
        CookieHandler.setDefault(myCookieManager);
        myCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        client.setCookieHandler(myCookieManager);
    }
}
