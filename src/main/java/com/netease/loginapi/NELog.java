/*
 * Forwards messages to the Android Log only while NEConfig.SDK_DEBUG is true; otherwise each call
 * does nothing.
 */
package com.netease.loginapi;

import android.util.Log;

public class NELog {

	public static void d(String tag, String msg){
		if(NEConfig.SDK_DEBUG){
			Log.i(tag, msg);
		}
	}
	
	public static void i(String tag, String msg){
		if(NEConfig.SDK_DEBUG){
			Log.i(tag, msg);
		}
	}
	
	public static void e(String tag, String msg){
		if(NEConfig.SDK_DEBUG){
			Log.i(tag, msg);
		}
	}
	
	

}
