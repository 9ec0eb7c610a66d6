/*
 * Filled by parse from one JSON answer of the ad server. Before parse runs, the getters return an
 * empty item array, zero times and an empty hash.
 */
package com.netease.ad.response;

import com.netease.ad.document.AdItem;
import com.netease.ad.util.AdUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad server's answer to an ad request:
 * {"result":0, "next_time":seconds, "rolls_cnt":n, "ad_hash":"...", "ads":[item, ...]},
 * each item in the form AdUtil.fromJSON reads.
 */
public class GetAdItemResponse extends AdResponse {
    private AdItem[] adItem = new AdItem[0];
    private long nextTime;
    private int rollsCnt;
    private String adHash = "";

    public GetAdItemResponse() {
        super(TYPE_AD_ITEM);
    }

    public void parse(JSONObject jo) throws JSONException {
        // A missing "result" counts as RESULT_OK.
        iResult = jo.optInt("result", RESULT_OK);
        nextTime = jo.optLong("next_time");
        rollsCnt = jo.optInt("rolls_cnt");
        adHash = jo.optString("ad_hash");
        JSONArray ads = jo.optJSONArray("ads");
        // Without an "ads" array the item array has length 0, so the loop below never reads the
        // null ads.
        adItem = new AdItem[ads == null ? 0 : ads.length()];
        for (int i = 0; i < adItem.length; i++) {
            // fromJSON throws when an item has no "id". parse then stops with the fields above
            // already replaced and the later slots of adItem left null.
            adItem[i] = AdUtil.fromJSON(ads.getJSONObject(i));
        }
    }

    public AdItem[] getAdItem() {
        return adItem;
    }

    public long getNextTime() {
        return nextTime;
    }

    public int getRollsCnt() {
        return rollsCnt;
    }

    public String getAdHash() {
        return adHash;
    }
}
