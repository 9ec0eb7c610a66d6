/*
 * Holds an item view, caches its child views by id, and offers chaining setters for text and
 * images. The constructor that takes an adapter also attaches a click handler that reports the
 * data position.
 */
package com.netease.money.widgets.recycleview.hfrecycleview;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.rxjava.RxBindingUtils;

public class HFViewHolder extends RecyclerView.ViewHolder
{
	private final SparseArray<View> mViews;

	private final View mConvertView;

	/**
	 * Used by header and footer holders, so those rows get no item click handling.
	 */
	protected HFViewHolder(View itemView)
	{
		super(itemView);
		mViews = new SparseArray<>();
		mConvertView = itemView;
	}

	public <T> HFViewHolder(View itemView, final HFRecycleAdapter<T> adapter)
	{
		super(itemView);
		mViews = new SparseArray<>();
		mConvertView = itemView;
		// The listener is read only once, here; holders created before it is set stay without
		// click handling.
		if (adapter.getItemClickListener() != null) RxBindingUtils.click(itemView, new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The position is read at click time; for example, with 2 headers, a click at
				// adapter position 4 reports 2.
				adapter.getItemClickListener().onItemClickListener(getAdapterPosition() - adapter.getHeaderViewsCount());
			}
		});
	}

	public View getRootView()
	{
		return mConvertView;
	}

	public <T extends View> T getView(int viewId)
	{
		View view = mViews.get(viewId);
		// A null result from findViewById is cached too, but it is looked up again on each call
		// because get returns null.
		if (view == null)
		{
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked, so a mismatched view type throws ClassCastException where the
		// caller assigns it.
		return (T) view;
	}

	public <T extends View> T findViewById(int viewId)
	{
		return getView(viewId);
	}

	public HFViewHolder setText(int viewId, String text)
	{
		// If the id is missing from the layout, tv is null and setText throws.
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	public HFViewHolder setImageResource(int viewId, int resId)
	{
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public HFViewHolder setImageBitmap(int viewId, Bitmap bitmap)
	{
		ImageView view = getView(viewId);
		view.setImageBitmap(bitmap);
		return this;
	}
}
