package com.netease.money.parser;

import com.squareup.okhttp.Response;

import java.io.IOException;

/** Turns an OkHttp answer into a value. */
public abstract class OkBaseParser<T> {

    /**
     * Reads the body; IO failures go to the caller.
     */
    public abstract T parse(Response response) throws IOException;
}
