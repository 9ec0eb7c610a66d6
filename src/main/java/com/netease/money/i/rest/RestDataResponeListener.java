/*
 * Unwraps the status/data envelope of a JSON response and routes it to onLoadData, onLoadDatas or
 * onEmpty. Object results, errors and failures are dropped once the owning fragment or activity is
 * gone.
 */
package com.netease.money.i.rest;

import com.android.volley.VolleyError;
import com.netease.money.base.BaseActivity;
import com.netease.money.base.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestDataResponeListener extends RestJsonResponseListener {

    private BaseFragment fragment;
    private BaseActivity activity;

    public RestDataResponeListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public RestDataResponeListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!isDestroyed()) {
            super.onErrorResponse(error);
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (!isDestroyed()) {
            super.onSuccess(response);
            // onFinish runs before the data callbacks. It also runs when status is non-zero, which
            // triggers no data callback.
            onFinish();
            if (response != null) {
                int status = response.optInt("status");
                response.optString("msg");
                Object data = response.opt("data");
                // optInt yields 0 when status is absent, so a response without it is treated as
                // success.
                if (status == 0) {
                    if (data != null && data instanceof JSONObject) {
                        onLoadData((JSONObject) data);
                    } else if (data != null && data instanceof JSONArray) {
                        JSONArray array = (JSONArray) data;
                        // An empty array goes to onEmpty, like a missing or non-container data
                        // field; [1,2] would go to onLoadDatas.
                        if (array.length() == 0) {
                            onEmpty();
                        } else {
                            onLoadDatas(array);
                        }
                    } else {
                        onEmpty();
                    }
                }
            }
        }
    }

    private boolean isDestroyed() {
        // With the fragment constructor, activity is null, so the result depends on
        // BaseFragment.isAcitive alone.
        if (!BaseFragment.isAcitive(fragment) && (activity == null || activity.isDestroyed)) {
            return true;
        }
        return false;
    }

    @Override
    public void onFailure(Exception exception) {
        if (!isDestroyed()) {
            super.onFailure(exception);
            onFinish();
        }
    }

    protected void onLoadData(JSONObject data) {
    }

    protected void onLoadDatas(JSONArray datas) {
    }

    protected void onEmpty() {
    }
}
