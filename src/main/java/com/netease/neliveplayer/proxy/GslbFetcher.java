/*
 * Holds the state of one fetch: a logger, a log threshold, a lock object, a completion flag and
 * the result.
 */
package com.netease.neliveplayer.proxy;

import com.netease.neliveplayer.FileLogger;

public class GslbFetcher {

	private static final String TAG = GslbFetcher.class.getSimpleName();

	public FileLogger logger;
	public static int logLevel = 3;
	public final byte[] lock = new byte[0];
	public boolean completed = false;

	public NEGslbOutParam outParam;

}
