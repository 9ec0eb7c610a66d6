/*
 * Uploads the general-format cache in one POST. doAction proceeds only when Tools.checkNetwork
 * passes: it reads the cached lines and hands them to a background thread. The thread joins the
 * non-empty lines with "\n", posts them, and deletes that many lines from the cache when the reply
 * is "ok" or "ok\n". Every path past the network check ends with removeSingleAction for this
 * action.
 */
package com.netease.ucloud1;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

public class UGSendAction extends Action {

	public UGSendAction(Context context) {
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
		// When the network check fails, nothing is sent and this method does not call
		// removeSingleAction.
		if (Tools.checkNetwork(getContext())) {
			List<String> lines = getCache(getContext(), "muas_generalbody", 0);
			if (lines == null || lines.isEmpty()) {
				ActionHandler.removeSingleAction(this);
			} else {
				UGSendThread thread = new UGSendThread(getContext(), lines);
				thread.start();
			}
		}
	}

	private class UGSendThread extends Thread {
		private Context context;
		private List<String> lines;

		private UGSendThread(Context context, List<String> lines) {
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
					String ret = doHttpPost(context, "http://stats.example/log/dc/", body);
					// Any other reply, including null, counts as failure and keeps the lines
					// cached for a later send.
					res = "ok".equals(ret) || "ok\n".equals(ret);
					if (Logger.DEBUG) {
						Logger.d(res + " UGSend:" + body);
					}
				}
				if (res || TextUtils.isEmpty(body)) {
					// The count includes empty lines that were skipped in the body. A batch whose
					// lines are all empty is dropped without a request.
					deleteCache(context, "muas_generalbody", lines.size());
				}
			}
			ActionHandler.removeSingleAction(UGSendAction.this);
		}
	}
}
