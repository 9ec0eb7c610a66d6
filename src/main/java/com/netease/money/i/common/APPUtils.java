/*
 * Reads the version name of an installed package from PackageManager, for a given package or for
 * this app, and offers a variant with the dots removed.
 */
package com.netease.money.i.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class APPUtils {

	public static String getAppVersionNO(Context context) {
		// For example, version "2.3.1" becomes "231".
		return getAppVersion(context, context.getPackageName()).replace(".", "");
	}
	
	public static String getAppVersion(Context context, String packageName){
		String version = null;
		// An empty package name returns null, while an unknown package returns "".
		if(TextUtils.isEmpty(packageName)){
			return version;
		}
		version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	public static String getAppVersion(Context context) {
		// Returns "1.0" if this app's own package cannot be found.
		String version = "1.0";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}
}
