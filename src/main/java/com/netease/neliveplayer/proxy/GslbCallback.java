/*
 * Hands the result of an HTTP request to a GslbFetcher: a reply is parsed into the fetcher's
 * outParam, then completed is set and one thread waiting on the fetcher's lock is woken. The error
 * path and the parse-failure path also set completed and notify, so the waiting thread is released
 * on those outcomes too.
 */
package com.netease.neliveplayer.proxy;

import android.util.Log;

import org.json.JSONObject;

public final class GslbCallback implements HttpRequest.HttpResultListener {


	final GslbFetcher owner;

	public GslbCallback(GslbFetcher fetcher) {
		this.owner = fetcher;
	}

	@Override
	public final void onError(String code) {
		if (owner.logger != null && GslbFetcher.logLevel <= Log.ERROR) {
			owner.logger.writeLog(Log.ERROR, "test: in makeRequest, recv code is error: " + code, "error");
		}

		synchronized (owner.lock) {
			if (owner.logger != null && GslbFetcher.logLevel <= Log.DEBUG) {
				owner.logger.writeLog(Log.DEBUG, "gslb onHttpError notify", "debug");
			}
			// The flag is set while holding the lock, so a thread that checks completed before
			// waiting sees it.
			owner.completed = true;
			owner.lock.notify();
		}
	}

	@Override
	public final void onComplete(String result) {
		try{
			JSONObject retInfo = new JSONObject(result);

			JSONObject sdkParas;
			// optString gives an empty string and optJSONArray gives null when the key is absent.
			owner.outParam.requestId = retInfo.optString("requestId");

			owner.outParam.pullUrls = retInfo.optJSONArray("pullUrls");

			sdkParas = retInfo.optJSONObject("sdkParasRet");
			// Without sdkParasRet, rules keep their previous value.
			if(sdkParas != null){
				owner.outParam.rules = TacticsParser.parseRules(sdkParas);
			}

			synchronized (owner.lock) {
				if (owner.logger != null && GslbFetcher.logLevel <= Log.DEBUG) {
					owner.logger.writeLog(Log.DEBUG, "gslb onHttpComplete notify", "debug");
				}
				owner.completed = true;
				owner.lock.notify();
			}
		}catch (Exception e){
			if (owner.logger != null && GslbFetcher.logLevel <= Log.ERROR) {
				owner.logger.writeLog(Log.ERROR, "parse gslb error: " + e.getMessage(), "error");
			}
			// outParam may already hold the fields parsed before the exception.
			synchronized (owner.lock) {
				if (owner.logger != null && GslbFetcher.logLevel <= Log.DEBUG) {
					owner.logger.writeLog(Log.DEBUG, "gslb onHttpComplete notify 2", "debug");
				}
				owner.completed = true;
				owner.lock.notify();
			}
		}

	}

}
