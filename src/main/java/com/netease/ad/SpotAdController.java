package com.netease.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.ad.document.AdItem;
import com.netease.ad.response.GetAdItemResponse;
import com.netease.ad.util.AdUtil;

/**
 * The one controller of the spot (interstitial) slot. The last ad the server gave it is also kept
 * in the SDK's preferences (DATA_SPOT_AD), so getAd has an ad at once on the next start, before
 * the server has answered; AdManager.clearADCache forgets it.
 */
public class SpotAdController extends AdController {
    private static SpotAdController instance;

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized SpotAdController getInstance() {
        if (instance == null) {
            instance = new SpotAdController();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AdManager.getInstance().getContent().getSharedPreferences(AdManager.PREFERENCES_PATH, Context.MODE_PRIVATE);
    }

    @Override
    protected void parseAdResponce(GetAdItemResponse response) {
        super.parseAdResponce(response);
        AdItem[] items = response.getAdItem();
        // Only the first ad is kept. An answer with no ads stores "", which replaces the earlier
        // one; apply writes in the background.
        prefs().edit().putString(DATA_SPOT_AD,
                items != null && items.length > 0 ? AdUtil.toJson(items[0]) : "").apply();
    }

    @Override
    public AdInfo getAd() {
        AdInfo ai = super.getAd();
        // The stored ad is used only when the base gives none and the cache is empty, not when
        // cached ads merely cannot be shown.
        if (ai == null && getCache().isEmpty()) {
            ai = AdInfo.toAdInfo(prefs().getString(DATA_SPOT_AD, ""));
        }
        return ai;
    }
}
