/*
 * Callbacks for a parsed response: one each for a JSON object, a JSON array or plain text, plus
 * one for failure.
 */
package com.netease.money.i.rest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App Data Response 返回接口
 * 
 */
public interface IResponseListener {

    void onSuccess(JSONObject response);

    void onSuccess(String response);

    void onSuccess(JSONArray response);

    void onFailure(Exception exception);
}
