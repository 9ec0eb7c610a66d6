package com.netease.pushservice.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.netease.pushservice.core.MessageType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the push service: the JSON bodies of its messages, topics, the service version
 * and a few random numbers.
 */
public class Utils {
    /** The version of the service in this SDK ("_V1"). */
    public static final int SERVICE_VERSION = 1;
    /**
     * This action must equal ServiceManager's, or the service versions of other apps are not
     * found.
     */
    private static final String SERVICE_ACTION = "netease.pomelo.push.dl.new.messageservice_V1";
    private static final String SERVICE_VERSION_KEY = "NETEASE_SERVICE_VERSION";

    private static final Random RANDOM = new Random();

    /** Names of the values each message type carries, in the order the service passes them. */
    private static final Map<MessageType, String[]> KEYS = new EnumMap<MessageType, String[]>(MessageType.class);
    /** Name of the map and of the set a message type carries. */
    private static final Map<MessageType, String[]> EXTRA_KEYS = new EnumMap<MessageType, String[]>(MessageType.class);

    static {
        // The values a caller passes are matched to these names by position, so their order must
        // not change.
        KEYS.put(MessageType.verify, new String[]{"sdkKey", "port"});
        KEYS.put(MessageType.register, new String[]{"uuid", "model", "osVersion", "sdkVersion",
                "imeiPackageMd5", "appKey", "msgId"});
        KEYS.put(MessageType.bind, new String[]{"uuid", "model", "osVersion", "sdkVersion",
                "imeiPackageMd5", "appKey", "msgId", "user", "lastTime", "signature", "timestamp", "requestId"});
        KEYS.put(MessageType.reg_bind, new String[]{"flag", "user", "uuid", "lastTime", "msgId",
                "signature", "appKey", "timestamp", "requestId"});
        KEYS.put(MessageType.cancel_bind, new String[]{"user", "msgId", "uuid"});
        KEYS.put(MessageType.ordinary, new String[]{"msgId", "domain", "uuid"});
        KEYS.put(MessageType.reportInfo, new String[]{"msgId", "domain", "uuid"});
        KEYS.put(MessageType.ack, new String[]{"user", "type", "lastTime"});
        KEYS.put(MessageType.uninstall, new String[]{"uuid"});
        KEYS.put(MessageType.reconnect2, new String[]{"uuid", "broadcast", "attachment", "users",
                "networkType", "deviceId"});
        // Index 0 names the map and index 1 the set; null means the type carries none.
        EXTRA_KEYS.put(MessageType.register, new String[]{"deviceInfo", null});
        EXTRA_KEYS.put(MessageType.bind, new String[]{"deviceInfo", null});
        EXTRA_KEYS.put(MessageType.reg_bind, new String[]{"deviceInfo", null});
        EXTRA_KEYS.put(MessageType.ordinary, new String[]{"deviceInfo", null});
        EXTRA_KEYS.put(MessageType.reportInfo, new String[]{"info", null});
        EXTRA_KEYS.put(MessageType.ack, new String[]{null, "msgIds"});
        EXTRA_KEYS.put(MessageType.uninstall, new String[]{null, "domains"});
    }

    /**
     * The JSON body of a message: the values under the names of its type (a service_* type
     * carries its "code"), the map and the set under theirs. Null values are left out.
     */
    public static String transformJSONData(MessageType type, Map map, Set<String> set, String... values) {
        JSONObject object = new JSONObject();
        String[] keys = KEYS.get(type);
        if (keys == null) {
            // A type with no names, such as service_connect_failed, keeps only its first value, as
            // "code".
            keys = new String[]{"code"};
        }
        try {
            // Values beyond the names are dropped, and names without a value are left out.
            for (int i = 0; i < values.length && i < keys.length; i++) {
                if (values[i] != null) {
                    object.put(keys[i], values[i]);
                }
            }
            String[] extra = EXTRA_KEYS.get(type);
            if (extra != null && extra[0] != null && map != null) {
                object.put(extra[0], new JSONObject(map));
            }
            if (extra != null && extra[1] != null && set != null) {
                object.put(extra[1], new JSONArray(set));
            }
        } catch (JSONException e) {
            // values are strings; nothing to reject
        }
        return object.toString();
    }

    public static String transformTopic(MessageType type, String domain) {
        // For example, bindack in domain "news" gives "news/bindack".
        return domain + "/" + type;
    }

    /**
     * The body of a GET, or "" when it fails.
     */
    public static String getHttpResponse(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each to connect and to read.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = is.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** A number from 0 to n - 1. */
    public static int getRandomNum(int n) {
        // n must be positive, or nextInt throws IllegalArgumentException.
        return RANDOM.nextInt(n);
    }

    /** A wait of half to all of max milliseconds. */
    public static int randomWaitTime(int max) {
        // For max 1000 this is 500 plus 0 to 500, so 500 to 1000 inclusive.
        return max / 2 + RANDOM.nextInt(max / 2 + 1);
    }

    /**
     * The highest version of the push services on the device (the "NETEASE_SERVICE_VERSION"
     * meta-data of each; 1 where it is missing).
     */
    public static int getServiceVersion(Context context) {
        int version = SERVICE_VERSION;
        PackageManager pm = context.getPackageManager();
        // Finds every service on the device that answers this action, in any app.
        for (ResolveInfo info : pm.queryIntentServices(new Intent(SERVICE_ACTION), PackageManager.GET_META_DATA)) {
            Bundle meta = info.serviceInfo == null ? null : info.serviceInfo.metaData;
            if (meta != null) {
                // A missing key counts as 1, so the result is never below SERVICE_VERSION.
                version = Math.max(version, meta.getInt(SERVICE_VERSION_KEY, SERVICE_VERSION));
            }
        }
        return version;
    }

    public static boolean hasLargerVersionService(Context context) {
        return getServiceVersion(context) > SERVICE_VERSION;
    }

    /**
     * An id for this installation, made once and kept in the service's preferences.
     */
    public static synchronized String generateUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE);
        String uuid = prefs.getString("NETEASE_UUID", null);
        // Made only once; the method is synchronized so two threads cannot each store a different
        // id.
        if (uuid == null) {
            // Without its dashes the UUID is 32 hex characters.
            uuid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("NETEASE_UUID", uuid).commit();
        }
        return uuid;
    }
}
