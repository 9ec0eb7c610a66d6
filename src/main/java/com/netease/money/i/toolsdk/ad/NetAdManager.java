/*
 * Sets up the ad SDK and requests ads for a category and several locations. init must run before
 * getInstance, which throws until then. getAdInof is static and goes straight through the
 * AdManager singleton. Results arrive through AdInfoCallBack as one map per controller update.
 */
package com.netease.money.i.toolsdk.ad;

import android.content.Context;

import com.netease.ad.AdController;
import com.netease.ad.AdInfo;
import com.netease.ad.AdManager;
import com.netease.ad.listener.AdUpdateListner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description：投放广告管理类
 */
public class NetAdManager {

	private static NetAdManager mInstance = null;

	private NetAdManager() {
	}

	public static NetAdManager getInstance() {
		if (mInstance == null)
			throw new NullPointerException("not call NetAdManager-> init");
		return mInstance;
	}

	public static void getAdInof(String category, final String[] locations,
			final AdInfoCallBack callBack) {
		// locations must hold at least one entry, or get(0) throws. For example, the array a, b
		// joins into the location parameter a,b.
		final List<String> locationList = Arrays.asList(locations);
		StringBuffer locationsBuffer = new StringBuffer();
		locationsBuffer.append(locationList.get(0));
		for (int i = 1; i < locationList.size(); i++) {
			locationsBuffer.append(",").append(locationList.get(i));
		}
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("category", category);
		requestParams.put("location", locationsBuffer.toString());
		AdManager.getInstance().creatAdController(requestParams)
				.setAdUpdateListener(new AdUpdateListner() {

					@Override
					public void onAdUpdate(AdController controller) {
						if (callBack != null) {
							Map<String, AdInfo> info = new HashMap<String, AdInfo>();
							// Keys follow the requested locations in order, so a duplicated
							// location yields a single map entry.
							for (int i = 0; i < locationList.size(); i++) {
								String locationKey = locationList.get(i);
								info.put(locationKey,
										controller.getAd(locationKey));
							}
							callBack.onLoadAdInfo(info);
						}
					}
				});
	}

	/**
	 * 初始化网络广告
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		AdManager adManager = AdManager.getInstance();
		adManager.init(context, "YOUR_AD_APP_ID");
		adManager.setMMATracking(true,
				"http://m.example/special/newsclient/mmaconfig.xml");
		mInstance = new NetAdManager();
	}
}
