/*
 * Collects device, app and network facts for an analytics client and sends its HTTP requests. The
 * identifier getters (IMEI, MAC address, device ID) read PrefHelper first and store the first
 * non-empty value they obtain, so later calls return the stored value even if the system source
 * changes. buildDeviceInfo runs these getters and writes the results into a JSON object under
 * short keys through SessionWorker.putValue, and buildExtras wraps user info that Galaxy supplies.
 * httpGet and httpPost each build a client with a 3 s connect and 5 s read timeout, route it
 * through a proxy from getProxyHost when not on WiFi, and report success only as the string "1".
 * reportOnce starts a background thread that sends one registration request, repeating on later
 * calls until a success flag is stored in the "galaxy_pref" preferences.
 */
package com.netease.galaxy;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

class GalaxyUtil {
    /**
     * Preferred APN row of the telephony provider; getProxyHost reads its "user" column to
     * recognise a ctwap APN.
     */
    static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * 返回当前网络是否连通，WiFi、移动网络连通均算连通
     */
    static boolean isConnected(Context context) {
        boolean isConnected = false;
        // Any exception, such as a missing network-state permission, leaves the result false.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            isConnected = (cm.getActiveNetworkInfo() != null) ? cm.getActiveNetworkInfo().isConnected() : false;
        } catch (Exception e) {

        }
        return isConnected;
    }

    static String getProxyHost(Context context) {
        String host = null;
        if (context != null && !isWifi(context)) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (ni != null) {
                        String extraInfo = ni.getExtraInfo();
                        if (extraInfo != null) {
                            // Lowercasing makes the three APN name checks case-insensitive.
                            extraInfo = extraInfo.toLowerCase();
                            if (extraInfo.equals("cmwap") || extraInfo.equals("3gwap") || extraInfo.equals("uniwap")) {
                                // 中国移动
                                host = "10.0.0.172";
                            } else {
                                // 检查是不是中国电信的CTWAP
                                Cursor cursor = context.getContentResolver().query(preferApnUri, null, null, null, null);
                                if (cursor != null) {
                                    // The first row is read directly; a failure here is caught
                                    // below and leaves host null.
                                    cursor.moveToFirst();
                                    String user = cursor.getString(cursor.getColumnIndex("user"));
                                    if ((!TextUtils.isEmpty(user)) && user.toLowerCase().startsWith("ctwap")) {
                                        host = "10.0.0.200";
                                    }
                                    cursor.close();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return host;
    }

    /**
     * Sets the proxy on port 80 when getProxyHost finds one and removes it otherwise, so the
     * client never keeps a proxy from an earlier network state. A null client is ignored.
     */
    static void applyProxy(HttpClient client, Context context) {
        if (client != null) {
            String host = getProxyHost(context);
            if (host != null) {
                HttpHost proxyHost = new HttpHost(host, 80, "http");
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
            } else {
                client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            }
        }
    }

    /**
     * 判断当前网络是否为WiFi
     *
     * @param context context
     * @return 是则返回true
     */
    static boolean isWifi(Context context) {
        // Unlike isConnected there is no try block, so an exception from the system service
        // reaches the caller.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
        return (netWorkInfo != null && netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    // ---------------------------------------------
    // 数据统计需要用到的函数
    // ---------------------------------------------

    /**
     * 获取当前时间，unix时间戳
     *
     * @return 当前时间，unix时间戳
     */
    static long getCurrentTime() {
        // The value is in milliseconds since the epoch, not seconds.
        return System.currentTimeMillis();
    }

    static SharedPreferences getPrefs(Context context) {
        // Private preferences file; ReportTask stores its upload flag here.
        return context.getSharedPreferences("galaxy_pref", Context.MODE_PRIVATE);
    }

    static String getAppKey(Context context) {
        String appKey = Galaxy.getAppKey();
        // The key set through Galaxy takes precedence; the APPKEY manifest meta-data is used only
        // when it is empty. The result is never null.
        if (TextUtils.isEmpty(appKey)) {
            appKey = getMetaData(context, "APPKEY");
            if (TextUtils.isEmpty(appKey)) {
                appKey = "";
            }
        }
        return appKey;
    }

    static String getChannel(Context context) {
        // The channel set through Galaxy takes precedence over the "Channel" manifest meta-data,
        // and the result is never null.
        String channel = Galaxy.getChannel();
        if (TextUtils.isEmpty(channel)) {
            channel = GalaxyUtil.getMetaData(context, "Channel");
            if (TextUtils.isEmpty(channel)) {
                channel = "";
            }
        }
        return channel;
    }

    static boolean isEmulator(Context context) {
        // True when the IMEI is fifteen zeros or the model or brand matches an SDK image name.
        // Calling it may read and store the IMEI through getImei.
        return ("000000000000000".equals(getImei(context)) || Build.MODEL.equalsIgnoreCase("sdk")
                || Build.MODEL.equalsIgnoreCase("google_sdk") || Build.BRAND.equalsIgnoreCase("generic"));
    }

    static String getImei(Context context) {
        String imei = null;
        try {
            // The IMEI is cached in preferences once read, so TelephonyManager.getDeviceId is called only until it
            // first returns a non-empty value. Any exception, for example from a missing
            // permission, makes this method return null.
            imei = PrefHelper.getString(context, "galaxy_pre_key_imei", "");
            if (TextUtils.isEmpty(imei)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    PrefHelper.putString(context, "galaxy_pre_key_imei", imei);
                }
            }
        } catch (Exception e) {
            imei = null;
        }
        // Null can also come back without an exception, when nothing is stored and getDeviceId
        // reports none.
        return imei;
    }

    /**
     * 获取唯一标示设备的ID，如果没有能获取到，返回000000000000000
     */
    static String getDeviceId(Context context) {
        // The chosen device ID is stored under its own key, so once set every later call returns
        // it without checking IMEI, MAC or serial again.
        String deviceId = PrefHelper.getString(context, "galaxy_pre_key_device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            // Below API 23 the order of preference is IMEI, then MAC address, then Android ID. The
            // first two return early and are not written under this key, because getImei and
            // getMacAddress already cache them under their own keys.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                deviceId = getImei(context);
                if (!TextUtils.isEmpty(deviceId)) {
                    return deviceId;
                }

                deviceId = getMacAddress(context);
                if (!TextUtils.isEmpty(deviceId)) {
                    return deviceId;
                }

                // On an emulator the Android ID is skipped, so the fifteen-zero fallback below is
                // used.
                if (!isEmulator(context)) {
                    deviceId = getAndroidId(context);
                }

                if (TextUtils.isEmpty(deviceId)) {
                    // This fallback is also stored, so a device that once had no IMEI, MAC or
                    // Android ID keeps the zero ID even if one becomes available later.
                    deviceId = "000000000000000";
                }
            } else {
                // From API 23 on, IMEI and MAC are not tried at all; the ID is built from the
                // Android ID and serial.
                deviceId = getSerialDeviceId(context);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                PrefHelper.putString(context, "galaxy_pre_key_device_id", deviceId);
            }
        }
        return deviceId;
    }

    /**
     * 在6.0及以上版本中获取唯一标示设备的ID的方法
     *
     * @param context App context.
     * @return 唯一标示Id
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public synchronized static String getSerialDeviceId(Context context) {
        // Build.SERIAL is only read above API 8; a null serial becomes empty, then it is trimmed
        // and cut to 20 characters, e.g. "  ABC  " becomes "ABC".
        String serial = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            serial = Build.SERIAL;
        }
        if (serial == null) {
            serial = "";
        }
        serial = serial.trim();
        if (serial.length() > 20) {
            serial = serial.substring(0, 20);
        }

        // 获取ID: 为了防止重复机制,构造ID由下列ID构成
        // Settings.Secure.ANDROID_ID + Build.SERIAL
        String id = "\t"	// AN
                + "\t"	// PAD
                + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID) + "\t"	// AID
                + serial;	// SN
        // 编码构成ID
        return URLEncoder.encode(Base64.encodeToString(id.getBytes(), Base64.NO_WRAP));
    }

    /**
     * 获取Android ID
     *
     * @param context App Context
     * @return Android ID
     */
    static String getAndroidId(Context context) {
        // Returns "" only when the call throws; otherwise the platform value is returned as given,
        // which may be null.
        String aid = "";
        try {
            aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return aid;
    }

    //region digest
    //添加imei,mac,androidId三个字段的摘要

    /**
     * 将三个字符串拼接然后加密处理
     *
     * @param string1 待拼接加密字符串
     * @param string2 待拼接加密字符串
     * @param string3 待拼接加密字符串
     * @return 摘要字符串
     */
    static String digestConcat(String string1, String string2, String string3) {
        // Null arguments concatenate as the text "null"; if StringCipher throws, the result is "".
        String result = "";
        try {
            result = StringCipher.encryptString(string1 + string2 + string3);
        } catch (Exception e) {

        }
        return result;
    }

    static String getMacAddress(Context context) {
        // Stored under its own preference key like the IMEI. Returns "" on any exception, but may
        // return null when the WiFi service reports no address and nothing is stored.
        String macAddress = "";
        try {
            macAddress = PrefHelper.getString(context, "galaxy_pre_key_mac", "");
            if (TextUtils.isEmpty(macAddress)) {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                macAddress = wm.getConnectionInfo().getMacAddress();
                if (!TextUtils.isEmpty(macAddress)) {
                    PrefHelper.putString(context, "galaxy_pre_key_mac", macAddress);
                }
            }
        } catch (Exception e) {
            macAddress = "";
        }
        return macAddress;
    }

    static String getPackageName(Context context) {
        String pkgName = "";
        try {
            // Returns "" if the call throws.
            pkgName = context.getPackageName();
        } catch (Exception e) {
        }
        return pkgName;
    }

    /**
     * 获取应用的版本名
     */
    static String getAppVersionName(Context context) {
        return getVersionName(context, getPackageName(context));
    }

    public static String getVersionName(Context context, String packageName) {
        // Null when the package is not installed or the name is empty.
        String versionName = null;
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    /**
     * 获取应用的版本号
     */
    static int getAppVersionCode(Context context) {
        return getVersionCode(context, getPackageName(context));
    }

    static int getVersionCode(Context context, String packageName) {
        // Zero when the package is not installed or the name is empty.
        int versionCode = 0;
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }

    /**
     * 获取packageName对应app的packageInfo
     *
     * @param context     应用环境
     * @param packageName app包名
     * @return PackageInfo
     */
    static PackageInfo getPackageInfo(Context context, String packageName) {
        // Empty names are skipped; only NameNotFoundException is caught, and flags 0 request no
        // extra package data.
        PackageInfo packageInfo = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return packageInfo;
    }

    /**
     * 获得设置分辨率
     */
    static String getScreenResolution(Context context) {
        // Formatted as width*height in pixels, e.g. "1080*1920"; "" if anything throws.
        String resolution = "";
        try {
            DisplayMetrics dm = new DisplayMetrics();
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            resolution = dm.widthPixels + "*" + dm.heightPixels;
        } catch (Exception ex) {
        }
        return resolution;
    }

    static String getNetworkType(Context context) {
        // Stays "unknown" without ACCESS_NETWORK_STATE permission, without a connectivity service,
        // when no network is connected, or when an exception is thrown.
        String networkType = "unknown";
        try {
            PackageManager pkgManager = context.getPackageManager();
            if (pkgManager
                    .checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return networkType;
            }
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return networkType;
            }
            NetworkInfo network = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // WiFi is checked first, so a device connected to both reports "WIFI".
            if (network != null && network.getState() == NetworkInfo.State.CONNECTED) {
                networkType = "WIFI";
            } else {
                network = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (network.getState() == NetworkInfo.State.CONNECTED) {
                    // The mobile subtype name is sent as is, for example "LTE".
                    networkType = network.getSubtypeName();
                }
            }
        } catch (Exception e) {
        }
        return networkType;
    }

    /**
     * 获取当前sim的运营商名称
     */
    static String getSimOperator(Context context) {
        String operator = "";
        try {
            TelephonyManager manager = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE));
            // Empty when the telephony service is missing or the call throws.
            operator = (manager == null) ? "" : manager.getSimOperatorName();
        } catch (Exception e) {
        }
        return operator;
    }

    /**
     * 获取手机语言
     */
    static String getLanguage() {
        String language = "";
        try {
            Locale locale = Locale.getDefault();
            language = locale.getLanguage();
        } catch (Exception e) {
        }
        return language;
    }

    /**
     * 获取国家
     */
    static String getCountry() {
        String country = "";
        try {
            Locale locale = Locale.getDefault();
            country = locale.getCountry();
        } catch (Exception ex) {
        }
        return country;
    }

    static String getTimeZoneName() {
        String tzName = "";
        try {
            // Long display name of the default time zone in the default locale, e.g. "Pacific
            // Standard Time".
            tzName = TimeZone.getDefault().getDisplayName();
        } catch (Exception e) {
        }
        return tzName;
    }

    static String getMetaData(Context context, String key) {
        // Returns "" for an empty key or on any exception, including an application with no
        // meta-data bundle. A key that is absent or not a string gives null from Bundle.getString,
        // so callers test with TextUtils.isEmpty.
        String value = "";
        try {
            if (TextUtils.isEmpty(key)) {
                return value;
            }

            ApplicationInfo ai = context
                    .getPackageManager()
                    .getApplicationInfo(
                            context.getPackageName(),
                            PackageManager.GET_META_DATA);

            if (ai != null) {
                value = ai.metaData.getString(key);
            }
        } catch (Exception e) {

        }
        return value;
    }

    static JSONObject buildDeviceInfo(Context context, String sessionId) {
        JSONObject deviceInfo = new JSONObject();

        // getDeviceId runs first; below API 23 it may already read and store the IMEI and MAC, so
        // the next two getters then read from preferences.
        String deviceId = getDeviceId(context);
        String imei = getImei(context);
        String mac = getMacAddress(context);
        String androidId = getAndroidId(context);
        // Null inputs enter the digest as the text "null".
        String digest   = digestConcat(imei, mac, androidId);
        String model = Build.MODEL;
        String appId = getAppKey(context);
        String appVersion = getAppVersionName(context);
        int buildVersion = getAppVersionCode(context);
        String channel = getChannel(context);
        String resolution = getScreenResolution(context);
        String network = getNetworkType(context);
        String operator = getSimOperator(context);
        String os = Build.VERSION.RELEASE;
        String cpu = Build.CPU_ABI;
        String language = getLanguage();
        String timeZoneName = getTimeZoneName();
        String country = getCountry();
        String pkgName = getPackageName(context);
        // encrypt returns null or empty input unchanged, so a null sessionId gives a null "sk" value.
        String uid = encrypt(deviceId);
        String smid = encrypt(sessionId);
        String serial = Build.SERIAL;

        // Arguments are object, value, key.
        SessionWorker.putValue(deviceInfo, deviceId, "u");    // 唯一标示
        SessionWorker.putValue(deviceInfo, imei, "imei");    // imei
        SessionWorker.putValue(deviceInfo, androidId, "aid");  // androidId
        SessionWorker.putValue(deviceInfo, "a", "os");
        SessionWorker.putValue(deviceInfo, digest, "dec");
        SessionWorker.putValue(deviceInfo, model, "m");    // 手机型号
        SessionWorker.putValue(deviceInfo, appId, "id");    // 应用id
        SessionWorker.putValue(deviceInfo, appVersion, "v");    // 应用版本号
        SessionWorker.putValue(deviceInfo, buildVersion, "bd");    // 客户端内部版本号
        SessionWorker.putValue(deviceInfo, channel, "mid");    // 应用渠道
        SessionWorker.putValue(deviceInfo, resolution, "r");    // 设备分辨率
        SessionWorker.putValue(deviceInfo, network, "nt");    // 网络类型
        SessionWorker.putValue(deviceInfo, operator, "op");    // 运营商
        SessionWorker.putValue(deviceInfo, os, "o");    // 操作系统以及版本
        SessionWorker.putValue(deviceInfo, cpu, "c");    // cpu型号
        SessionWorker.putValue(deviceInfo, language, "l");    // os语言
        SessionWorker.putValue(deviceInfo, timeZoneName, "tz");    // 时区
        SessionWorker.putValue(deviceInfo, country, "cn");    // 国家码
        SessionWorker.putValue(deviceInfo, "1.1.5", "sv"); // SDK版本号
        SessionWorker.putValue(deviceInfo, pkgName, "pk");// 包名
        SessionWorker.putValue(deviceInfo, uid, "act");    // 经过加密的uid
        SessionWorker.putValue(deviceInfo, smid, "sk");// 经过加密的会话id
        // "ux" carries Build.SERIAL from API 23 on and the MAC address below it; "usa" records
        // which, "1" below API 23 and "2" from it.
        SessionWorker.putValue(deviceInfo, Build.VERSION.SDK_INT>=Build.VERSION_CODES.M ? serial : mac, "ux"); //适配android M的统计
        SessionWorker.putValue(deviceInfo,Build.VERSION.SDK_INT<Build.VERSION_CODES.M ? "1" : "2", "usa");

        return deviceInfo;
    }

    // -------------------------------------------
    // 扩展信息，和设备信息类似
    // -------------------------------------------
    static JSONObject buildExtras(Context context) {
        Map<String, Object> extras = new HashMap<>();

        // Galaxy fills the map; an empty map after this makes the method return null.
        Galaxy.fillUserInfo(extras);

        // Returns null rather than an empty object when Galaxy adds no user info, so callers must
        // check for null.
        if (!extras.isEmpty()) {
            return new JSONObject(extras);
        } else {
            return null;
        }
    }

    /**
     * Null or empty input is returned unchanged; a cipher exception prints the stack trace and
     * yields "", so a caller can tell a failed encryption from an empty input.
     */
    static String encrypt(String input) {
        String output = input;
        if (!TextUtils.isEmpty(input)) {
            try {
                output = StringCipher.encryptString(input);
            } catch (Exception e) {
                e.printStackTrace();
                output = "";
            }
        }
        return output;
    }

    /**
     * Background thread for one registration upload. A task that finds runningCount above zero
     * returns at once; otherwise it increments the counter before working and the finally block
     * decrements it, so overlapping calls to reportOnce are skipped rather than queued.
     */
    private static class ReportTask extends Thread {

        private static Integer runningCount = new Integer(0);

        private Context context;

        private ReportTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            synchronized (runningCount) {
                if (runningCount > 0) {
                    return;
                }
                runningCount++;
            }
            try {
                SharedPreferences prefs = getPrefs(context);
                // Once a successful upload sets this flag, every later task skips the request and
                // only reads preferences.
                boolean hasUploaded = prefs.getBoolean(PrefKeys.KEY_0, false);
                if (!hasUploaded) {
                    String deviceId = getDeviceId(context);
                    String channel = getChannel(context);
                    String appKey = getAppKey(context);

                    JSONObject json = new JSONObject();
                    // Payload keys: "a" app key, "p" fixed "a", "u" device ID, "c" channel.
                    SessionWorker.putValue(json, appKey, "a");
                    SessionWorker.putValue(json, "a", "p");
                    SessionWorker.putValue(json, deviceId, "u");
                    SessionWorker.putValue(json, channel, "c");
                    String uploadData = json.toString();
                    String result = null;
                    try {
                        // The JSON is encrypted, then URL-encoded as UTF-8 so it fits in the d
                        // query parameter; any exception here leaves result null.
                        uploadData = encrypt(uploadData);
                        uploadData = URLEncoder.encode(uploadData, "utf-8");
                        String url = String.format("http://m.stats.example/data/d/a?d=%s", uploadData);
                        result = httpGet(context, url);
                    } catch (Exception ex) {
                    }
                    // httpGet returns "1" only on HTTP 200, so the flag is set only then; failures
                    // leave it false and the next reportOnce tries again. commit writes
                    // synchronously on this background thread.
                    if (!TextUtils.isEmpty(result)) {
                        prefs.edit().putBoolean(PrefKeys.KEY_0, true).commit();
                    }
                }
            } finally {
                synchronized (runningCount) {
                    runningCount--;
                }
            }
        }
    }

    static void reportOnce(Context context) {
        // Each call starts a new thread, even after the upload has succeeded.
        ReportTask task = new ReportTask(context);
        task.start();
    }

    /**
     * 进行HTTP Get操作。
     *
     * @param context App Context
     * @param url     请求的url
     * @return 如果返回成功，返回"1"，失败返回null
     */
    static String httpGet(Context context, String url) {
        // A new client is made per call and its connection manager is shut down in finally,
        // releasing its connections whether the request succeeds or throws.
        String ret = null;
        DefaultHttpClient httpClient = null;

        if (GalaxyLog.debugEnabled) {
            // The logged URL includes the full encoded query.
            GalaxyLog.logDebug("doHttpGet url=" + url);
        }

        try {
            HttpGet get = new HttpGet(url);
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 3000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            httpClient = new DefaultHttpClient(params);
            applyProxy(httpClient, context);

            HttpResponse response = httpClient.execute(get);
            // Only status 200 counts; any other status or any exception returns null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                ret = "1";
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            if (httpClient != null) {
                try {
                    httpClient.getConnectionManager().shutdown();
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }

    /**
     * 进行HTTP POST操作
     *
     * @param context App Context
     * @param url     请求的url
     * @param data    post数据，使用UTF-8编码。
     * @return 如果返回成功，返回"1"，失败返回null
     */
    static String httpPost(Context context, String url, String data) {
        // Same client setup and cleanup as httpGet; the body is sent as a UTF-8 string entity.
        String ret = null;
        DefaultHttpClient httpClient = null;
        if (GalaxyLog.debugEnabled) {
            GalaxyLog.logDebug("doHttpPost data=" + data);
        }

        try {
            HttpPost post = new HttpPost(url);
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 3000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            httpClient = new DefaultHttpClient(params);
            applyProxy(httpClient, context);

            StringEntity postData = new StringEntity(data, HTTP.UTF_8);
            post.setEntity(postData);

            // Any exception, including one from building the entity, leaves ret null.
            HttpResponse response = httpClient.execute(post);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                ret = "1";
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            if (httpClient != null) {
                try {
                    httpClient.getConnectionManager().shutdown();
                } catch (Exception e) {
                }
            }
        }

        // The result is logged in brackets before the URL, e.g. "[1]" on success or "[null]" on
        // failure.
        if (GalaxyLog.debugEnabled) {
            //日志输出url
            GalaxyLog.logInfo("[" + ret + "]" + url);
        }
        return ret;
    }
}
