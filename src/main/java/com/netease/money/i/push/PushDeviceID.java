/*
 * Supplies a push device id that stays the same across calls. The first id derived from
 * PushUtil.getDeviceId is stored in the private FILE_PUSH preferences under DEVICE_ID. Later calls
 * return that stored value instead of the newly derived one.
 */
package com.netease.money.i.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.money.i.push.server.PushUtil;
import com.netease.money.utils.StringUtils;

public class PushDeviceID {
	public static final String FILE_PUSH = "FILE_PUSH";
	public static final String DEVICE_ID = "push_device_id";

	/**
	 * 获得 push_device_id，优先使用本地保存的值，否则用android_id生成并保存
	 * 
	 * @return
	 */
	public static String getPushDeviceId(Context mContext) {
		// The derived id is computed on every call, but it is only returned and saved when nothing
		// is stored yet.
		String mPushDeviceId = PushUtil.getDeviceId(mContext);
		// A missing key reads as the empty string, so an absent id and an empty stored id both
		// fall through to saving the derived one.
		if (StringUtils.hasText(getFilePushDeviceId(mContext))) {
			mPushDeviceId = getFilePushDeviceId(mContext);
		} else {
			savePushDeviceId(mContext, mPushDeviceId);
		}
		return mPushDeviceId;
	}

	/**
	 * 保存 device id
	 * 
	 * @param pushDeviceID
	 */
	private static void savePushDeviceId(Context mContext, String pushDeviceID) {
		SharedPreferences mSettinsSP = mContext.getSharedPreferences(FILE_PUSH, Context.MODE_PRIVATE);
		SharedPreferences.Editor mSettinsEd = mSettinsSP.edit();
		mSettinsEd.putString(DEVICE_ID, pushDeviceID);
		// commit writes the preferences before returning, so the next getFilePushDeviceId call
		// sees the saved id.
		mSettinsEd.commit();
	}

	/**
	 * 获得 pushdevice id
	 * 
	 * @param mContext
	 * @return
	 */
	private static String getFilePushDeviceId(Context mContext) {
		SharedPreferences mSettinsSP = mContext.getSharedPreferences(FILE_PUSH, Context.MODE_PRIVATE);
		return mSettinsSP.getString(DEVICE_ID, "");
	}
}
