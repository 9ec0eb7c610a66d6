/*
 * Adds an OkHttp application interceptor to the shared client from
 * RestHttpClient.AsynHttpClientUtil, so the request doPost builds is recorded and answered with an
 * empty 200 without reaching the network. The test then checks the method and URL, and removes the
 * interceptor again.
 */
package com.netease.money.rest;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.netease.money.rest.handler.BaseApiHandler;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The shared client's requests, as they leave it (answered here, before the network). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestHttpClientTest {

    @Test
    public void doPostSendsAPost() throws Exception {
        final BlockingQueue<String> sent = new LinkedBlockingQueue<String>();
        // chain.proceed is never called, so the request ends here. It is recorded as "METHOD url"
        // in a blocking queue, so the test can wait for the call even if it runs on another
        // thread.
        Interceptor answer = new Interceptor() {
            @Override
            public Response intercept(Chain chain) {
                sent.add(chain.request().method() + " " + chain.request().urlString());
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(200).body(ResponseBody.create(null, "")).build();
            }
        };
        // The client is a singleton, so the interceptor stays on it for every later user until the
        // finally block removes it.
        OkHttpClient client = RestHttpClient.AsynHttpClientUtil.INSTANCE.getInstance();
        client.interceptors().add(answer);
        try {
            RestHttpClient.doPost(null, RuntimeEnvironment.getApplication(), "http://api.example/save",
                    new BaseApiHandler<Void, String>() {
                        @Override
                        protected String parseResponse(Response response) throws IOException {
                            // The body is the empty string the interceptor returns.
                            return response.body().string();
                        }

                        @Override
                        public void onNESuccess(String result) {
                        }

                        @Override
                        public void onNEFailure(Request request, IOException e) {
                        }
                    });
            // poll waits up to 10 seconds and gives null on a timeout, which fails the assertion.
            assertEquals("POST http://api.example/save", sent.poll(10, TimeUnit.SECONDS));
        } finally {
            client.interceptors().remove(answer);
        }
    }
}
