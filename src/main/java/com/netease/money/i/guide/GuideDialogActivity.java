/*
 * Guide screen that slides anim_view out and finishes only after that animation ends. Subclasses
 * must call initUI after setting a layout that contains anim_view, because closeGuide animates
 * that view.
 */
package com.netease.money.i.guide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.netease.money.i.R;

public class GuideDialogActivity extends GuideBaseActivity {

	protected RelativeLayout animView = null;
	private boolean isClosing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	protected void initUI() {
		animView = (RelativeLayout) findViewById(R.id.anim_view);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets isClosing, after which every key is swallowed.
		if (isClosing) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Set before the animation starts, so further key presses during the exit cannot start
			// a second animation or finish twice.
			isClosing = true;
			closeGuide(null);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void closeGuide(final View v) {
		Animation anim_exit = AnimationUtils.loadAnimation(this, R.anim.guide_exit_to_buttom);
		anim_exit.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animView.setVisibility(View.GONE);
				closeActivity(v);
			}
		});
		animView.startAnimation(anim_exit);
	}
	
	/**
	 * Inside the anonymous listener, super would mean the listener's own parent, so this helper
	 * reaches GuideBaseActivity.closeGuide, which calls finish.
	 */
	private void closeActivity(View v) {
		super.closeGuide(v);
	}
}
