/*
 * Keeps one process-wide list of listeners, with no duplicates, and delivers each task result to
 * all of them. The registration methods are synchronized. The notify loops iterate a copy, so
 * listeners may be added or removed during delivery.
 */
package com.netease.microblog.framework.net.task;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class CallBackManager {
	private static List<TaskCallBack> mListener = new LinkedList<TaskCallBack>();

	private static synchronized List<TaskCallBack> snapshot() {
		return new LinkedList<TaskCallBack>(mListener);
	}

	protected static void notifyError(int id, int type, String err) {
		for (TaskCallBack listener : snapshot()) {
			listener.handlerError(id, type, err);
		}
	}

	protected static void notifySuccess(int id, int type, Object obj) {
		for (TaskCallBack listener : snapshot()) {
			// A two-element array whose second item is an InputStream is passed straight to
			// onSuccess on the calling thread. Every other result is posted through the listener's
			// handler.
			if (obj instanceof Object[]
					&& ((Object[]) obj).length == 2
					&& ((Object[]) obj)[1] instanceof InputStream) {
				listener.onSuccess(id, type, obj);
			} else {
				listener.handlerSuccess(id, type, obj);
			}
		}
	}

	public static synchronized void addListener(TaskCallBack listener) {
		if (!mListener.contains(listener)) {
			mListener.add(listener);
		}
	}

	public static synchronized void removeListener(TaskCallBack listener) {
		mListener.remove(listener);
	}

	public static synchronized void removeAllListeners() {
		mListener.clear();
	}
}
