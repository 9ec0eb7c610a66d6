package com.netease.loginapi.util;

import android.content.Context;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.NELog;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class StringUtil {

	private static final String TAG = "StringUtil";

	/**
	 * 加密字符串
	 *
	 * @param ctx 上下文
	 * @param src 需要加密的字符串
	 * @return 加密后字符串
	 */
	public static String getAESEncryptString(Context ctx, String src) {
		// Returns null when encryption throws; the exception is only printed.
		String dest = null;
		String key = NEConfig.getKey();
		try {
			dest = AESUtil.encrypt(src, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logs the plaintext and the result through NELog.
		NELog.d(TAG, "enc raw: " + src);
		NELog.d(TAG, "enc result: " + dest);
		return dest;
	}

	/**
	 * 解密字符串
	 *
	 * @param ctx 上下文
	 * @param src 需要解密的字符串
	 * @return 解密后的字符串
	 */
	public static String getAESDencryptString(Context ctx, String src) {
		String dest = null;
		String key = NEConfig.getKey();
		try {
			// Returns null when decryption throws.
			dest = AESUtil.desEncrypt(src, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		NELog.d(TAG, "denc enc: " + src);
		NELog.d(TAG, "denc result: " + dest);
		return dest;
	}

	/**
	 * 拆分url
	 *
	 * @param url  需要拆分的url
	 * @param separator 分隔符（正则）
	 * @return 拆分url赋值给HashMap
	 */
	public static HashMap<String, String> splitUrl(String url, String separator) {
		// LinkedHashMap keeps the pairs in URL order; a repeated key keeps its last value.
		HashMap<String, String> map = new LinkedHashMap<>();
		String[] array = url.split(separator);
		for (String s : array) {
			int index = s.indexOf("=");
			// Segments without "=" or starting with "=" are skipped; a value may be empty.
			if (index > 0) {
				String key = s.substring(0, index);
				String value = s.substring(index + 1);
				map.put(key, value);
			}
		}
		return map;
	}

	/**
	 * 解析字符串
	 *
	 * @param src 需要解析字符串
	 * @return int，解析失败返回 -1
	 */
	public static int parseInt(String src) {
		int ret;
		try {
			ret = Integer.parseInt(src);
		} catch (NumberFormatException e) {
			// -1 is also a valid parse result, so callers cannot tell it apart from a failure.
			ret = -1;
		}
		return ret;
	}
}
