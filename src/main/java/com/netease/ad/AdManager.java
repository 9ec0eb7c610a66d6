/*
 * Process-wide singleton that sets up the ad SDK and keeps the controllers it creates. init must
 * run first. On its first call it keeps the application context, records screen size, configures
 * AdConfig, AdSize and logging, restores the saved province and city from SharedPreferences and,
 * unless the app set them, requests them by IP; every call also initializes AdCounter. Controllers
 * made by the creat methods are kept in a list so destroy can release them along with
 * SpotAdController, AdCounter, ImageManager and AdRollsCtrl, after which init does its full setup
 * again. Most other methods pass settings on to AdConfig, AdHttpConfig and MMATracking.
 */
package com.netease.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.netease.ad.document.AdConfig;
import com.netease.ad.document.AdCounter;
import com.netease.ad.document.AdHttpConfig;
import com.netease.ad.document.AdImgCache;
import com.netease.ad.document.AdSize;
import com.netease.ad.document.ImageManager;
import com.netease.ad.document.MMATracking;
import com.netease.ad.net.GetCurCityRequester;
import com.netease.ad.net.IAdResponseListener;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetCityResponse;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.Tools;
import com.netease.ad.tool.util;
import com.netease.ad.util.AdRollsCtrl;
import com.netease.ad.util.AdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpClient;

/**
 * AdManager<br>
 * 广告SDK管理<br>
 * SDK整个流程的维护，包括广告的请求，下载，处理等等
 */
public class AdManager {

	/**
	 * 获取SDK版本号
	 *
	 * @return String, SDK的版本号
	 */
	public static String getSDKVersion() {
		return SDK_VERSION;
	}

	private static final String SDK_VERSION = "1.5.13";

	/**
	 * 日志开关
	 */
	public static boolean LOG_ENABLE = false;

	/**
	 * Toast的显示时间
	 */
	public static final int TOAST_DURATION = 600;

	/**
	 * 采用SharedPreferences来保存和读取的路径<br>
	 * 保存信息包括有用户城市等等
	 */
	public static final String PREFERENCES_PATH = "ntesaddata";

	public static final String TAG_JSAD = "JSAD";

	/**
	 * Created on the first getInstance call and then reused.
	 */
	private static AdManager instance = null;

	/**
	 * 存储当前城市
	 */
	public static final String CITY = "city";

	/**
	 * 存储当前省份
	 */
	public static final String PROVINCE = "province";

	/**
	 * 标记省/市由应用设置
	 */
	public static final String CP_APPSET = "cpappset";

	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/**
	 * 手机可用的宽度值
	 */
	public int width_screen;

	/**
	 * 手机可用的高度值
	 */
	public int height_screen;

	/**
	 * controller管理保存表
	 */
	private List<AdController> controllers = new ArrayList<AdController>();

	/**
	 * Application context taken in init and returned by getContent; it stays null until init runs,
	 * so preference reads through getContent need init first.
	 */
	Context context = null;
	/**
	 * Guards the one-time setup in init; destroy sets it back to true.
	 */
	boolean first = true;

