/*
 * Builds the header values the app's HTTP calls send: a User-Agent made of the URL-encoded system
 * agent string plus an app version suffix that is cached after the first lookup, and a header map
 * that carries that agent, a default Referer and gzip encoding.
 */
package com.netease.money.rest;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RestHeader {
	public final static String UA = "User-Agent";
	public final static String DEFAULT_REFERER = "http://portal.example/";

	public static String getUserAgentSuffix(Context context) {
		// The suffix is computed once and kept in a static field; for example, versionName 2.1 and
		// versionCode 30 give " iMoney/2.1_30".
		if (USER_AGENT_SUFFIX == null) {
			try {
				PackageInfo info = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				USER_AGENT_SUFFIX = " iMoney/" + info.versionName + "_"
						+ info.versionCode;
			} catch (Exception e) {
				USER_AGENT_SUFFIX = "iMoney/none";
				e.printStackTrace();
			}
		}
		return USER_AGENT_SUFFIX;
	}

	public static String getSysUA() {
		String ua = "";
		try {
			// If encoding throws, ua keeps this unencoded value rather than the empty default.
			ua = System.getProperty("http.agent", "");
			ua = URLEncoder.encode(ua, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ua;
	}

	private static String USER_AGENT_SUFFIX;

	public static String getCustomUA(Context context) {
		return getSysUA() + getUserAgentSuffix(context);
	}

	public static Map<String, String> getImoneyHeader(Context context,
			Map<String, String> headers) {
		// A null map is replaced by a new one; User-Agent and gzip are always overwritten, but a
		// Referer the caller set is kept.
		if (headers == null) {
			headers = new HashMap<>();
		}
		headers.put(UA, getCustomUA(context));
		if (!headers.containsKey("Referer")) {
			headers.put("Referer", DEFAULT_REFERER);
		}
		headers.put("Accept-Encoding", "gzip");
		return headers;
	}

	public static Map<String, String> generate(String key, String value) {
		Map<String,String> map = new HashMap<>();
		map.put(key, value);
		return map;
	}
}
