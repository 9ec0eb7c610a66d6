/*
 * Registers app-wide tools and settings once at application start through a single eagerly built
 * instance. The onAppStart hook runs them in a fixed sequence: Stetho, HTTP client wiring, the
 * version updater, Volley, the login API, ad SDK flags and NetAdManager, logging, ResUtils,
 * GalaxyConfig and BlockCanary. Each step receives IMoneyApp.getInstance() as its context, so the
 * application object must already exist when onAppStart runs.
 */
package com.netease.money.i.config;

import android.util.Log;

import com.android.volley.VolleyLog;
import com.facebook.stetho.Stetho;
import com.github.moduth.blockcanary.BlockCanary;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.util;
import com.netease.loginapi.NEConfig;
import com.netease.loginapi.NELoginAPIFactory;
import com.netease.money.OkHttpProxy;
import com.netease.money.i.AppBlockCanaryContext;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.appservice.RxBase;
import com.netease.money.i.appservice.client.OkHttpBrowser;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.main.setting.about.VersionUpdater;
import com.netease.money.i.toolsdk.NEGalaxy.GalaxyConfig;
import com.netease.money.i.toolsdk.ad.NetAdManager;
import com.netease.money.log.LayzLog;
import com.netease.money.log.LogTimber;
import com.netease.money.utils.ResUtils;

/**
 * 一些工具，配置信息注册
 * 
 */
public class ConfigProxy extends RxBase {

	/**
	 * Created when the class loads, so getInstance needs no locking and never returns null.
	 */
	private static final ConfigProxy mInstance = new ConfigProxy();

	private ConfigProxy() {

	}

	public static ConfigProxy getInstance() {
		return mInstance;
	}

	public final static boolean openStrictMode = false;
	public static final int PUSH_SERVICE_LOG_LEVEL = Log.VERBOSE;

	/**
	 * Both config helpers are called with false here. As a result, the ad SDK flags are set for
	 * release and LayzLog gets the release tree; passing true switches both to their debug
	 * branches.
	 */
	@Override
	public void onAppStart() {
		super.onAppStart();
		initStetho();
		// The prefix interceptor is added to OkHttpProxy's interceptor list, then the proxy's
		// static client field is replaced with OkHttpBrowser's client.
		OkHttpProxy.getInstance().interceptors().add(OkHttpBrowser.preFixInterceptor);
		OkHttpProxy.mHttpClient = OkHttpBrowser.getClient();
		VersionUpdater.init(IMoneyApp.getInstance());
		VolleyUtils.init(IMoneyApp.getInstance());
		NELoginAPIFactory.createAPI(IMoneyApp.getInstance(), "imoney_client");
		// 广告配置
		initDataConfig(false);
		initConfigLog(false);
		initConfig();
		GalaxyConfig.initGalaxy(IMoneyApp.getInstance());
		BlockCanary.install(IMoneyApp.getInstance(), new AppBlockCanaryContext()).start();
	}

	/**
	 * 初始化Stetho
	 * 
	 */
	private void initStetho() {
		// Enables both dumpapp (default dumper plugins) and the WebKit inspector (default
		// inspector modules), each built from the application context.
		Stetho.initialize(
				Stetho.newInitializerBuilder(IMoneyApp.getInstance()).enableDumpapp(Stetho.defaultDumperPluginsProvider(IMoneyApp.getInstance())).enableWebKitInspector(Stetho.defaultInspectorModulesProvider(IMoneyApp.getInstance())).build());

	}

	/**
	 * Plants exactly one LayzLog tree chosen by isDebug. Volley's own request logging gets a fixed
	 * tag and is switched off whichever branch runs.
	 */
	public void initConfigLog(boolean isDebug) {
		if (isDebug) {
			LayzLog.plant(new LogTimber.DebugTree());
		} else {
			LayzLog.plant(new LogTimber.ReleaseTree());
		}
		VolleyLog.setTag("VolleyRequest");
		VolleyLog.DEBUG = false;
	}

	/**
	 * 广告配置
	 * 
	 * @param isDebug
	 */
	private void initDataConfig(boolean isDebug) {
		// Debug turns on SDK debug, sets the test flag and lowers the ad log level to 1. Release
		// only clears the test flag. NetAdManager is initialised afterwards in both cases, so it
		// sees the flags already set.
		if (isDebug) {
			NEConfig.openSdkDebug();
			util.B_TEST = true;
			AppLog.log_level = 1;
		} else {
			util.B_TEST = false;
		}
		NetAdManager.init(IMoneyApp.getInstance());
	}

	/**
	 * Only prepares ResUtils with the application object.
	 */
	private void initConfig() {

		ResUtils.init(IMoneyApp.getInstance());
	}

}
