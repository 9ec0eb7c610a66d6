/*
 * Converts between AdItem and the JSON object of one ad, and checks the host app's manifest.
 * fromJSON reads the server's keys, with defaults for every key but "id". toJson writes an item
 * back under those same keys, so its text can be read by fromJSON again. checkPrmission asks the
 * package manager which permissions the host app requests and compares them with the SDK's list.
 */
package com.netease.ad.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.netease.ad.document.AdItem;
import com.netease.ad.tool.AppLog;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON form of an ad item, as the ad server sends it and as AdInfo.getJSON keeps it, and
 * checks of the host app.
 */
public class AdUtil {
    public static final int API_LEVEL = Build.VERSION.SDK_INT;

    /**
     * Each of these must appear among the manifest's requested permissions, or checkPrmission
     * returns false.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** True when the app's manifest asks for every permission the SDK uses. */
    public static boolean checkPrmission(Context context) {
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in. The package
            // looked up is the context's own app.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // An app that requests no permission at all has a null array and fails the check.
            if (pi.requestedPermissions == null) {
                return false;
            }
            for (String p : PERMISSIONS) {
                // The check stops at the first missing permission, so only that one is logged.
                if (!Arrays.asList(pi.requestedPermissions).contains(p)) {
                    AppLog.e("permission missing: " + p);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            // Any failure of the lookup, such as an unknown package name, also gives false.
            AppLog.e("checkPrmission error.", e);
            return false;
        }
    }

    /**
     * Only "id" is required, and getString throws JSONException when it is missing. For example,
     * {"id":"7"} gives empty strings, style 0, ad type AD_COMMON_TYPE, show time DEFAULT_SHOW_TIME
     * as text, rate 0 and no image.
     */
    public static AdItem fromJSON(JSONObject jo) throws JSONException {
        AdItem item = new AdItem();
        item.setId(jo.getString("id"));
        item.setFlightId(jo.optString("flight_id"));
        item.setCategory(jo.optString("category"));
        item.setLocation(jo.optString("location"));
        item.setStyle(jo.optInt("style"));
        item.setAdType(jo.optInt("ad_type", AdItem.AD_COMMON_TYPE));
        item.setTitle1(jo.optString("main_title"));
        item.setTitle2(jo.optString("sub_title"));
        item.setContent(jo.optString("content"));
        item.setShowTime(jo.optString("show_time", "" + AdItem.DEFAULT_SHOW_TIME));
        item.setRate((float) jo.optDouble("rate", 0));
        item.setLoopTime(jo.optInt("loop_time"));
        item.setExpireTime(jo.optLong("expire_time"));
        item.setAdLoc(jo.optInt("ad_loc"));
        item.setShowNum(jo.optInt("show_num"));
        JSONArray imgs = jo.optJSONArray("img_urls");
        // A missing "img_urls" gives an empty array, never null.
        String[] urls = new String[imgs == null ? 0 : imgs.length()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = imgs.getString(i);
        }
        item.setAllImageUrl(urls);
        // An explicit "img_url" wins; otherwise the first entry of "img_urls" is used, so
        // ["a","b"] gives "a". With neither key, the image URL is null.
        item.setImgURL(jo.optString("img_url", urls.length > 0 ? urls[0] : null));
        item.setVideoURL(jo.optString("video_url"));
        JSONArray vm = jo.optJSONArray("video_monitor");
        // Entries keep their index, and a JSON null stores null in its slot, so later monitors
        // keep their positions.
        for (int i = 0; vm != null && i < vm.length(); i++) {
            item.setVideoMonitor(i, vm.isNull(i) ? null : vm.getString(i));
        }
        item.setDownloadUrl(jo.optString("download_url"));
        item.setGifUrl(jo.optString("gif_url"));
        item.setMonitor(jo.optString("monitor"));
        item.setMonitorShowUrl(jo.optString("monitor_show_url"));
        item.setMonitorClickUrl(jo.optString("monitor_click_url"));
        item.setAction(jo.optInt("action"));
        JSONObject ap = jo.optJSONObject("action_params");
        if (ap != null) {
            // Each parameter is added to the item's map as the string getString returns.
            Iterator<String> keys = ap.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                item.getActionParams().put(k, ap.getString(k));
            }
        }
        return item;
    }

    /** The item in the form fromJSON reads; "" when it cannot be written. */
    public static String toJson(AdItem item) {
        try {
            // A null value leaves its key out, since JSONObject.put with null removes it. fromJSON
            // then reads that key's default, and a missing "id" makes it throw.
            JSONObject jo = new JSONObject();
            jo.put("id", item.getId());
            jo.put("flight_id", item.getFlightId());
            jo.put("category", item.getCategory());
            jo.put("location", item.getLocation());
            jo.put("style", item.getStyle());
            jo.put("ad_type", item.getAdType());
            jo.put("main_title", item.getMainTitle());
            jo.put("sub_title", item.getSubTitle());
            jo.put("content", item.getContent());
            jo.put("show_time", item.getShowTime());
            jo.put("rate", item.getRate());
            jo.put("loop_time", item.getLoopTime());
            jo.put("expire_time", item.getExpireTime());
            jo.put("ad_loc", item.getAdLoc());
            jo.put("show_num", item.getShowNum());
            jo.put("img_url", item.getImgURL());
            if (item.getAllImageUrl() != null) {
                jo.put("img_urls", new JSONArray(Arrays.asList(item.getAllImageUrl())));
            }
            jo.put("video_url", item.getVideoURL());
            JSONArray vm = new JSONArray();
            boolean hasMonitor = false;
            // Writes one entry per slot from START_EASY_MONITOR to END_THIRD_MONITOR, with
            // JSONObject.NULL in the empty slots. The array is written only when at least one slot
            // is set.
            for (int i = AdItem.START_EASY_MONITOR; i <= AdItem.END_THIRD_MONITOR; i++) {
                String m = item.getVideoMonitor(i);
                hasMonitor |= m != null;
                vm.put(m == null ? JSONObject.NULL : m);
            }
            if (hasMonitor) {
                jo.put("video_monitor", vm);
            }
            jo.put("download_url", item.getDownloadUrl());
            jo.put("gif_url", item.getGifUrl());
            jo.put("monitor", item.getMonitor());
            jo.put("monitor_show_url", item.getMonitorShowUrl());
            jo.put("monitor_click_url", item.getMonitorClickUrl());
            jo.put("action", item.getAction());
            JSONObject ap = new JSONObject();
            for (Map.Entry<String, Object> e : item.getActionParams().entrySet()) {
                ap.put(e.getKey(), e.getValue());
            }
            jo.put("action_params", ap);
            return jo.toString();
        } catch (JSONException e) {
            AppLog.e("toJson error.", e);
            return "";
        }
    }
}
