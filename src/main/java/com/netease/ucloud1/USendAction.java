/*
 * Uploads the uniform-format cache batch by batch. doAction runs only when the network check
 * passes and reads a batch of lines, calling the cache with argument 50. A background thread joins
 * the non-empty lines with "\n", posts them, and deletes the sent lines on an "ok" reply. After
 * each success it queues a fresh USendAction. The chain therefore continues until the cache is
 * empty, a post fails, or a delete fails.
 */
package com.netease.ucloud1;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

public class USendAction extends Action {
	public USendAction(Context context) {
		super(context, null);
	}

	@Override
	protected boolean checkToken() {
		return true;
	}

	@Override
	protected boolean isSingleAction() {
		return true;
	}

	@Override
	protected void doAction(Bundle args) {
		if (Tools.checkNetwork(getContext())) {
			// An empty cache ends the chain: the action removes itself and queues nothing further.
			List<String> lines = getCache(getContext(), "muas_actionbody", 50);
			if (lines == null || lines.isEmpty()) {
				ActionHandler.removeSingleAction(this);
			} else {
				USendThread thread = new USendThread(getContext(), lines);
				thread.start();
			}
		}
	}

	private class USendThread extends Thread {
		private Context context;
		private List<String> lines;

		private USendThread(Context context, List<String> lines) {
			this.context = context;
			this.lines = lines;
		}

		@Override
		public void run() {
			boolean res = false;
			if (lines != null && !lines.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				boolean first = true;
				for (String line : lines) {
					if (!TextUtils.isEmpty(line)) {
						if (first) {
							first = false;
						} else {
							sb.append("\n");
						}
						sb.append(line);
					}
				}
				String body = sb.toString();
				if (!TextUtils.isEmpty(body)) {
					String ret = doHttpPost(context, "http://stats.example/log/c/", body);
					res = "ok".equals(ret) || "ok\n".equals(ret);
					if (Logger.DEBUG) {
						Logger.d(res + " USend:" + body);
					}
					// the batch leaves the cache only once the server has accepted it
					if (res && !deleteCache(context, "muas_actionbody", lines.size())) {
						// A failed delete clears res, so the same lines are not posted again by a
						// follow-up action.
						res = false;
					}
				} else {
					// A batch of only empty lines is removed without a request. res stays false
					// here, so no follow-up is queued.
					deleteCache(context, "muas_actionbody", lines.size());
				}
			}
			// This action is removed before the follow-up is posted, on both success and failure.
			ActionHandler.removeSingleAction(USendAction.this);
			// keep sending while the server accepts batches
			if (res) {
				ActionHandler.postAction(new USendAction(context));
			}
		}
	}
}
