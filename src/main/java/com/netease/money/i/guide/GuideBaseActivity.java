/*
 * Routes Back to closeGuide so guide subclasses can replace how the screen exits.
 */
package com.netease.money.i.guide;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

public class GuideBaseActivity extends FragmentActivity {
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeGuide(null);
			// Returning true consumes Back so the default finish does not also run.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void closeGuide(View v) {
		finish();
	}
}