	/**
	 * 初始化Activity函数
	 */
	public void init(final Context activity, String appid) {
		if (first) {
			if (activity == null) {
				// The check runs only on the setup call; a null context on later calls goes
				// straight to AdCounter init.
				throw new RuntimeException("AdManager Init [context] must not be null.");
			}
			first = false;
			// Keeps the application context rather than the one passed in, so the manager does not
			// hold an Activity.
			context = activity.getApplicationContext();

			DisplayMetrics dm = activity.getResources().getDisplayMetrics();

			height_screen = dm.heightPixels;
			width_screen = dm.widthPixels;

			AdConfig.setAppID(appid);

			AppLog.init();

			AppLog.i("AdManager ADSDK_Version="+ getSDKVersion() + " appid=" + appid + " SDK_VER_INT:" + AdUtil.API_LEVEL);

			//判断权限
			if(!AdUtil.checkPrmission(activity)){
				// A failed permission check is only logged, and setup continues.
				AppLog.e("AndroidManifest.xml config error");
			}

			AdConfig.init(false, activity);

			AdSize.init(activity.getResources().getDisplayMetrics().widthPixels);

			// Restores values saved by an earlier IP lookup or by updateProvinceAndCity; missing
			// keys give empty strings.
			AdConfig.curCity = getInstance().getContent()
					.getSharedPreferences(PREFERENCES_PATH, Context.MODE_PRIVATE)
					.getString(CITY, "");

			AdConfig.curProvince = getInstance().getContent()
					.getSharedPreferences(PREFERENCES_PATH, Context.MODE_PRIVATE)
					.getString(PROVINCE, "");


			String appSetTag = getInstance().getContent()
					.getSharedPreferences(PREFERENCES_PATH, Context.MODE_PRIVATE)
					.getString(CP_APPSET, "");
			// The "appset" marker is written only by updateProvinceAndCity; while it is present
			// the IP lookup is skipped, so values the app supplied are not overwritten.
			if(appSetTag.equals("appset")){
				AppLog.i("appSetTag appset, use app set cp!");
			}else{
				AppLog.i("appSetTag null, use ip request for cp!");
				GetCurCityRequester cityrequest = new GetCurCityRequester();
				cityrequest.StartRequest(new IAdResponseListener() {
					@Override
					public void OnAdRequestComplete(AdResponse response) {
						// A response of another type is logged with its result code, and a null
						// response is ignored.
						if (response instanceof GetCityResponse) {
							String ircity = ((GetCityResponse) response).getCity();
							String irprov = ((GetCityResponse) response).getProvince();
							// Applies the result when city or province is non-empty; a null one
							// becomes empty in memory.
							if (!Tools.isEmpty(ircity) || !Tools.isEmpty(irprov)) {
								AdConfig.curCity = (null == ircity) ? "" : ircity;
								AdConfig.curProvince = (null == irprov) ? "" : irprov;
								SharedPreferences.Editor editor = AdManager.getInstance().getContent()
										.getSharedPreferences(PREFERENCES_PATH, Context.MODE_PRIVATE).edit();
								editor.putString(CITY, ircity);
								editor.putString(PROVINCE, irprov);
								editor.commit();
							}
						} else if (response != null) {
							AppLog.i("GetCityResponse failed, result:" + response.iResult);
						}
					}
				});
			}

			if (util.B_NEWAD) {
				AppLog.i("use new ad protocol!");
				AdConfig.checkSendCollectIDs();
			}
		}
		// Runs on every init call, not only the first.
		AdCounter.getInstance().init();
	}


	/**
	 * 完全清除SDK的所有内容
	 */
	public void destroy() {
		AppLog.i("AdManger destroy, ADSDK_Version="
				+ AdManager.getSDKVersion());
		try {
			if (controllers.size() > 0) {
				// Loops over an array copy, so the loop does not depend on the list staying
				// unchanged while controllers are destroyed.
				AdController[] controllerArray = new AdController[controllers.size()];
				controllers.toArray(controllerArray);
				for (int i = 0; i < controllerArray.length; i++) {
					if (controllerArray[i] != null) {
						controllerArray[i].destroy();
					}
				}
				controllers.clear();
			}
			// Reached only if the controller loop did not throw, because both share one try block.
			SpotAdController.getInstance().destroy();
		} catch (Exception e) {
			AppLog.e("AdManger controllers clear or SpotAdController destroy",e);
		}

		// A separate try block, so a controller failure does not skip the counter, image and roll
		// cleanup.
		try {
			AdCounter.getInstance().destroy();
			ImageManager.destroy();
			AdRollsCtrl.clear();
		} catch (Exception e) {
			AppLog.e("AdManger AdCounter destroy", e);
		}


		// Lets the next init call redo the full setup.
		first = true;
	}


