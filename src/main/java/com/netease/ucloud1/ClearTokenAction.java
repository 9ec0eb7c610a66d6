package com.netease.ucloud1;

import android.content.Context;
import android.os.Bundle;

/**
 * Forgets the stored token, so the next action makes a new one (after a change of account).
 */
public class ClearTokenAction extends Action {

	public ClearTokenAction(Context context) {
		super(context, null);
	}

	/**
	 * Always passes, because this action drops the token rather than using one.
	 */
	@Override
	protected boolean checkToken() {
		return true;
	}

	@Override
	protected void doAction(Bundle args) {
		MUAS.putPrefValue(getContext(), TOKEN_KEY, null);
	}
}
