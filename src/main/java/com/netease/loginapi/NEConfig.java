/*
 * Persists the SDK settings and login state as strings in a private SharedPreferences file. Every
 * setter goes through put and every getter through get, which AES-encrypt id, key, appsid and
 * token on write and decrypt them on read with a key fetched from the native helper. The can and
 * need helpers derive what the client may do from whether a stored value exists or equals a flag.
 * The preferences are reached through the factory's singleton context, so
 * NELoginAPIFactory.createAPI must have run before any accessor is used.
 */
package com.netease.loginapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.loginapi.util.AESUtil;
import com.netease.loginapi.util.NELoginJni;

/**
 * NELoginAPI的配置类
 * 
 */
public class NEConfig {
	public static final String SDK_VERSION = "1.0";
	/**
	 * Public and mutable; it gates every NELog call, so turning it on starts logging for the whole
	 * SDK.
	 */
	public static boolean SDK_DEBUG = false;
	private static final String PREFERENCE_NAME = "NELoginConfig";
	private static final String TAG = NEConfig.class.toString();
	/**
	 * Fetched once, when the class loads, and then used for every encrypted read and write.
	 */
	private static final String localKey = NELoginJni.getAESEncryptKey();
	private static final String KEY_PRODUCT = "product";
	private static final String KEY_ID = "id";
	private static final String KEY_KEY = "key";
	private static final String KEY_APPSID = "appsid";
	private static final String KEY_USER_NAME = "username";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_FLAG_PASS = "flag_pass";
	private static final String KEY_MOBILE = "mobile";
	
	/**
	 * 打开调试接口
	 */
	public static void openSdkDebug(){
		SDK_DEBUG = true;
	}
	
	/**
	 * 判断是否需要进行初始化
	 * @return true则需要进行初始化，否则不需要
	 */
	public static boolean needMobInit(){
		// Returns true when no id is stored, and also when the stored id cannot be decrypted,
		// because get turns a decryption failure into null.
		return null == get(KEY_ID);
	}
	
	/**
	 * 清楚保存的登录信息
	 */
	public static void clearLoginData(){
		// Removes only the session values; product, id and key stay, so a later login does not
		// need a new init.
		SharedPreferences.Editor editor = getConfigSharedPreferences().edit();
		editor.remove(KEY_APPSID);
		editor.remove(KEY_TOKEN);
		editor.remove(KEY_MOBILE);
		editor.remove(KEY_FLAG_PASS);
		editor.remove(KEY_USER_NAME);
		editor.commit();
		NELog.i(TAG, "account info cleared!");
	}
	
	/**
	 * product: 需要登录的项目标识
	 * @param product
	 */
	public static void setProduct(String product){
		put(KEY_PRODUCT, product);
	}
	
	public static String getProduct(){
		return get(KEY_PRODUCT);
	}
	
	/**
	 * SDK 用户身份标识，用于初始化，获取ID等信息
	 * @param id
	 */
	public static void setId(String id){
		put(KEY_ID, id);
	}
	
	public static String getId(){
		return get(KEY_ID);
	}
	
	/**
	 * SDK 用户身份加密Key，用于初始化，获取ID等信息
	 * @param key
	 */
	public static void setKey(String key){
		put(KEY_KEY, key);
	}
	
	public static String getKey(){
		return get(KEY_KEY);
	}
	
	/**
	 * 防串改验证，验证码请求接口使用
	 * @param appsid
	 */
	public static void setAppsid(String appsid){
		put(KEY_APPSID, appsid);
	}
	
	public static String getAppsid(){
		return get(KEY_APPSID);
	}
	
	public static boolean canRequestSmsLogin(){
		return null != getAppsid();
	}

	public static void setUserName(String userName){
		put(KEY_USER_NAME, userName);
	}

	public static String getUserName(){
		return get(KEY_USER_NAME);
	}

	/**
	 * token返回时保存接口使用
	 * @param token
	 */
	public static void setToken(String token){
		put(KEY_TOKEN, token);
	}
	
	public static String getToken(){
		return get(KEY_TOKEN);
	}
	
	public static boolean canRequestCheckToken(){
		return null != getToken();
	}
	
	public static void setMobile(String mobile){
		put(KEY_MOBILE, mobile);
	}

	public static String getMobile(){
		return get(KEY_MOBILE);
	}

	/**
	 * 更改密码与短信登录的逻辑判断凭数据
	 * @param flagPass， PASS 有密码为0，同时带有手机号为1 
	 */
	public static void setFlagPass(String flagPass){
		put(KEY_FLAG_PASS, flagPass);
	}
	
	public static String getFlagPass(){
		return get(KEY_FLAG_PASS);
	}
	
	public static boolean canRequestSetPasswd(){
		String flag = getFlagPass();
		// The two checks are exclusive: flag "0" allows only set-password, flag "1" allows only
		// change-password, and an absent or other flag allows neither.
		return null != flag && flag.equals("0");
	}
	
	public static boolean canRequestChangePasswd(){
		String flag = getFlagPass();
		return null != flag && flag.equals("1");
	}

	private static void put(String key, String value){
		NELog.d(TAG, "ready to put: key = " + key);
		SharedPreferences.Editor editor = getConfigSharedPreferences().edit();
		// Keys outside the encrypted set are written exactly as given.
		String tmp = value;
		if(isEncrypedKey(key)){
			try {
				tmp = AESUtil.encrypt(value, localKey);
			} catch (Exception e) {
				e.printStackTrace();
				NELog.e(TAG, "store " + key + " fail");
				// On an encryption failure nothing is written, so any previous value for the key
				// stays in place.
				return;
			}
		}
		// With a null value, putString behaves like remove, so setting a plain key to null deletes
		// it.
		editor.putString(key, tmp);
		editor.commit();
	}
	
	private static String get(String key){
		NELog.d(TAG, "ready to get: key");
		SharedPreferences sp = getConfigSharedPreferences();
		// A missing key reads as null, which the need and can helpers treat as not set.
		String value = sp.getString(key, null);
		if(null != value){
			if(isEncrypedKey(key)){
				try {
					value = AESUtil.desEncrypt(value, localKey);
				} catch (Exception e) {
					e.printStackTrace();
					// A value that cannot be decrypted is reported as missing rather than returned
					// as ciphertext.
					value = null;
					NELog.d(TAG, "get " + key + " fail");
				}
			}
		}
		return value;
	}
	
	/**
	 * Only these four keys are encrypted; product, username, mobile and flag_pass are stored in
	 * plain text.
	 */
	private static boolean isEncrypedKey(String key){
		return KEY_ID.equals(key) 
				|| KEY_KEY.equals(key) 
				|| KEY_APPSID.equals(key) 
				|| KEY_TOKEN.equals(key);
	}
	
	private static SharedPreferences getConfigSharedPreferences(){
		// MODE_PRIVATE keeps the file readable only by this application.
		return getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE); 
	}
	
	public static Context getContext(){
		// This call depends on the factory singleton already existing.
		return NELoginAPIFactory.getInstance().getApplicationContext();
	}


	
}
