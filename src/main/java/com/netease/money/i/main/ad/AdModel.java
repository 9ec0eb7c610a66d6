/*
 * Records ad impressions and handles ad clicks. doAddAdShow calls addShow on the AdInfo and then
 * reports the impression to the monitor named by the ad's AdItem. That report goes either through
 * the Countly tracking SDK or through an HTTP GET whose URL placeholders are filled in first.
 * doAdAction reports the click and opens the ad's action URL in AdWebActivity, doing nothing when
 * the ad or context is null or the URL has no text.
 */
package com.netease.money.i.main.ad;

import android.content.Context;
import android.text.TextUtils;

import cn.com.mma.mobile.tracking.api.Countly;

import com.netease.ad.AdInfo;
import com.netease.ad.document.AdItem;
import com.netease.money.OkHttpProxy;
import com.netease.money.i.IMoneyApp;
import com.netease.money.utils.DeviceInfoUtils;
import com.netease.money.utils.StringUtils;

public class AdModel {

	public static final String PARAM_CATEGORY = "category";
	public static final String PARAM_LOCATION = "location";

	public static final String ADSDK_APPID = "YOUR_ADSDK_APPID";

	public static final String STARTUP_CATEGORY = "STARTUP";

	public static final String STARTUP_LOCATION = "1";

	// 秒针监测
	public static final String MONITOR_MIAOZHEN = "miaozhen";
	// MMA监测
	public static final String MONITOR_MMA = "mmaMonitor";

    public static final String VERSION = "version";

	public static final int STARTUP_SHOW_TIME_5000 = 5000;

	/**
	 * A constant true, so the branch in doAdAction always opens AdWebActivity once the URL check
	 * has passed.
	 */
	public static final boolean sUseAdSDK = true;

	/**
	 * 添加广告展示.
	 *
	 * @param ctx
	 * @param ad
	 */
	public static final void doAddAdShow(Context ctx, AdInfo ad) {
		if (null != ad) {
			ad.addShow();
			doMonitorShow(ad);
		}
	}

	/**
	 * 根据广告，提供广告的点击事件
	 * 
	 * @param ctx
	 * @param ad
	 */
	public static final void doAdAction(Context ctx, AdInfo ad, boolean addClick) {
		doAdAction(ctx, ad, addClick, null);
	}

	/**
	 * 根据广告，提供广告的点击事件
	 * 
	 * @param ctx
	 * @param ad
	 * @param extraUrl
	 */
	public static final void doAdAction(Context ctx, AdInfo ad, boolean addClick,
			String extraUrl) {

		if (null == ad)
			return;

		String actionUrl = ad.getActionUrl();

		// A null context or an action URL without text returns before onClick, so no click is
		// recorded for an ad that cannot be opened.
		if (null == ctx || !StringUtils.hasText(actionUrl))
			return;

		// Any exception from the click callback or from starting the activity is swallowed here
		// and never reaches the caller.
		try {
			ad.onClick(false);

			if (sUseAdSDK) {

				AdWebActivity.launch(ctx, actionUrl);

			}

		} catch (Exception e) {
		}
	}

	/**
	 * 广告监测展示回调
	 *
	 * @param ad
	 */
    private static void doMonitorShow(AdInfo ad) {
        if (null != ad) {
            AdItem item = ad.getAdItem();
            if (null != item) {

                // add monitor.
                String monitorSystem = item.getMonitor();
                // Only the two monitor names declared above are handled; any other value, or an
                // empty show URL, sends no report.
                if (!TextUtils.isEmpty(monitorSystem)) {
                    String url = item.getMonitorShowUrl();

                    if (!TextUtils.isEmpty(url)) {
                        if (MONITOR_MMA.equals(monitorSystem)) {
                            // mma.
                            try {
                                // Only Error is caught, so an Error thrown by the tracking SDK
                                // stops here, while an exception would still reach doAddAdShow's
                                // caller.
                                Countly.sharedInstance().onExpose(url);
                            } catch (Error e) {}
                        } else if (MONITOR_MIAOZHEN.equals(monitorSystem)) {
                            // miao_zhen.
                            String deviceId = DeviceInfoUtils.getAndroidId(IMoneyApp.getInstance());
                            // The fallback keeps the replace call below from getting a null ID.
                            if(TextUtils.isEmpty(deviceId))
                                deviceId = "00000000";

                            String onlineUrl = url.replace("[M_ADIP]","127.0.0.1").replace("[M_MAC]", deviceId);

                            OkHttpProxy.get().url(onlineUrl).tag("AdModel:doMonitorShow").execute();
                        }
                    }
                }
            }
        }
    }
}
