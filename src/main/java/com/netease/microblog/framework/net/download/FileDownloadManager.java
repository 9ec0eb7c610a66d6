package com.netease.microblog.framework.net.download;

import android.os.Handler;
import android.os.Message;

import com.netease.microblog.framework.net.task.CallBackManager;
import com.netease.microblog.framework.net.task.TaskCallBack;
import com.netease.microblog.http.blogapi.DownloadTask;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * manager to control download
 */
public class FileDownloadManager {
	// ------------------- interface for file download current process
	public interface DownloadProcess {
		void onProcess(int process, long len);

		public void onError(String errorMsg);
	}

	private final int UPDATE_PROCESS = 0;
	private final int DOWNLOAD_ERROR = 1;

	private static FileDownloadManager mInstance = null;
	HashMap<Integer, DownloadTask> task_map = new HashMap<Integer, DownloadTask>();
	private HashMap<Integer, Object[]> map = new HashMap<Integer, Object[]>();
	// ids of cancelled downloads; read by the copy loops on the http threads
	private Set<Integer> mCancel = Collections.synchronizedSet(new HashSet<Integer>());

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that owns this handler; map must already hold the id, or ob is
			// null.
			Object[] ob = map.get(msg.arg1);
			if (ob == null)
				return;

			DownloadProcess process = (DownloadProcess) ob[1];
			if (process == null)
				return;
			switch (msg.what) {
			case UPDATE_PROCESS:
				// arg2 is the running byte count and obj the total length passed to onGetFile,
				// e.g. 3072 of 10000.
				process.onProcess(msg.arg2, (Long) msg.obj);
				break;
			case DOWNLOAD_ERROR:
				process.onError((String) msg.obj);
			}
		}
	};

	public static FileDownloadManager getInstance() {
		if (mInstance == null)
			mInstance = new FileDownloadManager();
		return mInstance;
	}

	public FileDownloadManager() {
		// Every instance registers its own listener, so onGetFile may run once per created
		// manager.
		CallBackManager.addListener(downloadlistener);
	}

	public int downloadFile(String url, String path, DownloadProcess process) {
		DownloadTask task = new DownloadTask(url);
		int id = task.execute();
		Object[] obj = { path, process };
		map.put(id, obj);
		task_map.put(id, task);
		// Only this download starts uncancelled; a cancel made for another one stays.
		mCancel.remove(id);
		return id;
	}

	public void cancelDownload(int id) {
		if (task_map.get(id) != null)
			task_map.get(id).cancel();
		// Marked even when no task exists for the id; only that id's copy loop stops.
		mCancel.add(id);
	}

	private TaskCallBack downloadlistener = new TaskCallBack() {
		@Override
		public void onGetFile(int id, long len, InputStream is) {
			Object[] obj = map.get(id);
			if (obj == null)
				return;
			String path = (String) obj[0];
			if (path != null) {
				try {
					OutputStream os = new FileOutputStream(path);
					try {

						byte[] buffer = new byte[1024];
						int length;
						int processed = 0;
						// Copies 1024 bytes at a time and posts one progress message per chunk.
						while ((length = is.read(buffer)) >= 0) {
							// On cancel the partial file stays on disk and no error is reported.
							if (mCancel.contains(id))
								break;
							os.write(buffer, 0, length);
							Message message = new Message();
							message.arg1 = id;
							message.what = UPDATE_PROCESS;
							processed += length;
							message.arg2 = processed;
							message.obj = len;
							handler.sendMessage(message);
						}
					} finally {
						os.close();
						// Only task_map is cleared here; map is cleared after the messages for this id.
						task_map.remove(id);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onGetFileError(id, e.toString());
				}
			}
			// Queued behind this download's messages, which still read map.
			handler.post(new Runnable() {
				@Override
				public void run() {
					map.remove(id);
				}
			});
		}

		@Override
		public void onGetFileError(int id, String errorMsg) {
			Message message = new Message();
			message.arg1 = id;
			message.obj = errorMsg;
			message.what = DOWNLOAD_ERROR;
			handler.sendMessage(message);
			handler.post(new Runnable() {
				@Override
				public void run() {
					map.remove(id);
				}
			});
		}
	};
}
