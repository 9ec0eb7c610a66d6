/*
 * Sets up the shared AdManager and requests ads for one category and a set of locations. init must
 * run first: it configures AdManager with the app id and MMA tracking and creates the singleton,
 * and getInstance throws until then. getAdInof joins the locations into one comma-separated
 * parameter, creates an AdController, and on each ad update collects one AdInfo per location into
 * a map for the callback.
 */
package com.netease.money.i.ad;

import android.content.Context;

import com.netease.ad.AdController;
import com.netease.ad.AdInfo;
import com.netease.ad.AdManager;
import com.netease.ad.listener.AdUpdateListner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * MMA广告位的创建,作为广告位的中介层(NetAdManager -> AdManager)
 * NetAdManager :广告位管理类
 */
public class NetAdManager {

    private static NetAdManager mInstance = null;

    public static NetAdManager getInstance() {
        if (mInstance == null) {
            throw new NullPointerException("not call NetAdManager-> init");
        }
        return mInstance;
    }

    public static void init(Context mContext) {
        AdManager mAdManager = AdManager.getInstance();
        String PID = "YOUR_AD_APP_ID";
        mAdManager.init(mContext, PID);
        mAdManager.setMMATracking(true, "http://ads.example/config/mmaconfig.xml");
        mInstance = new NetAdManager();
    }

    /**
     * locations must hold at least one entry, since index 0 is read unconditionally; for
     * {"a","b","c"} the location parameter becomes "a,b,c".
     */
    public static void getAdInof(String mCategory,String[] locations ,final AdInfoCallBack mInfoCallBack){
        final List<String> locationList = Arrays.asList(locations);
        StringBuffer locationParam = new StringBuffer();
        locationParam.append(locationList.get(0));
        for(int i = 1;i<locationList.size();i++){
            locationParam.append(",").append(locationList.get(i));
        }
        AdManager mAdManager = AdManager.getInstance();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("category", mCategory);
        params.put("location", locationParam.toString());
        // 创建AdController
        final AdController mAdController = mAdManager.creatAdController(params);
        mAdController.setAdUpdateListener(new AdUpdateListner() {
            @Override
            public void onAdUpdate(AdController controller) {
                // A null callback makes updates a no-op; duplicate locations collapse into one map
                // key, the last lookup winning.
                if (mInfoCallBack != null) {
                    HashMap<String, AdInfo> adInfos = new HashMap<String, AdInfo>();
                    for(int i = 0;i<locationList.size();i++){
                        String location = locationList.get(i);
                        AdInfo adInfo = controller.getAd(location);
                        adInfos.put(location,adInfo);
                    }
                    mInfoCallBack.onLoadAdInfo(adInfos);
                }
            }
        });

    }

    private NetAdManager(){

    }
}
