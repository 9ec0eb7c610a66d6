/*
 * Asks the ad server for the phone's province and city, sending only the app id.
 */
package com.netease.ad.net;

import com.netease.ad.document.AdConfig;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetCityResponse;
import com.netease.ad.tool.util;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Asks the ad server where the phone is, by the address it calls from.
 */
public class GetCurCityRequester extends FBHttpRequester {

    public GetCurCityRequester() {
        super(util.getURL(util.URL_CITY) + "?app=" + util.encode(AdConfig.getAppID()));
    }

    @Override
    protected AdResponse newResponse() {
        return new GetCityResponse();
    }

    @Override
    protected void onAnswer(HttpEntity entity, AdResponse r) throws Exception {
        JSONObject jo = new JSONObject(text(entity));
        // A missing "result" counts as success and a missing province or city becomes null; an
        // answer that is not JSON throws, which the base class marks failed.
        r.iResult = jo.optInt("result", AdResponse.RESULT_OK);
        ((GetCityResponse) r).set(jo.optString("province", null), jo.optString("city", null));
    }
}
