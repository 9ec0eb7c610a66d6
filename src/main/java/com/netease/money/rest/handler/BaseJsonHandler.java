/*
 * Gives JSON-typed handlers default hooks: parsing yields null here and the success and failure
 * callbacks do nothing, so subclasses override what they need.
 */
package com.netease.money.rest.handler;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

public class BaseJsonHandler extends BaseApiHandler<String, JSONObject> {
    @Override
    protected JSONObject parseResponse(Response response) {
        return null;
    }

    @Override
    public void onNESuccess(JSONObject result) {

    }

    @Override
    public void onNEFailure(Request request, IOException e) {

    }
}
