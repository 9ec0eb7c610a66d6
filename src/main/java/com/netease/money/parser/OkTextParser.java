/*
 * Reads an OkHttp response body as text when the status is 2xx, and returns null for any other
 * status.
 */
package com.netease.money.parser;

import com.squareup.okhttp.Response;

import java.io.IOException;

public class OkTextParser extends OkBaseParser<String> {

    @Override
    public String parse(Response response) throws IOException {
        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            return null;
        }
    }
}
