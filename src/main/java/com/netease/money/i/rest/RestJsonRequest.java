/*
 * A Volley request that decodes the body as text with a chosen charset, parses it as JSON and
 * routes the result to a RestJsonResponseListener. Constructors either fold the params into the
 * URL or, for POST, keep them as form fields returned by getParams; one variant attaches the
 * account cookie. deliverResponse first lets the listener take over the raw body through
 * onDisposeResponse. Otherwise it sends the text, then the typed JSON result or a failure, and
 * finally onFinish.
 */
package com.netease.money.i.rest;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.netease.money.NEException;
import com.netease.money.NEException.ExpType;
import com.netease.money.i.common.util.request.BaseRequest;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * url json param form
 * 
 */
public class RestJsonRequest extends BaseRequest<String> {

    public static String DEFAULT_PARAMS_ENCODING = "utf-8";
    /**
     * Set only for POST, where getParams sends it as the form body.
     */
    RequestParams mRequestParams;

    private RestJsonResponseListener mListener;

    /**
     * Charset for decoding the response body. Only the last constructor changes it, and it also
     * encodes that constructor's query string.
     */
    private String chatSet = DEFAULT_PARAMS_ENCODING;

    /**
     * Never reassigned, so a response that parses to a plain string always ends in onFailure.
     */
    private boolean useRFC5179CompatibilityMode = true;

    public RestJsonRequest(int method, String url, RequestParams params, RestJsonResponseListener listener) {
        super(method, RestJsonUtils.getUrlWithQueryString(method, url, params, DEFAULT_PARAMS_ENCODING), listener);
        if (method == Method.POST) {
            mRequestParams = params;
        }
        this.mListener = listener;
    }

    public RestJsonRequest(int method, Context context, String url, boolean isNeedCookie, RequestParams params,
      RestJsonResponseListener listener) {
        this(method, context, url, isNeedCookie, null, params, listener);
    }

    public RestJsonRequest(int method, Context context, String url, boolean isNeedCookie, String tag,
      RequestParams params, RestJsonResponseListener listener) {
        // This variant passes the URL unchanged, so params are not added to the query string for
        // non-POST methods.
        super(method, context, url, null, null, listener);
        if (method == Method.POST) {
            mRequestParams = params;
        }
        setTag(tag);
        // A map is ensured before the optional Cookie header is put into it.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        if (isNeedCookie) {
            String cookie = AccountModel.getCookie();
            if (StringUtils.hasText(cookie)) {
                headers.put("Cookie", cookie);
            }
        }
        LayzLog.i("url = %s", url);
        this.mListener = listener;
    }

    public RestJsonRequest(int method, String url, RequestParams params, Map<String, String> headers,
      RestJsonResponseListener listener) {
        super(method, RestJsonUtils.getUrlWithQueryString(method, url, params, DEFAULT_PARAMS_ENCODING), listener);
        if (method == Method.POST) {
            mRequestParams = params;
        }
        // The caller's map replaces any headers set by the parent constructor.
        this.headers = headers;
        LayzLog.i("url = %s", url);
        this.mListener = listener;
    }

    public RestJsonRequest(int method, String url, RequestParams params, RestJsonResponseListener listener,
      String chatSet) {
        super(method, RestJsonUtils.getUrlWithQueryString(method, url, params, chatSet), listener);
        if (method == Method.POST) {
            mRequestParams = params;
        }
        this.chatSet = chatSet;
        LayzLog.i("url = %s", url);
        this.mListener = listener;
    }

    public String getChatSet() {
        // Falls back to utf-8 when a null or empty charset was given.
        return TextUtils.isEmpty(chatSet) ? DEFAULT_PARAMS_ENCODING : chatSet;
    }

    @Override
    protected void deliverResponse(String response) {
        try {
            // A listener returning true owns the response: no parsing, callbacks or onFinish
            // happen here.
            if (mListener != null && mListener.onDisposeResponse(response)) {

            } else {
                if (StringUtils.hasText(response)) {
                    Object jsonObj = RestJsonUtils.parseResponse(response, useRFC5179CompatibilityMode);
                    LayzLog.v("deliverResponse  %s", response);
                    // For any non-empty body, the raw-text onSuccess fires before the typed
                    // callback, so listeners see two success calls.
                    if (StringUtils.hasText(response)) {
                        onSuccess(response);
                    }
                    if (jsonObj instanceof JSONObject) {
                        onSuccess((JSONObject) jsonObj);
                    } else if (jsonObj instanceof JSONArray) {
                        onSuccess((JSONArray) jsonObj);
                    } else if (jsonObj instanceof String) {
                        // With the mode on, a body that parses to a String is reported as a
                        // failure rather than delivered as text.
                        if (useRFC5179CompatibilityMode) {//默认为true
                            onFailure(new NEException("", ExpType.Other));
                        } else {
                            onSuccess((String) jsonObj);
                        }
                    } else {
                        onFailure(new NEException(ExpType.Other));
                    }
                } else {
                    // A body without text fails with ERROR_EMPTY_RESPONE, and onFinish still
                    // follows.
                    onFailure(new NEException("", ExpType.ERROR_EMPTY_RESPONE));
                }
                onLoadFinish();
            }
        } catch (JSONException e) {
            String errorMsg = "parse response error " + response;
            // A parse error becomes a generic failure and still ends with onFinish.
            onFailure(new NEException(ExpType.Other));
            onLoadFinish();
        }
    };

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with chatSet; an unknown charset name falls back to the platform default.
            parsed = new String(response.data, chatSet);
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, getCacheEntry(response));
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Only POST with stored params supplies form fields; otherwise the parent's params are
        // used.
        if (getMethod() == Method.POST && mRequestParams != null) {
            return mRequestParams.getUrlParams();
        }

        return super.getParams();
    }

    protected void onSuccess(JSONArray array) {
        if (mListener != null) {
            mListener.onSuccess(array);
        }
    }

    protected void onSuccess(JSONObject object) {
        if (mListener != null) {
            mListener.onSuccess(object);
        }
    }

    protected void onSuccess(String body) {
        if (mListener != null) {
            mListener.onSuccess(body);
        }
    }

    protected void onFailure(Exception exception) {
        if (mListener != null) {
            mListener.onFailure(exception);
        }
    }

    protected void onLoadFinish() {
        if (mListener != null) {
            mListener.onFinish();
        }
    }
}
