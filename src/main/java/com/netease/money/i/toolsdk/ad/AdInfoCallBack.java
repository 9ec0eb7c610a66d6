/*
 * Receives loaded ads keyed by the location strings that were requested.
 */
package com.netease.money.i.toolsdk.ad;

import com.netease.ad.AdInfo;

import java.util.Map;

public interface AdInfoCallBack {
	void onLoadAdInfo(Map<String, AdInfo> info);
}
