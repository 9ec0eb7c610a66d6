/*
 * Builds the request body for the rules endpoint and turns the JSON reply into a TacticsRules
 * object. buildRequestBody adds the domain, SDK fields, a network code and device info. parseRules
 * reads rules as a nested object. parseRulesString reads rules as a JSON-encoded string and marks
 * the result fromString. Both parsers return null unless code equals 200, and any missing rule key
 * becomes 0 through optInt.
 */
package com.netease.neliveplayer.proxy;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.netease.neliveplayer.util.sys.AndroidDeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TacticsParser {

	private static final String TAG = TacticsParser.class.getSimpleName();

	/**
	 * Returns null when code is not 200 or when ret or rules is absent. For example,
	 * {"code":200,"ret":{"rules":{"launch_delay":5}}} yields launchDelay 5, with every other field
	 * 0.
	 */
	public static TacticsRules parseRules(JSONObject jsonObject) {

		TacticsRules tactics = null;

		// A null input maps to code 0, so it takes the non-200 early return instead of
		// dereferencing null.
		int code = jsonObject != null ? jsonObject.optInt("code") : 0;
		if (code != 200) {
			return tactics;
		}

		JSONObject ret = jsonObject.optJSONObject("ret");
		if(ret != null) {

			JSONObject rules = ret.optJSONObject("rules");
			if (rules != null) {
				tactics = new TacticsRules();
				tactics.launchDelay  = rules.optInt("launch_delay");
				tactics.bufferTime  = rules.optInt("buffer_time");
				tactics.jitterBufferSize  = rules.optInt("jitter_buffer_size");
				tactics.jitterBufferMin  = rules.optInt("jitter_buffer_min");
				tactics.jitterBufferMax  = rules.optInt("jitter_buffer_max");
				tactics.jitterBufferUpDuration  = rules.optInt("jitter_buffer_up_duration");
				tactics.jitterBufferDownDuration  = rules.optInt("jitter_buffer_down_duration");
				tactics.jitterBufferUpH  = rules.optInt("jitter_buffer_up_h");
				tactics.jitterBufferUpL  = rules.optInt("jitter_buffer_up_l");
				tactics.jitterBufferDown  = rules.optInt("jitter_buffer_down");
				tactics.flushBufferSize  = rules.optInt("flush_buffer_size");
				tactics.flushBufferDurationH  = rules.optInt("flush_buffer_duration_h");
				tactics.flushBufferDurationM  = rules.optInt("flush_buffer_duration_m");
				tactics.flushBufferDurationL  = rules.optInt("flush_buffer_duration_l");

				// The a-prefixed keys are read from the same rules object as the keys above.
				tactics.aBufferTime  = rules.optInt("a_buffer_time");
				tactics.aJitterBufferSize  = rules.optInt("a_jitter_buffer_size");
				tactics.aJitterBufferMin  = rules.optInt("a_jitter_buffer_min");
				tactics.aJitterBufferMax  = rules.optInt("a_jitter_buffer_max");
				tactics.aJitterBufferUpDuration  = rules.optInt("a_jitter_buffer_up_duration");
				tactics.aJitterBufferDownDuration  = rules.optInt("a_jitter_buffer_down_duration");
				tactics.aJitterBufferUpH  = rules.optInt("a_jitter_buffer_up_h");
				tactics.aJitterBufferUpL  = rules.optInt("a_jitter_buffer_up_l");
				tactics.aJitterBufferDown  = rules.optInt("a_jitter_buffer_down");
				tactics.aFlushBufferSize  = rules.optInt("a_flush_buffer_size");
				tactics.aFlushBufferDurationH  = rules.optInt("a_flush_buffer_duration_h");
				tactics.aFlushBufferDurationM  = rules.optInt("a_flush_buffer_duration_m");
				tactics.aFlushBufferDurationL  = rules.optInt("a_flush_buffer_duration_l");
			}
		}

		return tactics;
	}

	/**
	 * Always returns an object. If a put throws, the object keeps only the keys added before the
	 * failure.
	 */
	public static JSONObject buildRequestBody(Context ctx, String domainUrl) {
		JSONObject object = new JSONObject();
		try {
			object.put("domainUrl", domainUrl);
			object.put("sdk_type", 1);
			object.put("sdk_version", "v1.2.3-and");

			AndroidDeviceUtil deviceUtil = new AndroidDeviceUtil(ctx);
			String networkType = deviceUtil.getNetWorkType();
			Log.i(TAG, "networkType = " + networkType);

			// Maps the type string to a code: WIFI gives 1, 2G gives 2, 3G gives 3, 4G gives 4,
			// and any other string gives 0. contentEquals is case-sensitive, so "wifi" maps to 0.
			if (networkType.contentEquals("WIFI")){
				object.put("network", 1);
			}else if (networkType.contentEquals("2G")){
				object.put("network", 2);
			}else if (networkType.contentEquals("3G")){
				object.put("network", 3);
			}else if (networkType.contentEquals("4G")){
				object.put("network", 4);
			}else{
				object.put("network", 0);
			}

			object.put("platform", 2);
			// sys_version is the integer API level, and device_id carries the device model name.
			object.put("sys_version", Build.VERSION.SDK_INT);
			object.put("device_id", Build.MODEL);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	/**
	 * Unlike parseRules, a malformed rules string raises JSONException to the caller, where
	 * TacticsCallback catches it.
	 */
	public static TacticsRules parseRulesString(JSONObject jsonObject) throws JSONException {

		TacticsRules tactics = null;

		int code = jsonObject.optInt("code");
		if (code != 200) {
			return tactics;
		}

		JSONObject ret = jsonObject.optJSONObject("ret");
		// optString returns an empty string, not null, for a missing key. So the check below
		// passes, and new JSONObject then throws JSONException.
		String rulesString = ret.optString("rules");
		if(rulesString != null) {
			// For example, ret {"rules":"{\"buffer_time\":300}"} yields bufferTime 300 and
			// fromString true, with every other field 0.
			JSONObject rules = new JSONObject(rulesString);

			tactics = new TacticsRules();
			tactics.fromString = true;
			tactics.launchDelay  = rules.optInt("launch_delay");
			tactics.bufferTime  = rules.optInt("buffer_time");
			tactics.jitterBufferSize  = rules.optInt("jitter_buffer_size");
			tactics.jitterBufferMin  = rules.optInt("jitter_buffer_min");
			tactics.jitterBufferMax  = rules.optInt("jitter_buffer_max");
			tactics.jitterBufferUpDuration  = rules.optInt("jitter_buffer_up_duration");
			tactics.jitterBufferDownDuration  = rules.optInt("jitter_buffer_down_duration");
			tactics.jitterBufferUpH  = rules.optInt("jitter_buffer_up_h");
			tactics.jitterBufferUpL  = rules.optInt("jitter_buffer_up_l");
			tactics.jitterBufferDown  = rules.optInt("jitter_buffer_down");
			tactics.flushBufferSize  = rules.optInt("flush_buffer_size");
			tactics.flushBufferDurationH  = rules.optInt("flush_buffer_duration_h");
			tactics.flushBufferDurationM  = rules.optInt("flush_buffer_duration_m");
			tactics.flushBufferDurationL  = rules.optInt("flush_buffer_duration_l");

			tactics.aBufferTime  = rules.optInt("a_buffer_time");
			tactics.aJitterBufferSize  = rules.optInt("a_jitter_buffer_size");
			tactics.aJitterBufferMin  = rules.optInt("a_jitter_buffer_min");
			tactics.aJitterBufferMax  = rules.optInt("a_jitter_buffer_max");
			tactics.aJitterBufferUpDuration  = rules.optInt("a_jitter_buffer_up_duration");
			tactics.aJitterBufferDownDuration  = rules.optInt("a_jitter_buffer_down_duration");
			tactics.aJitterBufferUpH  = rules.optInt("a_jitter_buffer_up_h");
			tactics.aJitterBufferUpL  = rules.optInt("a_jitter_buffer_up_l");
			tactics.aJitterBufferDown  = rules.optInt("a_jitter_buffer_down");
			tactics.aFlushBufferSize  = rules.optInt("a_flush_buffer_size");
			tactics.aFlushBufferDurationH  = rules.optInt("a_flush_buffer_duration_h");
			tactics.aFlushBufferDurationM  = rules.optInt("a_flush_buffer_duration_m");
			tactics.aFlushBufferDurationL  = rules.optInt("a_flush_buffer_duration_l");
		}

		return tactics;
	}
}
