/*
 * Abstract page indicator that tracks the total and current page of a ViewPager; subclasses redraw
 * through onSetTotalItems and onSetCurrentItem. When the pager's adapter is a
 * ViewPagerWithIndicator.InfiniteAdapter, counts and positions are first mapped to the real page
 * range. With auto-hide on, each change shows the bar, and after the visible time it fades out and
 * becomes invisible when the animation ends.
 */
package com.netease.money.i.common.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

abstract public class Indicator extends LinearLayout implements
		Animation.AnimationListener {
	/**
	 * Delay in milliseconds copied into mVisibleTime when auto-hide is turned on.
	 */
	private int VISIBLE_TIME = 300;
	private Animation mAnimation;

	private ViewPager mViewPager;
	/**
	 * -1 marks an unset value; for mVisibleTime it means auto-hide is off.
	 */
	private int mTotalItems = -1;
	private int mCurrentItem = -1;
	private int mVisibleTime = -1;

	private Handler mHandler = new Handler();
	/**
	 * The fade-out animation is loaded on first use and then reused; its listener is this view,
	 * whose onAnimationEnd hides the bar.
	 */
	private Runnable mAutoHide = new Runnable() {

		@Override
		public void run() {
			if (mAnimation == null) {
				mAnimation = AnimationUtils.loadAnimation(getContext(),
						android.R.anim.fade_out);
				mAnimation.setAnimationListener(Indicator.this);
			}
			startAnimation(mAnimation);
		}
	};

	public Indicator(Context context) {
		super(context);

		init(context);
	}

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public Indicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context) {
		setFocusable(false);
	}

	protected abstract void onSetCurrentItem();

	protected abstract void onSetTotalItems();

	public void move(float offset) {
	}

	/**
	 * Only stores the pager and does not listen for page changes, so callers must pass counts and
	 * positions in themselves.
	 */
	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}

		mViewPager = view;
	}

	public int getTotalItems() {
		return mTotalItems;
	}

	public void setTotalItems(int count) {
		if (mViewPager != null) {
			PagerAdapter adapter = mViewPager.getAdapter();
			if (adapter != null
					&& adapter instanceof ViewPagerWithIndicator.InfiniteAdapter) {
				count = ((ViewPagerWithIndicator.InfiniteAdapter) adapter)
						.getRealCount();
			}
		}
		// A repeated count is ignored, so subclasses are not redrawn and the hide timer is not
		// restarted.
		if (count == mTotalItems) {
			return;
		}
		mTotalItems = count;
		onSetTotalItems();

		mHandler.removeCallbacks(mAutoHide);
		if (mVisibleTime > 0) {
			setVisibility(View.VISIBLE);
			mHandler.postDelayed(mAutoHide, mVisibleTime);
		}

		// Clearing the current item after a count change lets the next setCurrentItem reach
		// onSetCurrentItem, even for the same position.
		mCurrentItem = -1;
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int position) {
		if (mViewPager != null) {
			PagerAdapter adapter = mViewPager.getAdapter();
			if (adapter != null
					&& adapter instanceof ViewPagerWithIndicator.InfiniteAdapter) {
				position = ViewPagerWithIndicator.getRealPosition(
						(ViewPagerWithIndicator.InfiniteAdapter) adapter,
						position);
			}
		}
		// Positions outside 0 to mTotalItems - 1 are dropped, so setTotalItems must be called
		// first. Before it is called, mTotalItems is -1 and every position is rejected.
		if (position < 0 || position >= mTotalItems
				|| position == mCurrentItem) {
			return;
		}
		mCurrentItem = position;
		onSetCurrentItem();

		mHandler.removeCallbacks(mAutoHide);
		if (mVisibleTime > 0) {
			setVisibility(View.VISIBLE);
			mHandler.postDelayed(mAutoHide, mVisibleTime);
		}
	}

	/**
	 * Turning auto-hide on hides the bar until the next count or position change shows it; turning
	 * it off makes the bar visible.
	 */
	public void setAutoHide(boolean enable) {
		if (enable) {
			mVisibleTime = VISIBLE_TIME;
			setVisibility(View.INVISIBLE);
		} else {
			mVisibleTime = -1;
			setVisibility(View.VISIBLE);
		}
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		setVisibility(View.INVISIBLE);
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
