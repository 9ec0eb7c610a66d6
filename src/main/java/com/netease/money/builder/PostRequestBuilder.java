/*
 * Turns the shared builder's url, tag and headers into a POST request.
 */
package com.netease.money.builder;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.Map;

/** A POST request: the parameters go as a url-encoded form. */
public class PostRequestBuilder extends OkRequestBuilder<PostRequestBuilder> {

    @Override
    public Request buildRequest() {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty field, so the pair becomes "key=".
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return newBuilder().url(url).post(form.build()).build();
    }
}
