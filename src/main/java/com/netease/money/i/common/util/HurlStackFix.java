package com.netease.money.i.common.util;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP stack of the app's Volley queue: HurlStack with connections that are not kept alive,
 * so a connection the server has closed is never reused.
 */
public class HurlStackFix extends HurlStack {

    /**
     * Every connection of the queue is made here. The header is set before the connection is
     * opened, because HttpURLConnection rejects a request property once it is connected.
     */
    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        connection.setRequestProperty("Connection", "close");
        return connection;
    }
}
