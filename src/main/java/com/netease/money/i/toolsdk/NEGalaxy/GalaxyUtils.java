/*
 * Registers a lifecycle callback through ActivityCallProxy that forwards activity start and stop
 * events to Galaxy.
 */
package com.netease.money.i.toolsdk.NEGalaxy;

import android.app.Activity;

import com.netease.galaxy.Galaxy;
import com.netease.money.base.lifecycle.ActivityCallProxy;
import com.netease.money.base.lifecycle.ActivityLifecycleImpl;

public class GalaxyUtils {
	/**
	 * 注册Activity生命周期回调，通知Galaxy
	 */
	public static void initGalaxyActivity() {
		ActivityCallProxy.getInstance().registerActivityLifecycleCallbacks(new ActivityLifecycleImpl() {
			@Override
			public void onActivityStarted(Activity activity) {
				// The base handler runs first, then Galaxy is notified.
				super.onActivityStarted(activity);
				Galaxy.onActivityStart(activity);
			}

			@Override
			public void onActivityStopped(Activity activity) {
				super.onActivityStopped(activity);
				Galaxy.onActivityStop(activity);
			}
		});
	}
}
