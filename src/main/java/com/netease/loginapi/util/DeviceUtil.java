/*
 * Reads device, network, telephony and location attributes through Android system services and
 * assembles them into one JSON report. Most getters catch any exception, log it and return null,
 * and the report builder leaves out each field whose getter returned null. The finished JSON is
 * encrypted with AES through StringUtil, so callers get only ciphertext, or null when JSON
 * building or encryption fails. Each call queries the services afresh, and no state is kept
 * between calls.
 */
package com.netease.loginapi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.netease.loginapi.NELog;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 获取设备相关信息
 */
public class DeviceUtil {

	/**
	 * Log tag shared by every failure message in this class.
	 */
	private static final String TAG = "DeviceUtil";

	/**
	 * 位置
	 */
	private static Location getLocation(Context context) {
		Location location;
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Only the network provider's cached fix is read. No fresh update is requested, so the
			// result can be stale or null, and a null leaves latitude and longitude out of the
			// report.
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			e.printStackTrace();
			NELog.d(TAG, "getLocation fail");
			location = null;
		}

		return location;
	}

	/**
	 * 设备类型
	 *
	 * @param context
	 * @return Mobile,PAD
	 */
	private static String getType(Context context) {
		String type;
		try {
			TelephonyManager tmanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any radio type other than PHONE_TYPE_NONE, such as GSM, CDMA or SIP, counts as
			// "Mobile".
			type = tmanager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? "PAD" : "Mobile";
		} catch (Exception e) {
			e.printStackTrace();
			NELog.d(TAG, "getType fail");
			type = null;
		}
		return type;
	}

	/**
	 * 小区位置信息
	 * LAC:MCC:MNC:CID
	 */
	private static String getCla(Context context) {
		String cla;
		// A phone type that is neither GSM nor CDMA keeps all four values at zero and gives
		// "0:0:0:0" rather than null.
		try {
			int MCC = 0; // 移动国家代码
			int MNC = 0; // 移动网络号码
			int LAC = 0; // 位置区域码;
			int CID = 0; // 基站编号
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) { // GSM
				String operator = tm.getNetworkOperator();
				// The operator string is split after three characters. For "46001" MCC is 460 and
				// MNC is 1, since parseInt drops the leading zero. A string shorter than three
				// characters throws, and the method then returns null.
				MCC = Integer.parseInt(operator.substring(0, 3));
				MNC = Integer.parseInt(operator.substring(3));
				GsmCellLocation gsmCellLocation = (GsmCellLocation) tm.getCellLocation();
				LAC = gsmCellLocation.getLac();
				CID = gsmCellLocation.getCid();
			} else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) { // CDMA
				CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) tm.getCellLocation();
				// On CDMA the network id fills the LAC slot and the system id fills the MNC slot,
				// so the output keeps the same four-part LAC:MCC:MNC:CID layout as GSM.
				LAC = cdmaCellLocation.getNetworkId();
				String operator = tm.getNetworkOperator();
				MCC = Integer.parseInt(operator.substring(0, 3));
				MNC = cdmaCellLocation.getSystemId();
				CID = cdmaCellLocation.getBaseStationId();
			}

			// Order is LAC first, then MCC, MNC and CID, matching the javadoc pattern.
			cla = LAC + ":" + MCC + ":" + MNC + ":" + CID;
		} catch (Exception e) {
			e.printStackTrace();
			NELog.d(TAG, "getCla fail");
			cla = null;
		}
		return cla;
	}

	public static String getDeviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// No permission check is made here, unlike DeviceInfo.getIMEI. A SecurityException or
			// missing service is caught and turned into null.
			return tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
			NELog.d(TAG, "getDeviceId fail");
			return null;
		}
	}

	/**
	 * 用户识别码
	 */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
			NELog.d(TAG, "getIMSI fail");
			return null;
		}

	}

	/**
	 * 系统id
	 *
	 * @param context 上下文
	 * @return 系统id
	 */
	public static String getAndroidId(Context context) {
		// Not wrapped in try/catch, and unlike DeviceInfo no ANDROID_ID value is filtered out
		// here.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Wi-Fi连接的mac地址
	 *
	 * @param context 上下文
	 * @return wifi链接的mac地址
	 */
	public static String getMacAddress(Context context) {
		String mac;
		try {
			WifiManager m_wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			mac = m_wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
			NELog.d(TAG, "getMacAddress fail");
			mac = null;
		}
		return mac;
	}

	/**
	 * Wi-Fi连接的路由mac地址
	 *
	 * @param context 上下文
	 * @return wifi链接的路由mac地址
	 */
	public static String getRouterMacAddress(Context context) {
		String mac;
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// The BSSID of the connected access point; a null connection info throws inside the
			// try and gives null.
			mac = wm.getConnectionInfo().getBSSID();
		} catch (Exception e) {
			e.printStackTrace();
			NELog.d(TAG, "getMacAddress fail");
			mac = null;
		}
		return mac;
	}

	public static String getIpAddress(Context context) {
		String ipAddress;
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			int ip = wm.getConnectionInfo().getIpAddress();
			String ipString = String.format(Locale.getDefault(), "%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
			// A dotted literal needs no DNS lookup, so this round-trip yields the same text in
			// canonical form.
			InetAddress ia = InetAddress.getByName(ipString);
			ipAddress = ia.getHostAddress().toString();
		} catch (Exception e) {
			e.printStackTrace();
			NELog.d(TAG, "getIpAddress fail");
			ipAddress = null;
		}
		return ipAddress;
	}

	/**
	 * 设备类型（型号）
	 *
	 * @return 设备类型
	 */
	public static String getDeviceType() {
		// Spaces are stripped, so a model "A B 1" becomes "AB1".
		return android.os.Build.MODEL.replace(" ", "");
	}

	/**
	 * 系统名称
	 *
	 * @return 系统名称
	 */
	public static String getSystemName() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 系统版本
	 *
	 * @return 系统版本
	 */
	public static String getSystemVersion() {
		return String.valueOf(android.os.Build.VERSION.SDK_INT);
	}

	/**
	 * 应用程序版本
	 *
	 * @param context 上下文
	 * @return 应用程序版本
	 */
	public static String getApplicationVersion(Context context) {
		// "?" stays as the result when the package name cannot be found.
		String version = "?";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 设备分辨率
	 */
	public static String getResolution(Context context) {
		// Only a null context is guarded. A missing window service would throw past this method.
		if (context == null) {
			return null;
		}
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// Width comes first, e.g. "1080*1920", and follows the current orientation of the default
		// display.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * 是否root
	 *
	 * @param context 上下文
	 * @return true：已经root；false：未root
	 */
	public static boolean isRooted(Context context) {
		boolean rooted = false;
		try {
			// The first directory that holds a "su" file ends the scan with true.
			String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
			for (int i = 0; i < paths.length; i++) {
				File file = new File(paths[i] + "su");
				if (file != null && file.exists()) {
					rooted = true;
					break;
				}
			}
		} catch (Exception e) {
			// A failure while probing, such as a SecurityException, leaves the result false.
			e.printStackTrace();
		}
		return rooted;
	}

	/**
	 * 是否模拟器
	 *
	 * @param ctx
	 * @return true：模拟器；false：非模拟器
	 */
	public static boolean isEmulator(Context ctx) {
		return NELoginJni.isEmulator(ctx);
	}

	/**
	 * 获取UDID
	 */
	public static String getUniqueId(Context ctx) {
		return DeviceInfo.getUDID(ctx);
	}

	/**
	 * 拼装device info json
	 *
	 * @param context  上下文
	 * @param operation "op" 字段的值
	 * @return 加密后的 json string
	 */
	public static String getJsonDeviceInfo(Context context, String operation) {
		// Produces {"barb":{"op":operation,"data":{...}}}, AES-encrypted as a whole.
		JSONObject object = new JSONObject();
		JSONObject objectEx = new JSONObject();
		JSONObject deviceInfo;
		deviceInfo = new JSONObject();
		try {
			Location location = getLocation(context);
			// Coordinates are put as doubles and are left out entirely when no cached location
			// exists.
			if (location != null) {
				deviceInfo.put("latitude", location.getLatitude());
				deviceInfo.put("longitude", location.getLongitude());
			}

			String type = getType(context);
			if (type != null) {
				deviceInfo.put("type", type);
			}

			// os and osv are always present. Each getter-backed field below is added only when its
			// value is non-null.
			deviceInfo.put("os", "ANDROID");
			deviceInfo.put("osv", android.os.Build.VERSION.RELEASE);

			String cla = getCla(context);
			if (cla != null) {
				deviceInfo.put("cla", cla);
			}

			String imei = getDeviceId(context);
			if (imei != null) {
				deviceInfo.put("imei", imei);
			}

			String imsi = getIMSI(context);
			if (imsi != null) {
				deviceInfo.put("imsi", imsi);
			}

			String mac = getMacAddress(context);
			if (mac != null) {
				deviceInfo.put("mac", mac);
			}

			String deviceid = getAndroidId(context);
			if (deviceid != null) {
				deviceInfo.put("deviceid", deviceid);
			}

			String lmac = getRouterMacAddress(context);
			if (lmac != null) {
				deviceInfo.put("lmac", lmac);
			}

			// Both booleans, simulator and root, are always written because their getters cannot
			// return null.
			deviceInfo.put("simulator", isEmulator(context));

			String ip = getIpAddress(context);
			if (ip != null) {
				deviceInfo.put("ip", ip);
			}

			deviceInfo.put("root", isRooted(context));

			objectEx.put("op", operation);
			objectEx.put("data", deviceInfo);

			object.put("barb", objectEx);
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON failure returns null before encryption, so a caller never receives a partial
			// report.
			return null;
		}

		// getAESEncryptString returns null when encryption throws, so null can also come from this
		// step.
		return StringUtil.getAESEncryptString(context, object.toString());
	}
}
