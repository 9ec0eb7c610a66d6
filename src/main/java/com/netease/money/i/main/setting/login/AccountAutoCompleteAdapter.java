/*
 * Holds the drop-down suggestions for the account field and narrows them as the user types. Two
 * lists are kept: mOriginalValues holds every entry added, and mList holds the rows actually
 * shown. add and clear change both lists together. The filter builds its matches from the full
 * list on the filtering thread, and publishResults copies them into the shown list on the UI
 * thread before notifying observers.
 */
package com.netease.money.i.main.setting.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.netease.money.i.R;

import java.util.ArrayList;
import java.util.List;

public class AccountAutoCompleteAdapter<T> extends BaseAdapter implements Filterable {
	/**
	 * Rows that getCount, getItem and getView read; publishResults overwrites it with the latest
	 * matches.
	 */
	private List<String> mList;
	private Context mContext;
	/**
	 * Every entry added since the last clear; filtering reads from it, so shortening the typed
	 * prefix can bring back entries an earlier filter hid.
	 */
	private List<String> mOriginalValues;

	private AccountFilter mFilter;

	public AccountAutoCompleteAdapter(Context c) {
		this.mContext = c;
		if (null == mList) {
			mList = new ArrayList<String>();
		}

		if (null == mOriginalValues) {
			mOriginalValues = new ArrayList<String>();
		}
	}

	@Override
	public int getCount() {
		return (null == mList) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return (null == mList) ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		TextView tvView;
		if (null == view) {
			// The cast below requires the root of login_dropdown_item to be a TextView; a recycled
			// convertView is reused as is.
			view = LayoutInflater.from(mContext).inflate(R.layout.login_dropdown_item, null);
		}
		tvView = (TextView) view;
		// Guards against a position left over from a larger list, in which case the recycled view
		// keeps its old text.
		if (position < mList.size()) {
			tvView.setText(this.mList.get(position));
		}
		return tvView;
	}

	/**
	 * adapter add item
	 * 
	 * @param item
	 */
	public void add(String item) {
		// Appending to both lists makes a new item visible at once, before any filter has run.
		if (null != mOriginalValues) {
			mOriginalValues.add(item);
		}
		if (null != mList) {
			mList.add(item);
		}
	}

	/**
	 * clear adapter
	 */
	public void clear() {
		if (null != mOriginalValues) {
			mOriginalValues.clear();
		}
		if (null != mList) {
			mList.clear();
		}
	}

	@Override
	public Filter getFilter() {
		if (this.mFilter == null) {
			this.mFilter = new AccountFilter();
		}
		return this.mFilter;
	}

	/**
	 * inner class of AccountAutoComplteAdapter
	 * 
	 */
	private class AccountFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			if (null == mOriginalValues) {
				mOriginalValues = new ArrayList<String>();
			}
			if ((null == constraint) || (0 == constraint.length())) {
				results.values = mOriginalValues;
				results.count = mOriginalValues.size();
			} else {
				String prefixString = constraint.toString().toLowerCase();
				// Iterates over a copy, because this runs on the filter's worker thread while add
				// and clear may change the original list.
				ArrayList<String> values = new ArrayList<String>(mOriginalValues);
				int valueCount = values.size();
				ArrayList<String> newValues = new ArrayList<String>();

				for (int i = 0; i < valueCount; i++) {
					String value = values.get(i);
					String valueText = value.toString().toLowerCase();
					// A value matches, ignoring case, if it or any space-separated word in it
					// starts with the prefix; "jo" matches "John Smith" directly, and "sm" matches
					// it through the word "smith".
					if (!valueText.startsWith(prefixString)) {
						String[] words = valueText.split(" ");
						int wordcount = words.length;
						for (int k = 0; k < wordcount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					} else {
						newValues.add(value);
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The visible list is replaced here, on the UI thread, for a non-empty constraint.
			if ((null != constraint) && (0 != constraint.length()) && (null != results.values)) {
				mList.clear();
				mList.addAll((List<String>) results.values);
			}
			// A zero count invalidates the data set instead of reporting a change, even when mList
			// was left untouched because the constraint was empty.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

}
