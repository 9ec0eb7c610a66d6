package com.netease.ucloud1;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One MUAS job, run on the ActionHandler's thread. Before it runs, checkToken makes sure the
 * token that tags every line is known. The caches are text files of lines in the app's files
 * folder, one file per cache name.
 */
public abstract class Action {
	static final String TOKEN_KEY = "token";
	private static final Object CACHE_LOCK = new Object();

	private final Context mContext;
	private final Bundle mArgs;
	private String mToken;

	public Action(Context context, Bundle args) {
		// The application context is kept when there is one, so an activity passed in is not held
		// by the job.
		mContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Never null, so doAction can always read args.
		mArgs = args != null ? args : new Bundle();
	}

	protected Bundle getArgs() {
		return mArgs;
	}

	protected Context getContext() {
		return mContext;
	}

	protected String getToken() {
		return mToken;
	}

	/**
	 * Loads the stored token or makes one from the device id and account the app's callback
	 * gives (the Android id when there is no callback). False when no token can be had: the
	 * action is then dropped.
	 */
	protected boolean checkToken() {
		String token = MUAS.getPrefValue(mContext, TOKEN_KEY);
		// Once stored, the token stays; a later change of account from the callback does not alter
		// it.
		if (TextUtils.isEmpty(token)) {
			String deviceId = null;
			String account = null;
			if (MUAS.sCallback != null) {
				deviceId = MUAS.sCallback.getDeviceId(mContext);
				account = MUAS.sCallback.getAccount(mContext);
			}
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			// Without any device id there is no token, and the action is dropped.
			if (TextUtils.isEmpty(deviceId)) {
				return false;
			}
			// Device "abc" and account "u1" give "abc_u1"; without an account the token is just
			// "abc".
			token = TextUtils.isEmpty(account) ? deviceId : deviceId + "_" + account;
			MUAS.putPrefValue(mContext, TOKEN_KEY, token);
		}
		mToken = token;
		return true;
	}

	protected boolean isSingleAction() {
		return false;
	}

	protected abstract void doAction(Bundle args);

	final void run() {
		try {
			if (checkToken()) {
				doAction(mArgs);
			} else if (isSingleAction()) {
				ActionHandler.removeSingleAction(this);
			}
		} catch (Exception e) {
			Logger.d(getClass().getSimpleName() + " failed: " + e);
			if (isSingleAction()) {
				ActionHandler.removeSingleAction(this);
			}
		}
	}

	private static File cacheFile(Context context, String cache) {
		return new File(context.getFilesDir(), cache);
	}

	protected static void appendToCahce(Context context, String line, String cache) {
		// One lock covers every cache, so appends, reads and deletes never interleave.
		synchronized (CACHE_LOCK) {
			OutputStream out = null;
			try {
				out = new FileOutputStream(cacheFile(context, cache), true);
				// Line breaks become spaces, so one appended entry is always one line.
				out.write((line.replace('\n', ' ') + "\n").getBytes("UTF-8"));
			} catch (Exception e) {
				Logger.d("append to " + cache + " failed: " + e);
			} finally {
				close(out);
			}
		}
	}

	/**
	 * The first lines of a cache, at most limit of them (0: all); null when the cache cannot be
	 * read, an empty list when it has no lines.
	 */
	public static List<String> getCache(Context context, String cache, int limit) {
		synchronized (CACHE_LOCK) {
			File file = cacheFile(context, cache);
			List<String> lines = new ArrayList<String>();
			// A cache never written is empty: an empty list, not null.
			if (!file.exists()) {
				return lines;
			}
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				String line;
				// The limit is checked before reading, so no line past it is consumed.
				while ((limit <= 0 || lines.size() < limit) && (line = reader.readLine()) != null) {
					lines.add(line);
				}
				return lines;
			} catch (Exception e) {
				Logger.d("read of " + cache + " failed: " + e);
				return null;
			} finally {
				close(reader);
			}
		}
	}

	/**
	 * Removes the first count lines of a cache (0: the whole cache).
	 */
	public static boolean deleteCache(Context context, String cache, int count) {
		synchronized (CACHE_LOCK) {
			File file = cacheFile(context, cache);
			if (!file.exists()) {
				return true;
			}
			// A count of 0 or less deletes the whole file.
			if (count <= 0) {
				return file.delete();
			}
			// getCache takes CACHE_LOCK again; Java locks are reentrant, so this does not block.
			List<String> all = getCache(context, cache, 0);
			if (all == null) {
				// An unreadable cache is left as it is.
				return false;
			}
			OutputStream out = null;
			try {
				// The file is rewritten with only the lines after count; a count beyond the size
				// leaves it empty.
				out = new FileOutputStream(file, false);
				for (int i = count; i < all.size(); i++) {
					out.write((all.get(i) + "\n").getBytes("UTF-8"));
				}
				return true;
			} catch (Exception e) {
				Logger.d("delete from " + cache + " failed: " + e);
				return false;
			} finally {
				close(out);
			}
		}
	}

	/**
	 * Posts the body as text with the app key in the "appkey" header; returns the answer's body,
	 * or null on any failure or a status other than 200.
	 */
	protected static String doHttpPost(Context context, String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			String appKey = MUAS.getAppKey(context);
			// Without an app key the header is left off and the post is still sent.
			if (!TextUtils.isEmpty(appKey)) {
				connection.setRequestProperty("appkey", appKey);
			}
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 counts as failure, and its body is not read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			return buffer.toString("UTF-8");
		} catch (Exception e) {
			Logger.d("post to " + url + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}
}
