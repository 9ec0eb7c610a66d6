package com.netease.ad.net;

import com.netease.ad.document.AdConfig;
import com.netease.ad.document.AdCounter;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.SendStatisticInfoReponse;
import com.netease.ad.tool.util;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends counted events to the statistics address: a POST of the JSON array of the events
 * ({"id","flight_id","show","click","download","startp"}), with the app, a time stamp and the
 * wrapped device data in the query. The server answers {"result":0} when it took them.
 */
public class SendStatisticInfoRequester extends FBHttpRequester {
    /**
     * Handed to the response, so the listener can tell which batch was answered.
     */
    private final String key;
    private final String body;

    public SendStatisticInfoRequester(String key, AdCounter.AdEvent[] events) {
        super(util.getURL(util.URL_STATISTIC) + "?app=" + util.encode(AdConfig.getAppID())
                + "&timestamp=" + util.encode(util.timeStamp())
                + "&uid=" + util.encode(AdConfig.getCollectIDs(AdConfig.ADID_STATICS)));
        this.key = key;
        // The body is fixed here, so later changes to the events are not sent. events must not be
        // null; an empty array sends [].
        JSONArray ja = new JSONArray();
        for (AdCounter.AdEvent e : events) {
            ja.put(e.toJSONObject());
        }
        body = ja.toString();
    }

    @Override
    protected AdResponse newResponse() {
        return new SendStatisticInfoReponse(key);
    }

    @Override
    protected HttpUriRequest makeRequest() {
        HttpPost post = new HttpPost(url);
        // ContentType.APPLICATION_JSON sends the body as UTF-8.
        post.setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
        return post;
    }

    @Override
    protected void onAnswer(HttpEntity entity, AdResponse r) throws Exception {
        // Only "result":0 counts as taken. A missing result counts as failed, and an answer that
        // is not JSON throws.
        r.iResult = new JSONObject(text(entity)).optInt("result", AdResponse.RESULT_FAILED);
    }
}