	// 以下是各种AdController的主要接口实现
	/**
	 * 新建一个基于轮询DIV的广告控制类
	 */
	public AdController creatAdController(HashMap<String, String> params) {
		AdController controller = new AdController();
		controller.init(params);
		// Every new controller is registered so destroy can release it; removeController drops it
		// earlier.
		controllers.add(controller);
		return controller;
	}

	public boolean removeController(AdController adc) {
		boolean flag = false;
		try {
			if (adc != null) {
				// List.remove matches with equals and removes only the first match; it returns
				// false for null or for an unregistered controller.
				flag = controllers.remove(adc);
				AppLog.i("remove adc :" + flag);
			}
		}catch (Exception e) {
			flag=false;
		}
		return flag;
	}

	/**
	 * 新建一个流量精灵广告控制类
	 *
	 * @param params 创建此AdController的参数
	 */
	public FlexAdController creatFlexAdController(HashMap<String, String> params) {
		// Defaults bCyc to true.
		return creatFlexAdController(params, true);
	}

	/**
	 * 新建一个流量精灵广告控制类
	 *
	 * @param params 创建此AdController的参数
	 */
	public FlexAdController creatFlexAdController(HashMap<String, String> params, boolean bCyc) {
		FlexAdController controller = new FlexAdController();
		controller.init(params, bCyc);
		// Shares the list with plain controllers, so destroy and the reuse check in
		// creatAdController also see it.
		controllers.add(controller);
		return controller;
	}

	public Context getContent() {
		return context;
	}



	/**
	 * 用于向SDK提供位置点
	 * 
	 * @param lati 纬度
	 * @param longti 经度
	 */
	public void setLocation(String lati, String longti) {
		AdConfig.setLocation(lati, longti);
	}

	/**
	 * 设置SDK定位的类型
	 * 
	 * @param type 定位类型
	 */
	public void setLocationType(int type) {
		AdConfig.setLocationType(type);
	}

	/**
	 * 已废弃，不做任何处理
	 * 
	 * @param tag 自定参数的Key
	 * @param value 自定参数的Value
	 */
	@Deprecated
	public void NP(String tag, String value) {

	}

	/**
	 * 清除广告缓存数据
	 * 
	 * @return true 表示清除成功，false 表示清除失败
	 */
	public boolean clearADCache() {
		AppLog.i("clearADCache()");
		// Clears the local ads and roll cache before the image cache; only the image cache result
		// is returned.
		AdController.clearlocalAd();
		AdRollsCtrl.clearCache();
		return AdImgCache.clearCache();
	}

	/**
	 * 获取广告缓存图片所占空间大小
	 * 
	 * @return 广告缓存图片所占空间大小
	 */
	public long getADCacheSize() {
		return AdImgCache.getCacheSize();
	}

	/**
	 * 开启或者关闭MMA监测
	 * 
	 * @param bTr 是否开启监测
	 * @param configUrl MMA 配置文件的url地址
	 */
	public void setMMATracking(boolean bTr, String configUrl) {
		AppLog.i("setMMATracking bTr:" + bTr);
		MMATracking.setTracking(bTr, configUrl);
	}

	/**
	 * 开启或者关闭MMA监测，并设置监测码<br>
	 * 
	 * @param bTr 是否开启监测
	 * @param configUrl MMA 配置文件的url地址
	 * @param cpuFlag 监测码
	 */
	public void setMMATracking(boolean bTr, String configUrl, int cpuFlag) {
		AppLog.i("setMMATracking bTr:" + bTr + ".cpuflag:" + cpuFlag);
		// Sets the flag before tracking is configured with the URL.
		MMATracking.setCPUFlag(cpuFlag);
		MMATracking.setTracking(bTr, configUrl);
	}

	/**
	 * 设置用户URS ID
	 * 
	 * @param urs 用户URS ID
	 */
	public void setURS(String urs) {
		AdConfig.setURS(urs);
	}

