package com.netease.money.i.common.view.pulltorefreshlist;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface to be implemented by any Layout that wants to be a Loading Layout
 */
public interface ILoadingLayout {

	/**
	 * Label shown while the user is pulling but has not yet passed the release point.
	 */
	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable imageDrawable);
	public void setTextTypeface(Typeface tf);

}
