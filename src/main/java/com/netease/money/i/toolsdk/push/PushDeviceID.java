/*
 * Keeps a push device id stable. It stores the first id PushUtil returns in the FILE_PUSH
 * preferences and prefers that stored value afterwards.
 */
package com.netease.money.i.toolsdk.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.money.i.toolsdk.push.server.PushUtil;
import com.netease.money.utils.StringUtils;

public class PushDeviceID {
	public static final String DEVICE_ID = "push_device_id";

	public static final String FILE_PUSH = "FILE_PUSH";

	public static String getPushDeviceId(Context context) {
		// PushUtil is queried on every call, even when the stored id is then returned instead.
		String deviceId = PushUtil.getDeviceId(context);
		if (StringUtils.hasText(getFilePushDeviceId(context))) {
			deviceId = getFilePushDeviceId(context);
		} else {
			savePushDeviceId(context, deviceId);
		}
		return deviceId;
	}

	private static void savePushDeviceId(Context context, String deviceId) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_PUSH,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(DEVICE_ID, deviceId);
		// commit writes synchronously, so the id is persisted before getPushDeviceId returns.
		editor.commit();
	}

	private static String getFilePushDeviceId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_PUSH,
				Context.MODE_PRIVATE);
		return preferences.getString(DEVICE_ID, "");
	}
}
