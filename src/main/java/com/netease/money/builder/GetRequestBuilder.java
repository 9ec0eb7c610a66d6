/*
 * Builds a GET request by appending the encoded parameters to the url's query and keeping any
 * fragment at the end.
 */
package com.netease.money.builder;

import android.net.Uri;

import com.squareup.okhttp.Request;

import java.util.Map;

/** A GET request: the parameters go into the url's query. */
public class GetRequestBuilder extends OkRequestBuilder<GetRequestBuilder> {

    @Override
    public Request buildRequest() {
        return newBuilder().url(appendParams(url, params)).get().build();
    }

    static String appendParams(String url, Map<String, String> params) {
        if (params.isEmpty()) {
            return url;
        }
        int hash = url.indexOf('#');
        String fragment = hash < 0 ? "" : url.substring(hash);
        url = hash < 0 ? url : url.substring(0, hash);
        StringBuilder sb = new StringBuilder(url);
        // A url ending in ? or & gets no separator before the first pair, another query gets &,
        // and a null value is written as "key=".
        char separator = url.indexOf('?') < 0 ? '?' : (url.endsWith("?") || url.endsWith("&") ? 0 : '&');
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (separator != 0) {
                sb.append(separator);
            }
            sb.append(Uri.encode(entry.getKey())).append('=')
                    .append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
            separator = '&';
        }
        return sb.append(fragment).toString();
    }
}
