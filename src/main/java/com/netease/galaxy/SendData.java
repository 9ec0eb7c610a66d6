/*
 * Queues data lines in a private app file and uploads them in batches on a background thread.
 * saveLine appends a line under a shared lock, then asks SendDataTask to start. The task reads up
 * to five non-empty lines, joins them into one bracketed, comma-separated array and posts it. A
 * non-empty response records the send time, drops those lines by rewriting the file and starts the
 * next batch. An empty response schedules a retry, up to three attempts in all.
 */
package com.netease.galaxy;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class SendData {
	/**
	 * Guards every read, append and rewrite of the body file so that an append cannot interleave
	 * with a rewrite.
	 */
	private static final Object LOCK = new Object();
	
	static void saveLine(final Context context, final String data) {
		writeLine(context, data);
	}
	
	private static void writeLine(final Context context, final String data) {
		synchronized(LOCK) {
			if(!TextUtils.isEmpty(data)) {
				FileOutputStream out = null;
				it: {
					try {
						// Each record is one newline-terminated line, which readLines and
						// removeLines depend on.
						out = context.openFileOutput(getBodyFileName(), Context.MODE_PRIVATE | Context.MODE_APPEND);
						out.write(data.getBytes());
						out.write("\n".getBytes());
						out.flush();
					} catch(final Exception e1) {
						// On a write failure the labeled break skips starting the upload task.
						break it;
					} finally {
						if(null != out) {
							try {
								out.close();
							} catch(final IOException e1) {
							}
						}
						out = null;
					}
					
					// Reached only after a successful write, with the retry count reset to zero.
					SendDataTask.start(context, 0);
				}
			}
		}
	}
	
	/**
	 * Returns null, never an empty list, when maxLines is not positive, the file is missing or
	 * unreadable, or it holds no non-empty lines. Empty lines are skipped and not counted.
	 */
	private static List<String> readLines(final Context context, final int maxLines) {
		synchronized(LOCK) {
			List<String> lines = null;
			if(maxLines > 0) {
				Scanner scanner = null;
				it: {
					try {
						scanner = new Scanner(context.openFileInput(getBodyFileName()));
						// With maxLines 5 and 8 stored lines, only the first 5 are returned.
						while(scanner.hasNextLine() && (null == lines || lines.size() < maxLines)) {
							final String line = scanner.nextLine();
							if(!TextUtils.isEmpty(line)) {
								if(null == lines) {
									lines = new ArrayList<String>();
								}
								lines.add(line);
							}
						}
					} catch(final Exception e) {
						// Any read error discards the lines gathered so far.
						lines = null;
						break it;
					} finally {
						if(null != scanner) {
							scanner.close();
						}
						scanner = null;
					}
				}
			}
			return lines;
		}
	}
	
	// Drops the first count non-empty lines by copying the rest into a temp file and renaming it over the body file.
	private static boolean removeLines(final Context context, final int count) {
		boolean ok = false;
		synchronized(LOCK) {
			final String bodyFileName = getBodyFileName();
			final String tmpFileName = getTmpFileName();
			Scanner scanner = null;
			FileOutputStream out = null;
			line: {
				try {
					// The temp file is opened in append mode, so a leftover copy must be removed
					// first.
					context.deleteFile(tmpFileName);
					
					out = context.openFileOutput(tmpFileName, Context.MODE_PRIVATE | Context.MODE_APPEND);
					scanner = new Scanner(context.openFileInput(bodyFileName));
					int i = 0;
					while(scanner.hasNextLine()) {
						final String line = scanner.nextLine();
						if(!TextUtils.isEmpty(line)) {
							if(i >= count) {
								out.write(line.getBytes());
								out.write("\n".getBytes());
							}
							++i;
						}
					}
					out.flush();
				} catch(final Exception e) {
					// On error the body file is left untouched and ok stays false.
					break line;
				} finally {
					if(null != scanner) {
						scanner.close();
					}
					scanner = null;
					if(null != out) {
						try {
							out.close();
						} catch(final IOException e1) {
						}
					}
					out = null;
				}
				
				// If the body file cannot be deleted, the copy is discarded and the old body kept.
				if(context.deleteFile(bodyFileName)) {
					File tmp = context.getFileStreamPath(tmpFileName);
					if(null != tmp && tmp.exists()) {
						final File body = context.getFileStreamPath(bodyFileName);
						ok = tmp.renameTo(body);
					}
				} else {
					context.deleteFile(tmpFileName);
				}
			}
		}
		return ok;
	}
	
	private static String getBodyFileName() {
		return "galaxy_galaxy_ps_body";
	}
	
	private static String getTmpFileName() {
		return "galaxy_galaxy_ps_tmp_body";
	}
	
	static long getSendInterval(Context context) {
		return Galaxy.getDataSendInterval();
	}
	
	static long getLastSendTime(Context context) {
		// Returns 0 until a send has been recorded.
		return GalaxyUtil.getPrefs(context).getLong(PrefKeys.KEY_4, 0);
	}
	
	private static void saveLastSendTime(Context context) {
		GalaxyUtil.getPrefs(context).edit()
		.putLong(PrefKeys.KEY_4, GalaxyUtil.getCurrentTime())
		.commit();
	}

	public static class SendDataTask implements Runnable {
		private static final int MAX_RETRY_COUNT = 3;
		private static final int MAX_SEND_LINE = 5;
		public static final String PARAM_DATA = "data";
		public static final int CONNECTION_TIMEOUT = 15 * 1000;
	    public static final int SO_TIMEOUT = 15 * 1000;
		
		/**
		 * Set while a task is queued or running; each exit path of run clears it.
		 */
		private static Boolean sRunning = new Boolean(false);
		
		private static final ThreadFactory sThreadFactory = new ThreadFactory() {
			private final AtomicInteger threadCount = new AtomicInteger(1);
			
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, "SendData #" + threadCount.getAndIncrement());
			}
		};
		
		/**
		 * A single worker thread, so queued tasks run one after another.
		 */
		private static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(sThreadFactory);
		
		private int mRetry;
		private Context mContext;
		
		SendDataTask(Context context, int retry) {
			mContext = context;
			mRetry = retry;
		}

		@Override
		public void run() {
			// When offline the task ends without rescheduling; the lines wait for a later start.
			if(!GalaxyUtil.isConnected(mContext)) {
				synchronized(sRunning) {
					sRunning = false;
				}
				return;
			}
			
			List<String> data = SendData.readLines(mContext, MAX_SEND_LINE);
			int count = null == data ? 0 : data.size();
			if(0 == count) {
				synchronized(sRunning) {
					sRunning = false;
				}
				return;
			}
			
			// For example, lines a, b and c become [a,b,c]. Lines are inserted as they are.
			StringBuilder dataJsonArray = new StringBuilder();
			for(int i = 0; i < count; i++) {
				if(i == 0) {
					dataJsonArray.append("[");
				} else {
					dataJsonArray.append(",");
				}
				dataJsonArray.append(data.get(i));
			}
			dataJsonArray.append("]");
			
			String body = GalaxyUtil.httpPost(mContext, "http://stats.example/news/c", dataJsonArray.toString());
			// Any non-empty response body counts as success.
			if(!TextUtils.isEmpty(body)) {
				saveLastSendTime(mContext);
				SendData.removeLines(mContext, count);
				synchronized(sRunning) {
					sRunning = false;
					// The flag must be cleared first, or start would return at once. The chained
					// call sends the next batch with retry reset to 0.
					start(mContext, 0);
				}
			} else {
				synchronized(sRunning) {
					sRunning = false;
					// With MAX_RETRY_COUNT 3, retries 0 and 1 schedule another attempt and retry 2
					// stops. The lines stay in the file.
					if(mRetry < MAX_RETRY_COUNT - 1) {
						start(mContext, mRetry + 1);
					}
				}
			}
		}
		
		static void start(final Context context, int retry) {
	        synchronized(sRunning) {
	            if (sRunning) {
	            	return;
	            }
	            // When offline nothing is queued and the flag stays false.
	            if(GalaxyUtil.isConnected(context)) {
	            	sRunning = true;
	            	SERIAL_EXECUTOR.execute(new SendDataTask(context, retry));
	            }
	        }
	    }
	}
}
