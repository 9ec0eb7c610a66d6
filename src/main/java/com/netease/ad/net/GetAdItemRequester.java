package com.netease.ad.net;

import com.netease.ad.AdManager;
import com.netease.ad.document.AdConfig;
import com.netease.ad.document.AdHttpConfig;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetAdItemResponse;
import com.netease.ad.tool.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Asks the ad server for the ads of a category and location: a GET of the ad address with the
 * controller's params, the app, the province and city, the platform, the SDK version, the channel,
 * the wrapped device data (uid) and the app's own GET params. An empty answer means no ads.
 */
public class GetAdItemRequester extends FBHttpRequester {

    public GetAdItemRequester(HashMap<String, String> params) {
        super(makeUrl(params));
    }

    private static String makeUrl(HashMap<String, String> params) {
        // A copy, so the controller's map is left unchanged. The app's params override the
        // controller's of the same name, and the SDK's fixed keys put below override both.
        HashMap<String, String> q = new HashMap<String, String>(params);
        HashMap<String, String> extra = AdHttpConfig.getParams();
        if (extra != null) {
            q.putAll(extra);
        }
        q.put("app", AdConfig.getAppID());
        q.put("province", AdConfig.curProvince);
        q.put("city", AdConfig.curCity);
        q.put("platform", AdConfig.platform);
        q.put("sdk_ver", AdManager.getSDKVersion());
        q.put("channel", AdConfig.getChannel());
        // Taken when the requester is made, not when it runs.
        q.put("timestamp", "" + util.timeStamp());
        q.put("uid", AdConfig.getCollectIDs(AdConfig.ADID_REQ));
        StringBuilder sb = new StringBuilder(util.getURL(util.URL_AD));
        // Parameters come in HashMap order, e.g. {a=1, b=2} gives ?a=1&b=2 or ?b=2&a=1.
        char sep = '?';
        for (Map.Entry<String, String> e : q.entrySet()) {
            sb.append(sep).append(util.encode(e.getKey())).append('=').append(util.encode(e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    @Override
    protected AdResponse newResponse() {
        return new GetAdItemResponse();
    }

    @Override
    protected void onAnswer(HttpEntity entity, AdResponse r) throws Exception {
        // A blank answer parses as {}, which means no ads. Other text that is not JSON throws, and
        // the request fails.
        String body = text(entity).trim();
        ((GetAdItemResponse) r).parse(new JSONObject(body.length() == 0 ? "{}" : body));
    }
}
