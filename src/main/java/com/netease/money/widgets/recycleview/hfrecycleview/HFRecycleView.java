/*
 * Puts a RecyclerView inside a vertical pull-to-refresh container. The base class asks
 * isReadyForPullStart and isReadyForPullEnd whether a drag at either edge may begin a refresh.
 */
package com.netease.money.widgets.recycleview.hfrecycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.aionlong.pulltorefershlib.library.PullToRefreshBase;

public class HFRecycleView extends PullToRefreshBase<RecyclerView>
{

	public HFRecycleView(Context context)
	{
		super(context);
	}

	public HFRecycleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HFRecycleView(Context context, Mode mode)
	{
		super(context, mode);
	}

	public HFRecycleView(Context context, Mode mode, AnimationStyle animationStyle)
	{
		super(context, mode, animationStyle);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection()
	{
		return Orientation.VERTICAL;
	}

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs)
	{
		return new RecyclerView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullEnd()
	{
		// With no children laid out, a pull from the end is refused.
		if (getRefreshableView().getChildCount() < 1)
			return false;

		// Pull from the end is allowed only when the last laid-out child is the adapter's final
		// item and its bottom is at or above the RecyclerView's bottom.
		if (getRefreshableView().getChildAdapterPosition(getRefreshableView().getChildAt(getRefreshableView().getChildCount() - 1)) >= getRefreshableView().getAdapter()
				.getItemCount() - 1)
		{
			return getRefreshableView().getChildAt(getRefreshableView().getChildCount() - 1).getBottom() <= getRefreshableView().getBottom();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullStart()
	{

		if (getRefreshableView().getChildCount() > 0)
		{
			// Pull from the start needs the first child to be position 0 with its top exactly at
			// the top padding, meaning the list is scrolled fully up.
			if (getRefreshableView().getChildAdapterPosition(getRefreshableView().getChildAt(0)) == 0)
			{
				return getRefreshableView().getChildAt(0).getTop() == getRefreshableView().getPaddingTop();
			}
			return false;
		}
		// An empty list allows a pull from the start, so it can still be refreshed.
		return true;
	}

}
