/*
 * Wraps a list of items in a RecyclerView adapter that puts header views before the data and
 * footer views after it, so adapter positions run headers, then data, then footers. Header and
 * footer positions get a view type derived from their position, which is recorded so
 * onCreateViewHolder can map the type back to the stored View. Other positions take their type
 * from getViewType, inflate the layout from getMItemLayoutId, and are bound through convert with
 * the data index. The item click listener must be set before holders are created, because
 * HFViewHolder reads it in its constructor.
 */
package com.netease.money.widgets.recycleview.hfrecycleview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class HFRecycleAdapter<T> extends RecyclerView.Adapter<HFViewHolder>
{
	private ArrayList<View> mHeaderViews = new ArrayList<>();
	private ArrayList<View> mFooterViews = new ArrayList<>();

	private ArrayList<Integer> mHeaderViewTypes = new ArrayList<>();
	private ArrayList<Integer> mFooterViewTypes = new ArrayList<>();

	// Header and footer view types are this offset plus their adapter position.
	private int TYPE_OFFSET = 29175;

	private OnItemClickListener itemClickListener;
	protected List<T> mDatas;

	private OnChildViewClickListener onChildViewClickListener;

	protected HFRecycleAdapter(List<T> datas)
	{
		mDatas = datas;
	}

	public void clearData()
	{
		// Empties the caller's list in place without notifying the RecyclerView.
		if (mDatas != null) mDatas.clear();
	}

	@Override
	public int getItemViewType(int position)
	{
		// Example with 2 headers, 3 items and 1 footer: positions 0-1 get header types, positions
		// 2-4 get getViewType(0..2), and position 5 is greater than 3-1+2=4, so it gets footer
		// type TYPE_OFFSET+5.
		return mHeaderViews.size() > 0 && position < mHeaderViews.size() ? getHeaderViewType(position) :
				 mFooterViews.size() > 0 && position > getDataCount() - 1 + mHeaderViews.size() ?
						getFooterViewType(position) :
						mHeaderViews.size() > 0 ?
								getViewType(position - mHeaderViews.size()) :
								getViewType(position);
	}

	private int getHeaderViewType(int position)
	{
		// The recorded type lets onCreateViewHolder tell header types apart; only membership is
		// checked, so repeated entries do not matter.
		mHeaderViewTypes.add(TYPE_OFFSET + position);
		return TYPE_OFFSET + position;
	}

	private int getHeaderViewPosition(int viewType)
	{
		// Returns -1 for any type that was never issued for a header, which sends
		// onCreateViewHolder on to the footer check.
		return mHeaderViewTypes.contains(viewType) ? (viewType - TYPE_OFFSET) : -1;
	}

	private int getFooterViewType(int position)
	{
		mFooterViewTypes.add(TYPE_OFFSET + position);
		return TYPE_OFFSET + position;
	}

	private int getFooterViewPosition(int viewType)
	{
		return mFooterViewTypes.contains(viewType) ? (viewType - TYPE_OFFSET) : -1;
	}

	protected int getViewType(int position)
	{
		// All data rows share type 1 by default; subclasses return other values for more layouts,
		// and each value reaches getMItemLayoutId.
		return 1;
	}

	public int getDataCount()
	{
		return mDatas != null ? mDatas.size() : 0;
	}

	private void onBindHFViewHolder(HFViewHolder holder, int position)
	{
		// The position here is already a data index, with the header count removed by
		// onBindViewHolder.
		convert(holder, mDatas.get(position), position);
	}

	private HFViewHolder onCreateHFViewHolder(ViewGroup parent, int viewType)
	{
		View convertView = LayoutInflater.from(parent.getContext()).inflate(getMItemLayoutId(viewType), parent, false);
		// Passing the adapter lets the holder attach the item click listener.
		return new HFViewHolder(convertView, this);
	}

	@Override
	public HFViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		HFViewHolder holder;
		int headerPosition = getHeaderViewPosition(viewType);
		if (headerPosition != -1)
		{
			// The header's own View becomes the item view, so it is never inflated or bound.
			holder = new HeaderViewHolder(mHeaderViews.get(headerPosition));
		}
		else
		{
			int footerPosition = getFooterViewPosition(viewType);
			if (footerPosition != -1)
			{
				// Convert the adapter position into an index within the footer list.
				footerPosition = footerPosition - getDataCount() - mHeaderViews.size();
				// With 2 headers and 3 items, footer position 5 becomes index 5-3-2=0.
				holder = new FooterViewHolder(mFooterViews.get(footerPosition));
			}
			else
			{
				holder = onCreateHFViewHolder(parent, viewType);
			}
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(HFViewHolder holder, int position)
	{
		// Footer rows are not bound; their views are shown as they were added.
		if (mFooterViews.size() > 0 && position > getDataCount() - 1 + mHeaderViews.size())
		{
			return;
		}

		// Header positions below the header count are skipped, since headers are not bound.
		if (mHeaderViews.size() > 0)
		{
			if (position >= mHeaderViews.size())
			{
				onBindHFViewHolder(holder, position - mHeaderViews.size());
			}
		}
		else
		{
			onBindHFViewHolder(holder, position);
		}
	}

	@Override
	public int getItemCount()
	{
		// Every branch equals data count plus headers plus footers; for example, 3+2+1 gives 6.
		return mHeaderViews.size() > 0 && mFooterViews.size() > 0 ? getDataCount() + mHeaderViews.size() + mFooterViews.size() :
				 mHeaderViews.size() > 0 ? getDataCount() + mHeaderViews.size() :
						mFooterViews.size() > 0 ? getDataCount() + mFooterViews.size() : getDataCount();
	}

	public void setDatas(List<T> datas)
	{
		// Stores the caller's list by reference, so later changes to it show up on the next
		// refresh.
		mDatas = datas;
		notifyDataSetChanged();
	}

	public abstract void convert(HFViewHolder holder, T t, int position);

	public abstract int getMItemLayoutId(int viewType);

	class HeaderViewHolder extends HFViewHolder
	{
		public HeaderViewHolder(View headerView)
		{
			super(headerView);
		}
	}

	class FooterViewHolder extends HFViewHolder
	{
		public FooterViewHolder(View footerView)
		{
			super(footerView);
		}
	}

	public void addHeaderView(View headerView)
	{
		// Adds the view without notifying the RecyclerView, so it appears only after a later
		// notify or rebind.
		mHeaderViews.add(headerView);
	}

	public void addFooterView(View footerView)
	{
		mFooterViews.add(footerView);
	}

	public int getHeaderViewsCount()
	{
		return mHeaderViews.size();
	}

	public int getFooterViewsCount()
	{
		return mFooterViews.size();
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	protected OnItemClickListener getItemClickListener()
	{
		return itemClickListener;
	}

	public void setOnChildViewClickListener(OnChildViewClickListener onChildViewClickListener)
	{
		this.onChildViewClickListener = onChildViewClickListener;
	}

	public interface OnChildViewClickListener
	{
		void onChildViewClickListener(View childView, int position);
	}

	/**
	 * The position is fixed when the listener is built; the callback is looked up at click time
	 * and skipped if unset.
	 */
	public class ChildViewClickListener implements View.OnClickListener
	{
		private int position;

		public ChildViewClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			if (onChildViewClickListener != null)
			{
				onChildViewClickListener.onChildViewClickListener(v, position);
			}
		}
	}

	public interface OnItemClickListener
	{
		/**
		 * Receives the adapter position minus the header count, as computed in HFViewHolder.
		 */
		void onItemClickListener(int position);
	}

}
