/*
 * Fetches playback tactics synchronously. fetchTactics posts a body built by TacticsParser, then
 * blocks on lock for up to 3 seconds until TacticsCallback notifies. It returns whatever tactics
 * holds at that moment.
 */
package com.netease.neliveplayer.proxy;

import android.content.Context;
import android.util.Log;

import com.netease.neliveplayer.FileLogger;

import org.json.JSONObject;

public class TacticsFetcher {

	private static final String TAG = TacticsFetcher.class.getSimpleName();

	public FileLogger logger;
	public static int logLevel = 3;
	final byte[] lock = new byte[0];

	/**
	 * Written by TacticsCallback on the request's thread. It stays null until a 200 reply is
	 * parsed.
	 */
	TacticsRules tactics;
	private boolean waitFinished = false;

	public final TacticsRules fetchTactics(String url, Context context) {

		JSONObject body = TacticsParser.buildRequestBody(context, url);

		new HttpRequest("POST",
				"http://sdkrules.player.example/sdk/metadata",
				body.toString(), new TacticsCallback(this)).execute();

		// Block until the callback notifies or 3 seconds pass
		try {
			synchronized (lock) {
				if (logger != null && logLevel <= Log.DEBUG) {
					logger.writeLog(Log.DEBUG, "down tactics request wait", "debug");
				}
				lock.wait(3000);
				// Set after both an early wakeup and a timeout, because wait gives no way to tell
				// the two apart.
				waitFinished = true;
				if (logger != null && logLevel <= Log.DEBUG) {
					logger.writeLog(Log.DEBUG, "down tactics request wait timeout: 3000", "debug");
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// May be null after a timeout, an error reply, or a non-200 code.
		return tactics;
	}

}
