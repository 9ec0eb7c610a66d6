package com.netease.ucloud1;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs MUAS actions one after another on a background thread. A single action (a send) is
 * dropped while another of its class is registered; it stays registered until it removes itself.
 */
public class ActionHandler {
	/**
	 * Created on first use. Every action runs on this one "MUAS" thread, so actions run one at a
	 * time in the order they were posted.
	 */
	private static Handler sHandler;
	private static final Set<Class<?>> sSingleActions = new HashSet<Class<?>>();

	/**
	 * Synchronized so that two first posts cannot start two threads.
	 */
	private static synchronized Handler handler() {
		if (sHandler == null) {
			HandlerThread thread = new HandlerThread("MUAS");
			thread.start();
			sHandler = new Handler(thread.getLooper());
		}
		return sHandler;
	}

	public static void postAction(final Action action) {
		if (action == null) {
			return;
		}
		if (action.isSingleAction()) {
			synchronized (sSingleActions) {
				if (!sSingleActions.add(action.getClass())) {
					// add() returns false when an action of this class is still registered. The
					// test and the add happen under one lock, so two posts racing each other
					// cannot both pass.
					Logger.d("drop " + action.getClass().getSimpleName() + ": one is running");
					return;
				}
			}
		}
		handler().post(new Runnable() {
			@Override
			public void run() {
				action.run();
			}
		});
	}

	/**
	 * Until an action calls this for itself, every later action of its class is dropped.
	 */
	public static void removeSingleAction(Action action) {
		synchronized (sSingleActions) {
			sSingleActions.remove(action.getClass());
		}
	}
}
