/*
 * Holds process-wide static settings for the ad SDK, plus a thin string key/value layer over one
 * SharedPreferences file named by AdManager.PREFERENCES_PATH. init caches screen density and the
 * stored city, province, login value and channel, so it should run before the getters read them.
 * readConfig and setConfig fall back to AdManager's context when passed null, which is how the
 * collect-ID and persisted-time paths read and write without a Context. checkSendCollectIDs uses a
 * stored millisecond stamp to decide whether a day has passed. If so, sendCollectIDs builds a
 * device report with getCollectIDs, and only a successful response rewrites the stamp.
 */
package com.netease.ad.document;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;

import com.netease.ad.AdManager;
import com.netease.ad.net.FBHttpRequester;
import com.netease.ad.net.IAdResponseListener;
import com.netease.ad.net.SecretJson;
import com.netease.ad.response.AdResponse;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.DeviceInfo;
import com.netease.ad.tool.Tools;
import com.netease.ad.tool.util;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {

	/**
	 * Selectors for getCollectIDs: ADID_REQ adds network and location fields, ADID_COLLECT adds
	 * the full device report, and ADID_STATICS adds only agent type and network; any other value
	 * sends just the common fields.
	 */
	public static final int ADID_REQ = 0;
	public static final int ADID_COLLECT = 1;
	public static final int ADID_STATICS = 2;

	private static boolean isTest;
	private static String appID;
	private static String appID_md5;
	private static int delayTime;
	
	
	/**
	 * Location is kept as strings, and getCollectIDs adds location fields only when both are
	 * non-empty, so the empty defaults mean no location is reported.
	 */
	private static String longitude="";
	private static String latitude="";
	/**
	 * Set by setLocation to util.timeStamp() at the moment the coordinates arrive, and sent
	 * alongside them as gps_timestamp.
	 */
	private static long gps_timestamp=0;
	
	private static int locationType=0;
	
	public static final String api_ver=com.netease.ad.AdManager.getSDKVersion();
	public static String curCity = "";
	public static String platform = "android";
	public static String curProvince = "";
	static int dpi = 240;
	
    /**
     * Holds the login value in the encrypted form written by setURS, and getURS decrypts it on
     * each read; curChannel is kept as given.
     */
    private static String curUrs = "";
    private static String curChannel = "";
	/**
	 * Preference keys under which setURS and setChannel persist their values and init reads them
	 * back.
	 */
	public static String URS = "ad_loginURS";
	public static String CHANNEL = "ad_appChannel";
	
	/**
	 * Reads through the given context directly; the three-argument readConfig keeps the current
	 * in-memory value when the stored one is missing or empty.
	 */
	public static void init(boolean isTest,Context context){
	    AdConfig.isTest=isTest;
	    
        dpi = context.getResources().getDisplayMetrics().densityDpi;
        
        // The two-argument readConfig yields an empty string when nothing is stored, so city and
        // province reset to "" rather than keeping a previous value.
        curCity = readConfig(context, AdManager.CITY);
        curProvince = readConfig(context, AdManager.PROVINCE);
        curUrs = readConfig(context, URS, curUrs);
        curChannel = readConfig(context, CHANNEL, curChannel);
	}
	
	/**
	 * Stores an empty stamp, which checkSendCollectIDs treats as never sent, so the next check
	 * sends at once.
	 */
	public static boolean clearCollectIDTime(Context context) {
		return setConfig(context, "ad_prev_collect_time", "");
	}
	
	/**
	 * Passes null so setConfig falls back to AdManager's context, because it runs inside the
	 * response listener where no Context is available.
	 */
	private static boolean resetCollectIDTime() {
		return setConfig(null, "ad_prev_collect_time", Long.toString(System.currentTimeMillis()));
	}
	
	/**
	 * The request runs with a listener and this method returns without waiting. A failed or null
	 * response leaves the old stamp, so the next checkSendCollectIDs call tries again.
	 */
	private static void sendCollectIDs() {
        String collectIds = getCollectIDs(ADID_COLLECT);
               
        try
        {
            // getCollectIDs returns an empty string when building the JSON fails, so that case
            // skips the request and only logs a warning.
            if(collectIds.length() > 0){
                
                StringBuffer surl = new StringBuffer(util.getURL(util.URL_COLLECT));
            	// Both query values go through util.encode before being appended, so the encoded
            	// report can travel in the URL.
            	surl.append("?timestamp=").append(util.encode(util.timeStamp()));
            	
            	surl.append("&uid=").append(util.encode(collectIds));
            	
                String url = surl.toString();
                AppLog.i("sendCollectIDs startup url:" + url);
        
                FBHttpRequester fHttpKernel = new FBHttpRequester(url);
                fHttpKernel.StartRequest(new IAdResponseListener() {
                    
                    @Override
                    public void OnAdRequestComplete(AdResponse response) {
                        if(response != null && response.isSuccess()){
                            AppLog.i("collected id send success, update the send time.");
                            resetCollectIDTime();
                        }
                        else if(response != null){
                            AppLog.w("collected id send failed, result:" + response.iResult);
                        }
                    }
                });
            }
            else{
            	AppLog.w("getCollectIDs ADID_COLLECT result empty.");
            }
        }
        catch( Exception e )
        {
            AppLog.e("AdConfig sendCollectIDs error.", e);
        }
	}
	
	/**
	 * Returns whether a send was started, not whether it succeeded; success is only reflected
	 * later through the stored stamp.
	 */
	public static boolean checkSendCollectIDs() {
		boolean sendCollectID = false;
		try{
			String prevTimeStr = readConfig(null, "ad_prev_collect_time");
			if (prevTimeStr.length() <= 0) {
				sendCollectID = true;
				AppLog.i("first time to send collect id.");
			} else {
				// Example: a stamp 90,000,000 ms old exceeds 86,400,000 (24*60*60*1000) and
				// triggers a send, while one 80,000,000 ms old does not. A stamp that fails to
				// parse throws, is caught, and leads to no send.
				long elpase = util.timeStamp() - Long.parseLong(prevTimeStr);
				if(elpase > 24*60*60*1000){
					AppLog.i("elpase :" + elpase + " should send id again.");
					sendCollectID = true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if (sendCollectID) {
			sendCollectIDs();
		}

		return sendCollectID;
	}

    /**
     * The first call stores the current time under da_persistedTime, and later calls return that
     * stored value, so it stays fixed for as long as the preferences survive. If the write fails,
     * each call returns a fresh time. It returns 0 if reading or parsing throws.
     */
    public static long getPersistedTime() {
        long ptime = 0;
        
        try {
            String persistedTimeStr = readConfig(null, "da_persistedTime");
            if (persistedTimeStr.length() <= 0) {
                ptime = util.timeStamp();
                setConfig(null, "da_persistedTime", Long.toString(ptime));
            } else {
                ptime = Long.parseLong(persistedTimeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return ptime;
    }

	public static int getDpi() {
		return dpi;
	}
	
	public static String getAppID(){
		return appID;
	}
	
	public static String getAppIDMD5(){
        return appID_md5;
    }

	/**
	 * Keeps the MD5 form in step with appID, so getAppIDMD5 returns null until this has run.
	 */
	public static void setAppID(String appID){
	    AdConfig.appID=appID;
	    appID_md5 = Tools.getMD5(appID);
	}

	public static int getDelayTime() {
		return delayTime;
	}

	
	public static void setDelayTime(int delayTime) {
		AdConfig.delayTime = delayTime;
	}
	public static boolean isTest(){
		return isTest;
	}

	public static void setLocation(String lon, String lat)
	{
		longitude = lon;
		latitude = lat;
		gps_timestamp=util.timeStamp();
	}
	
	public static void setLocationType(int type)
	{
		locationType=type;
	}
	
	public static int getLocationType()
	{
		return locationType;
	}
	
	public static String getLongitude()
	{
		return longitude;
	}
	public static String getLatitude()
	{
		return latitude;
	}
	public static long getGpsTimeStamp(){
		return gps_timestamp;
	}
	
    /**
     * Empty input clears both the memory copy and the stored value. Otherwise only the encrypted
     * form is held and persisted, never the plain string.
     */
    public static void setURS(String urs) {
        if (Tools.isEmpty(urs))
            curUrs = "";
        else {
            curUrs = util.encrypt(urs);
        }

        setConfig(null, URS, curUrs);
    }
    
    /**
     * Unlike setURS, the channel is stored as given, so getChannel returns exactly what was set.
     */
    public static void setChannel(String channel)
    {
        curChannel = channel;
        setConfig(null, CHANNEL, curChannel);
    }

    public static String getURS() {
        return Tools.isEmpty(curUrs) ? "" : util.decrypt(curUrs);
    }
    
    public static String getChannel()
    {
        return curChannel;
    }
	
	/**
	 * Treats an empty stored string like a missing one and returns def in both cases.
	 */
	public static String readConfig(Context context, String key, String def) {
		String value = readConfig(context, key);
		if (value != null && value.length() > 0)
			return value;
		return def;
	}

	/**
	 * Returns an empty string when the key is null, when no context can be found, or when reading
	 * throws, for example because the stored value is not a string.
	 */
	public static String readConfig(Context context, String key) {
		String value = "";
		if (key == null)
			return value;
		
		try {
			if (context == null) {
				context = AdManager.getInstance().getContent();
			}
			
			if(context != null){
				SharedPreferences settings = context
						.getSharedPreferences(AdManager.PREFERENCES_PATH, Context.MODE_PRIVATE);
				value = settings.getString(key, "");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Returns the result of commit, which writes synchronously. It returns false for a null key or
	 * value, or when neither the argument nor AdManager supplies a context.
	 */
	public static boolean setConfig(Context context, String key, String value) {
        boolean bRet = false;
        if (key == null || value == null)
            return bRet;

        try {
            if (context == null) {
                context = AdManager.getInstance().getContent();
            }
            
            if(context != null){
                SharedPreferences settings = context.getSharedPreferences(
                        AdManager.PREFERENCES_PATH, Context.MODE_PRIVATE);
                SharedPreferences.Editor e = settings.edit();
                e.putString(key, value);
                bRet = e.commit();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return bRet;
    }

	/**
	 * Puts every pair into one editor and commits once. Arrays of different lengths write nothing
	 * and return false.
	 */
	public static boolean setConfigS(Context context, String[] names, String[] values){
		boolean bRet = false;
		if(names==null || values==null)
			return bRet;
				
		try {
			if(names.length == values.length)
			{
				if (context == null) {
					context = AdManager.getInstance().getContent();
				}	
				
				if(context != null){
					SharedPreferences settings = context.getSharedPreferences(AdManager.PREFERENCES_PATH,Context.MODE_PRIVATE);
					SharedPreferences.Editor e = settings.edit();
					for(int i=0;i<names.length;i++)
					{
						e.putString(names[i],values[i]);
					}	
					bRet=e.commit();
				}				
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	/**
	 * Builds a JSON object of common fields, adds the fields for the chosen type, then passes the
	 * text through SecretJson.getPostDataEx. It returns an empty string if a JSONException occurs.
	 */
	public static String getCollectIDs(int type) {
        String retstr = "";
        
        try{
            JSONObject jo = new JSONObject();
            jo.put("app", getAppID());
            jo.put("urs", getURS());
            jo.put("imei",DeviceInfo.getIMEI());	    	
            jo.put("sdkVersion", AdManager.getSDKVersion());
            
            // With no Wi-Fi info, mac and bssid are left out of every report type.
            WifiInfo wifiInfo = DeviceInfo.getWifiInfo();
            if (wifiInfo != null)
                jo.put("mac",wifiInfo.getMacAddress());
                        
            switch(type){
	             case ADID_REQ:
	            	 jo.put("network_status",DeviceInfo.getNetWorkType());
	            	 if(wifiInfo != null && wifiInfo.getBSSID() != null)
	            		 jo.put("bssid",wifiInfo.getBSSID());
	            	 
	            	 if(longitude.length()>0 && latitude.length()>0){
	            			jo.put("la", latitude);
	            			jo.put("lo", longitude);
	            			jo.put("gps_timestamp", gps_timestamp);
	            			jo.put("loa_type", getLocationType());
	            	 }
				break;
	            case ADID_COLLECT:
	            	jo.put("os",DeviceInfo.getOSName());
	            	jo.put("os_ver",DeviceInfo.getOSVersion());
	            	jo.put("company",DeviceInfo.getManufacturer());	    	
	            	AdManager sdk = AdManager.getInstance();
	            	// Screen size comes from the AdManager instance fields, formatted as width "x"
	            	// height, for example "720x1280".
	            	jo.put("scr_res",sdk.width_screen + "x" + sdk.height_screen);
	            	jo.put("agent_type", DeviceInfo.getAgentType());
	            	
	            	if(wifiInfo != null && wifiInfo.getBSSID() != null)
	            		jo.put("bssid",wifiInfo.getBSSID());
	            	if(longitude.length()>0 && latitude.length()>0){
	            		jo.put("la", latitude);
            			jo.put("lo", longitude);
            			jo.put("gps_timestamp", gps_timestamp);
	            		jo.put("loa_type", getLocationType());
	            	}
	            	jo.put("datype", "adsdk");
	            	jo.put("uptime", util.timeStamp());
	            	// getPersistedTime may write the first-seen stamp to preferences as a side
	            	// effect of building this report.
	            	jo.put("persistedTime", getPersistedTime());
	            	jo.put("appVer", DeviceInfo.getAppVersion());
	            	jo.put("appChannel", getChannel());
	            	jo.put("daid", DeviceInfo.getDASystemUUID());
	            	jo.put("model", DeviceInfo.getModel());
	            	jo.put("carrier", DeviceInfo.getOperatorName());
	            	jo.put("network_status",DeviceInfo.getNetWorkType());
	            	jo.put("language", DeviceInfo.getLanguage());
	            	jo.put("country", DeviceInfo.getCountry());
				break;
				case ADID_STATICS:
					jo.put("agent_type", DeviceInfo.getAgentType());
					jo.put("network_status",DeviceInfo.getNetWorkType());
				break;
	            default:
	            break;
            }
            
            retstr = jo.toString();
            retstr = SecretJson.getPostDataEx(retstr, false);
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        
        return retstr;
    }


}
