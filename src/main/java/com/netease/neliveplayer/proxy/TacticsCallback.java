/*
 * Receives the HTTP result for a TacticsFetcher. On success it parses the body into rules stored
 * on that fetcher, then notifies the fetcher's lock to wake the thread blocked in fetchTactics.
 * The error path and the JSON-failure path notify too, so the waiter can return before its
 * 3-second timeout.
 */
package com.netease.neliveplayer.proxy;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

final class TacticsCallback implements HttpRequest.HttpResultListener {

	final TacticsFetcher owner;

	TacticsCallback(TacticsFetcher fetcher) { this.owner = fetcher; }

	@Override
	public final void onError(String code) {
		if (owner.logger != null && TacticsFetcher.logLevel <= Log.ERROR) {
			owner.logger.writeLog(Log.ERROR, "test: in makeRequest, recv code is error: " + code, "error");
		}

		synchronized (owner.lock) {
			if (owner.logger != null && TacticsFetcher.logLevel <= Log.DEBUG) {
				owner.logger.writeLog(Log.DEBUG, "down tactics onHttpError notify", "debug");
			}
			// notify must run while holding the lock's monitor, or it throws
			// IllegalMonitorStateException.
			owner.lock.notify();
		}
	}

	@Override
	public final void onComplete(String result) {
		try{
			JSONObject obj = new JSONObject(result);
			// Assigned before notify so the woken thread reads the new value. It is null when the
			// reply's code is not 200.
			owner.tactics = TacticsParser.parseRulesString(obj);

			synchronized (owner.lock) {
				if (owner.logger != null && TacticsFetcher.logLevel <= Log.DEBUG) {
					owner.logger.writeLog(Log.DEBUG, "down tactics onHttpComplete notify", "debug");
				}
				owner.lock.notify();
			}
		}catch(JSONException e){
			// On a malformed body, tactics keeps whatever value it had before, and the waiter is
			// still woken.
			e.printStackTrace();
			if (owner.logger != null && TacticsFetcher.logLevel <= Log.ERROR) {
				owner.logger.writeLog(Log.ERROR, "parse down tactics error: " + e.getMessage(), "error");
			}
			synchronized (owner.lock) {
				if (owner.logger != null && TacticsFetcher.logLevel <= Log.DEBUG) {
					owner.logger.writeLog(Log.DEBUG, "down tactics onHttpComplete notify 2", "debug");
				}
				owner.lock.notify();
			}
		}
	}
}
