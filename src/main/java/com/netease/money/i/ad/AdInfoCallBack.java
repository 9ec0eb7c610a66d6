/*
 * Receives the ad info loaded for each requested location, keyed by location string.
 */
package com.netease.money.i.ad;

import com.netease.ad.AdInfo;

import java.util.Map;

/**
 * MMA广告位加载结果的回调
 */
public interface AdInfoCallBack {

    public void onLoadAdInfo(Map<String, AdInfo> adInfoMap);
}
