/*
 * Gathers device, screen and network facts from Android system services. The instance side is a
 * lazily created singleton: setNetworkConnectivity(Context) fills the device id (with the Wi-Fi
 * MAC as a fallback), a Wi-Fi or mobile flag and the preferred APN. isWifiConnected, isWapApn and
 * getDeviceId only read that stored state, so they reflect whatever the last
 * setNetworkConnectivity call saw. The static helpers instead query the system on each call
 * through the Context returned by AdManager.getInstance().getContent(). Many of them catch
 * exceptions and return a default such as "", false, "error" or null.
 */
package com.netease.ad.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.netease.ad.AdManager;
import com.netease.ad.comm.net.APN;
import com.netease.ad.comm.net.Server;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceInfo {
    /**
     * Values stored in networkState; isWifiConnected compares against NETWORK_TYPE_WIFI.
     */
    public static final int NETWORK_TYPE_WIFI = 0;
    public static final int NETWORK_TYPE_MOBILE = 1;

	private static DeviceInfo instance = null;
	/**
	 * Telephony id read by setNetworkConnectivity; it may stay null or empty, which is when
	 * macAddress is filled instead.
	 */
	private String deviceId;
	private String macAddress;
	/**
	 * Starts as an empty APN and setApn refuses null, so isWapApn can call its getters before any
	 * APN has been read.
	 */
	private APN apn = new APN();
	/**
	 * The int default 0 equals NETWORK_TYPE_WIFI, so isWifiConnected reports true until
	 * setNetworkConnectivity or setNetworkState stores a value.
	 */
	private int networkState;
	
	public static DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}
	
	public String getDeviceId() {
		// Prefers the telephony id; when that is null or empty the MAC (possibly "unknown" or
		// null) is returned instead.
		return Tools.isEmpty(deviceId)? macAddress : deviceId;
	}
	
	/**
	 * Refreshes all instance state in one pass: device id, MAC fallback, Wi-Fi flag, then the
	 * preferred APN; callers must run it before relying on getDeviceId, isWifiConnected or
	 * isWapApn.
	 */
	public void setNetworkConnectivity(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null)
			deviceId = tm.getDeviceId();
		
		// The MAC is only read when no telephony id was obtained; if reading it throws, the
		// placeholder "unknown" is stored.
		if (Tools.isEmpty(deviceId)) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			try {
				if (wifiManager != null) {
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					if (wifiInfo != null)
					macAddress = wifiInfo.getMacAddress();
				}
			} catch (Exception e) {
				macAddress = "unknown";
			}
		}
		
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing Wi-Fi NetworkInfo is recorded as mobile; conn being null throws here and the
		// APN below is never read.
		NetworkInfo info = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// CONNECTING counts as Wi-Fi as well, so a link still being set up already switches the
		// state away from mobile.
		if (info != null && (info.getState() == NetworkInfo.State.CONNECTED || info.getState() == NetworkInfo.State.CONNECTING)) {
			networkState = DeviceInfo.NETWORK_TYPE_WIFI;
		} else {
			networkState = DeviceInfo.NETWORK_TYPE_MOBILE;
		}
		
		// read apn
		Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
		Cursor cursorDefaultApn = null;
		try {
			// Only the row flagged current=1 is requested; any failure, such as a missing
			// permission, is swallowed and leaves the APN fields as they were.
			cursorDefaultApn = context.getContentResolver().query(PREFERRED_APN_URI, 
					new String[] {"name", "apn", "proxy ", "port"}, "current=1", null, null);
			if (cursorDefaultApn != null) {
				int count = cursorDefaultApn.getCount();
				cursorDefaultApn.moveToFirst();
				// Every row writes into the same APN object, so with several rows the last one
				// wins.
				for (int i = 0; i < count; i++) {
					String name = cursorDefaultApn.getString(0);
					apn.setName(name);
					String apnType = cursorDefaultApn.getString(1);
					apn.setApnType(apnType);
					
					String address = cursorDefaultApn.getString(2);
					String port = cursorDefaultApn.getString(3);
					// Proxy address and port are kept as raw strings from the cursor, possibly
					// null.
					apn.setProxyServer(new Server(address, port));
					cursorDefaultApn.moveToNext();
				}
			}
		} catch (Exception e) {
			
		} finally {
			// The cursor is closed whether the query succeeded or threw.
			if (cursorDefaultApn != null) {
				cursorDefaultApn.close();
			}
		}
		
	}
	
	public int getNetworkState() {
		return networkState;
	}
	public void setNetworkState(int networkState) {
		this.networkState = networkState;
	}
	public APN getApn() {
		return apn;
	}
	public void setApn(APN apn) {
		if (apn != null)
			this.apn = apn;
	}
	
	public boolean isWifiConnected() {
		return this.networkState == DeviceInfo.NETWORK_TYPE_WIFI;
	}
	/**
	 * Never a WAP APN on Wi-Fi. With an empty APN type the answer depends only on a proxy address
	 * being set; otherwise only on the type containing "wap" (case-sensitive). Example: type
	 * "cmwap" gives true, while type "cmnet" gives false even with a proxy.
	 */
	public boolean isWapApn() {
		if (this.isWifiConnected())
			return false;
		if (Tools.isEmpty(apn.getApnType())) {
			Server proxyServer = apn.getProxyServer();
			if (proxyServer != null && !Tools.isEmpty(proxyServer.getAddress())) 
				return true;
		} else {
			if (apn.getApnType().contains("wap"))
				return true;
		}
		return false;
	}	
    /*
     * return the free space 
     */
    public static int freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The product is computed as long and capped at Integer.MAX_VALUE, since 1,000,000 blocks
        // of 4096 bytes already exceed the int range.
        return (int) Math.min((long) stat.getAvailableBlocks() * stat.getBlockSize(), Integer.MAX_VALUE);
    }

    /*
     * judge has sdcard or not
     */
    public static boolean hasSdCard() {
        try {
            // Only MEDIA_MOUNTED counts, so read-only or absent storage gives false, as does any
            // exception.
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }
        catch (Exception e) {
            return false;
        }
    }
    
    public static int getScreenWidth(){
        // Width in pixels from the current resource metrics; getScreenW instead returns the value
        // cached in AdManager.
        Context context = AdManager.getInstance().getContent();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
    
    public static boolean isPushSupported() {
    	
    	// FROYO is API level 8.
    	return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO);
    }
    
    public static int getScreenHeigh(){
        Context context = AdManager.getInstance().getContent();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
    
    @Deprecated
    public static String getNetWorkType_old(){
        String workType = "";
        try{
            Context context = AdManager.getInstance().getContent();
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Based on the active network; any other type, no network or an exception gives "".
            NetworkInfo info = conMgr.getActiveNetworkInfo();
            if(info==null){
                workType="";
            }else{
                if (info.getType()==ConnectivityManager.TYPE_WIFI) {
                    workType="wifi";
                }else if(info.getType()==ConnectivityManager.TYPE_MOBILE){
                    workType="mobile";
                }  
            }           
        }catch(Exception e){
            workType = "";
        }
        
        return workType;
    }
    
    public static boolean isWifi(){
    	
    	 try{
             Context context = AdManager.getInstance().getContent();
             ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
             NetworkInfo info = conMgr.getActiveNetworkInfo();
             // Checks the active network live, unlike isWifiConnected, which uses the stored
             // networkState.
             if (info!=null && info.getType()==ConnectivityManager.TYPE_WIFI) {
                 return true;
             }
         }catch(Exception e){
         	             
         }
        return false;
    }
    /**
     * 
     * @return no network, unknown, wifi, 2G, 3G, 4G or network_error
     */
    public static String getNetWorkType(){
    	// "unknown" survives for active networks that are neither Wi-Fi nor mobile, and for mobile
    	// subtypes not listed below.
    	String netWorkType = "unknown";
        try{
            Context context = AdManager.getInstance().getContent();
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conMgr.getActiveNetworkInfo();
            
            if(info==null){
            	netWorkType = "no network";
            }else {
            	if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            		netWorkType = "wifi";
            	}else if(info.getType() == ConnectivityManager.TYPE_MOBILE) {
            		int netType = info.getSubtype();
            		// Subtypes are grouped into generations; for example NETWORK_TYPE_HSDPA maps
            		// to "3G" and NETWORK_TYPE_LTE to "4G".
            		switch (netType) {
            		// 2G
            		case TelephonyManager.NETWORK_TYPE_CDMA:
            		case TelephonyManager.NETWORK_TYPE_EDGE:
            		case TelephonyManager.NETWORK_TYPE_GPRS:
            		case TelephonyManager.NETWORK_TYPE_IDEN:
            		case TelephonyManager.NETWORK_TYPE_1xRTT:
            			netWorkType = "2G";
            			break;
            		// 3G
            		case TelephonyManager.NETWORK_TYPE_HSPA:
            		case TelephonyManager.NETWORK_TYPE_HSDPA:
            		case TelephonyManager.NETWORK_TYPE_HSUPA:
            		case TelephonyManager.NETWORK_TYPE_UMTS:
            		case TelephonyManager.NETWORK_TYPE_EVDO_0:
            		case TelephonyManager.NETWORK_TYPE_EVDO_A:
            		case TelephonyManager.NETWORK_TYPE_EVDO_B:
            		case TelephonyManager.NETWORK_TYPE_EHRPD:
            		case TelephonyManager.NETWORK_TYPE_HSPAP:
            		netWorkType = "3G";		
            		break;
            		// 4G
            		case TelephonyManager.NETWORK_TYPE_LTE :
            			netWorkType = "4G";
            			break;
            		default:
            			break;
            		}
            	}
            }           
        } catch(Exception e){
        	// Any failure here, including a missing context or service, is reported as
        	// "network_error" rather than "unknown".
        	AppLog.e("getNetWorkType exception:" + e.getLocalizedMessage(), e);
        	netWorkType = "network_error";
        }        
        return netWorkType;
    }
    
    public static boolean isConnected(){
	   boolean stat = false;
        try{
	       Context context = AdManager.getInstance().getContent();
	       ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	       NetworkInfo info = conMgr.getActiveNetworkInfo();
           if(info==null){
        	  stat = false;
           }else{
        	   // Reflects whether the active network can carry data, not just whether it exists.
        	   stat = info.isConnected();
           }           
        }catch(Exception e){
        	stat = false;
        }       	
	   return stat;
    }
    
    public static String getOperatorName(){
        String name = "";
        try{
            Context ctx = AdManager.getInstance().getContent();
            TelephonyManager tel = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM's MCC+MNC string is matched by prefix against the listed codes; an empty
            // value, an unlisted code or any exception all give "".
            String simOperator = tel.getSimOperator();
            if(Tools.isEmpty(simOperator)){
                name = "";
            }else if(simOperator.startsWith("46000") || simOperator.startsWith("46002") || simOperator.startsWith("46007")){// 中国移动
                name = "cm";
            }else if(simOperator.startsWith("46001")){// 中国联通
                name = "cu";
            }else if(simOperator.startsWith("46003") || simOperator.startsWith("46005")){// 中国电信
                name = "ct";
            }else{
                name = "";
            }           
        }catch(Exception e){
            //do nothing
        }
        return name;
    }
    
    public static String getIMEI() {
        // Returns "error" only when the lookup throws; the telephony call itself may return null.
        String imei = "error";
        try{
            Context context = AdManager.getInstance().getContent();
            TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tel.getDeviceId();
        }catch(Exception e){
            //do nothing
        }        
        return imei;
    }

	public static WifiInfo getWifiInfo() {
		// Stays null if the context or Wi-Fi service is unavailable.
		WifiInfo wifiInfo = null;
		try {
			Context context = AdManager.getInstance().getContent();
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiInfo = wifiManager.getConnectionInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wifiInfo;
	}

	/**
	 * Reads the id from the DATracker singleton by reflection, so this class compiles without that
	 * library; when it is absent or returns null, the login SDK's UDID supplies the id.
	 */
	public static String getDASystemUUID() {
    	String deviceId = null;
    	try {
			Class<?> DATrackerClass = Class.forName("com.netease.mobidroid.DATracker");
			if (DATrackerClass != null) {
				Method getInstanceMethod = DATrackerClass.getMethod("getInstance");
				Object datracker = getInstanceMethod.invoke(DATrackerClass);
				if (datracker != null) {
					Method getDeviceIdMethod =  DATrackerClass.getMethod("getDeviceId");
					deviceId = (String)getDeviceIdMethod.invoke(datracker);			
				}
			}
		} catch (Exception e) {
		}
    	
    	// The login library's UDID is tried only when no DATracker id was obtained; if both fail
    	// the result is null.
    	if (deviceId == null) {
	    	try {
	    		deviceId = com.netease.loginapi.util.DeviceInfo.getUDID(AdManager.getInstance().getContent());
	    	}catch(Exception exp) {
	    		exp.printStackTrace();
	    	}
    	}
    	return deviceId;

    }
    
    public static String getOSName() {
    	return Build.DISPLAY;
    }
    
    public static String getOSVersion() {
    	return Build.VERSION.RELEASE;
    }
    
    public static String getManufacturer() {
    	return Build.MANUFACTURER;
    }

    public static String getModel() {
    	return Build.MODEL;
    }
    
    public static String getLanguage() {
    	return Locale.getDefault().getLanguage();
    }
    
    public static String getCountry() {
	return Locale.getDefault().getCountry();
    }
    
    public static String getAppVersion(){
        // Returns "" when there is no context or the package lookup fails; versionName itself may
        // be null.
        String version = "";
        Context context = AdManager.getInstance().getContent();
        if(context == null){
            return version;
        }
        try{
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        }catch(Exception e){
            e.printStackTrace();
        }
        return version;
    }

    /**
     * return value: androidpad for a pad device , and android for other.
     */
    private static String agtType;
    public static String getAgentType() {
        // Computed once and cached in agtType. Both the size-class test and the 6-inch diagonal
        // test must pass: a 7-inch large-layout device gives "androidpad", a 6.4-inch
        // normal-layout phone gives "android".
        if (agtType == null) {
        	Context context = AdManager.getInstance().getContent();
        	if (isTablet(context) && isPad(context)) {
        		agtType = "androidpad";
        	} else {
        		agtType = "android";
        	}
        }
        return agtType;
    }
  
    
    public static int getScreenW() {
    	// Reads the sizes cached on AdManager rather than querying the display.
    	return AdManager.getInstance().width_screen;
    }
    public static int getScreenH() {
    	return AdManager.getInstance().height_screen;
    }
    
    private static void print() {
    	AppLog.i("imei:" + getIMEI() + " mac:" + getWifiInfo().getMacAddress());
    	AppLog.i("OS:" + getOSName() + " os version:" + getOSVersion());
    	AppLog.i("company:" + getManufacturer() + " agent:" + getAgentType());
    	AppLog.i("Width:" + getScreenW() + " Height:" + getScreenH());
    
    }
    
    
    /*
     * 判断设备是否是pad
     */
    private static boolean isPad(Context context) {
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	DisplayMetrics displayMetrics = new DisplayMetrics();
    	display.getMetrics(displayMetrics);
    	// Physical width and height in inches squared. Example: 1200x1920 pixels at 216 dpi gives
    	// 5.56 and 8.89 inches, a diagonal of about 10.48.
    	double x = Math.pow(displayMetrics.widthPixels/displayMetrics.xdpi,2);
    	double y = Math.pow(displayMetrics.heightPixels/displayMetrics.ydpi,2);
    	// screenInches = 对角线的长度
    	double screenInches = Math.sqrt(x+y);
    	// 大于6尺寸的支持就升级为pad
    
    	return (screenInches >= 6.0);
    }
    /**
     * 判断设备是否是平板
     * @param context
     * @return
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the screen-size bits of screenLayout, so LARGE or XLARGE qualifies
        // regardless of other layout flags.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_XLARGE
                || size == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
    public static String getCPUType() {
    	String CPU_ABI = "";
    	try {

    		Class c = Build.class;
    		// Scans Build's fields for the first name containing "CPU_ABI"; getDeclaredFields has
    		// no specified order, so when several names match, which one is read is not fixed.
    		Field[] fields = c.getDeclaredFields();
    		Field f = null;
    		for(int i = 0; i < fields.length; i ++) {
    			f = fields[i];
    			f.setAccessible(true);
    			String name = f.getName();
    			if(name != null && name.contains("CPU_ABI")) {
    				break;
    			}
    			// Reset so that f is non-null after the loop only when a match caused the break.
    			f = null;
    		}
    		if(f != null) {
    			// A static field, so it is read with a null receiver; "" remains if nothing
    			// matched or reading failed.
    			CPU_ABI = f.get(null).toString();
    		}
    	} catch (Exception e) {
    		AppLog.e("getCPUType error:" + e.getLocalizedMessage());
    	}
    	return CPU_ABI;
    }
    
}