	/**
	 * 设置渠道号
	 * 
	 * @param channelID 渠道号
	 */
	public void setChannel(String channelID) {
		// An empty channel id is ignored, and the previous value is kept.
		if (!Tools.isEmpty(channelID)) {
			AdConfig.setChannel(channelID);
		}
	}

	/**
	 * 设置AdServer地址
	 *
	 * @param url AdServer地址
	 */
	public void setAdServer(String url) {
		if (!Tools.isEmpty(url)) {
			// An empty URL is ignored, and the current server stays.
			AdHttpConfig.setServerUrl(url);
		}
	}


	/**
	 * 高级设定：设置请求广告时的Http头
	 *
	 * @param setHeader Http头
	 */
	public void setAdGetHeader(HashMap<String,String> setHeader) {
		// A null or empty map is ignored, and headers set earlier remain.
		if(setHeader != null && setHeader.size()>0){
		AdHttpConfig.setHttpHeaders(setHeader);
		}
	}


	/**
	 * 设置请求广告时的Get参数
	 *
	 * @param GetParam Get参数
	 */
	public void setAdGetParam(HashMap<String,String> GetParam) {
		// A null or empty map is ignored, and parameters set earlier remain.
		if(GetParam != null && GetParam.size()>0){
		AdHttpConfig.setHttpGetParam(GetParam);
		}
	}


	/**
	 * 设置Http请求时使用的HttpClient
	 *
	 * @param client 被使用的HttpClient
	 */
	public void setHttpClient(HttpClient client) {
		AdHttpConfig.setProxyHttpClient(client);
	}

	/**
	 * 设置只能在Wifi下的时候才能请求广告
	 * 
	 * @param onlyWifi 是否只能在Wifi下的时候才能请求广告
	 */
	public void setOnlyWifi(boolean onlyWifi) {
		AdHttpConfig.gbOnlyWifi = onlyWifi;
	}

	/**
	 * 手动更新当前的省/市信息<br>
	 * 设置后SDK不再通过IP请求省/市
	 * 
	 * @param _province 当前用户的省份，如果为空则按空处理， <br>
	 * 此参数需要按照标准的省份来填写，例如：广东
	 * @param _city 当前用户的城市，如果为空则按空处理 <br>
	 * 此参数需要按照标准的城市来填写，例如：深圳
	 */
	public static void updateProvinceAndCity(Context context, String _province, String _city) {
		// 省份和城市都为空时不进行修改
		if (TextUtils.isEmpty(_province) && TextUtils.isEmpty(_city)) {
			// With both empty there is nothing to apply, and the appset marker is left as it was.
			return;
		}
		// A null context makes the call do nothing, even with valid values.
		if (context != null) {
			AdConfig.curProvince = (null == _province) ? "" : _province;
			AdConfig.curCity = (null == _city) ? "" : _city;
			SharedPreferences.Editor editor = context.getSharedPreferences(
					PREFERENCES_PATH, Context.MODE_PRIVATE).edit();
			editor.putString(PROVINCE, _province);
			editor.putString(CITY, _city);
			// Marks the values as set by the app, so later init calls skip the IP lookup.
			editor.putString(CP_APPSET, "appset");
			editor.commit();

		}
	}

	/**
	 * 新建一个基于轮询DIV的广告控制类
	 *
	 * @param params
	 *            创建此AdController的参数
	 * @param check
	 *            是否复用参数相同的已有AdController
	 */
	public AdController creatAdController(HashMap<String, String> params, boolean check) {
		// With check set, the first registered controller whose paramsEqual accepts these params
		// is returned instead of a new one. The list also holds flex controllers, so a matching
		// one of those can be returned.
		if (check && controllers.size() > 0) {
			for (AdController ac : controllers) {
				if (ac.paramsEqual(params)) {// 参数相同，复用已有的
					return ac;
				}
			}
		}
		return creatAdController(params);
	}
}
