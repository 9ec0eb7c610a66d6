/*
 * No-op base for JSON listeners that bridges Volley's error and response callbacks to onFailure
 * and onFinish.
 */
package com.netease.money.i.rest;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.money.i.common.util.request.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestJsonResponseListener extends BaseRequest.OnResListener<String> implements IResponseListener {

    public RestJsonResponseListener() {
    }

    @Override
    public void onSuccess(JSONArray response) {
    }

    @Override
    public void onSuccess(JSONObject response) {
    }

    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onFailure(Exception exception) {
    }

    @Override
    public Response<String> parseRespone(NetworkResponse response) {
        return null;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Volley errors reach onFailure as exceptions, followed by onFinish.
        onFailure(error);
        onFinish();
    }

    @Override
    public void onResponse(String response) {
        // A successful string response only signals onFinish here; the JSON callbacks are driven
        // by RestJsonRequest.deliverResponse.
        onFinish();
    }

    protected void onFinish() {
    }

    /** 自己处理数据，如返回值无统一结构，需要在此拦截，返回是否需要继续默认逻辑处理 */
    public boolean onDisposeResponse(String response) {
        // Returning true makes RestJsonRequest skip its parsing and the onFinish call.
        return false;
    }
}
