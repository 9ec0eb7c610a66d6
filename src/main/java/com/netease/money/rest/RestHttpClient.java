/*
 * Sends asynchronous HTTP requests through one shared OkHttpClient held by an enum singleton.
 * request builds the URL, method and headers, then enqueues the call with the given handler as the
 * OkHttp callback; doGet and doPost are shortcuts into it. The tag attached to each request is
 * what cancel later uses to abort calls through the same shared client.
 */
package com.netease.money.rest;

import android.content.Context;
import android.net.Uri;

import com.netease.money.rest.handler.BaseApiHandler;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.UrlUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

public class RestHttpClient {
	public static RestHttpClient getInstance() {
		if (mInstance == null) {
			synchronized (RestHttpClient.class) {
				if (mInstance == null) {
					mInstance = new RestHttpClient();
				}
			}
		}
		return mInstance;
	}

	private RestHttpClient() {
	}

	private static RestHttpClient mInstance = null;

	public static void request(RequestType requestType, Context context,
			String url, Map<String, String> params,
			Map<String, String> headers, RequestBody body, Object tag,
			BaseApiHandler callback) {
		Request.Builder builder = new Request.Builder();
		Map<String, String> variables = UrlUtils.getParams(url);
		if (requestType == RequestType.GET) {
			builder.get();
			// Example: "/list" with params a=1 becomes "/list?&a=1", and the replace below turns
			// it into "/list?a=1"; a URL that already has variables just gets "&a=1" appended.
			if (variables.size() <= 0) {
				url = url + "?";
			}
			if (params != null && params.size() > 0) {
				for (String key : params.keySet()) {
					// Keys and values are URL encoded before being appended.
					url = url + "&" + Uri.encode(key) + "=" + Uri.encode(params.get(key));
				}
			}
			url = url.replaceAll("\\?&", "?");
		} else {
			// Every non-GET type, DELETE included, is sent here with the POST method and the given
			// body.
			builder.post(body);
		}

		// 浏览器指纹设置
		builder.header("User-Agent", RestHeader.getCustomUA(context));
		// 支持自定义header
		if (CollectionUtils.hasElement(headers)) {
			// A caller-supplied User-Agent replaces the default and is removed from the caller's
			// map, so the addHeader loop does not add a second value.
			if (headers.get("User-Agent") != null) {
				builder.header("User-Agent", headers.get("User-Agent"));
				headers.remove("User-Agent");
			}
			for (String key : headers.keySet()) {
				builder.addHeader(key, headers.get(key));
			}
		}

		builder.url(url);
		builder.tag(tag);
		// OkHttp runs the call off the calling thread and reports the outcome to callback.
		AsynHttpClientUtil.INSTANCE.getInstance().newCall(builder.build())
				.enqueue(callback);
	}

	public static void doGet(Object tag, Context context, String url,
			Map<String, String> params, Map<String, String> headers,
			BaseApiHandler callback) {
		request(RequestType.GET, context, url, params, headers, null, tag,
				callback);
	}

	public static void doGet(Object tag, Context context, String url,
			BaseApiHandler callback) {
		doGet(tag, context, url, null, null, callback);
	}

	public static void doPost(Object tag, Context context, String url,
			BaseApiHandler callback) {
		// Issues a POST request with an empty body and no params or headers.
		request(RequestType.POST, context, url, null, null,
				RequestBody.create(null, new byte[0]), tag, callback);
	}

	public void cancel(Object tag, boolean mayInterruptIfRunning) {
		AsynHttpClientUtil.INSTANCE.getInstance().cancel(tag);
	}

	public void cancel(Object tag) {
		cancel(tag, true);
	}

	public enum AsynHttpClientUtil {

		INSTANCE;
		private OkHttpClient mAsyncHttpClient;

		AsynHttpClientUtil() {
			mAsyncHttpClient = new OkHttpClient();
		}

		public OkHttpClient getInstance() {
			return mAsyncHttpClient;
		}
	}

}
