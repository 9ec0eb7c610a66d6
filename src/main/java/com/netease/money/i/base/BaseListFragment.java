/*
 * Base for list screens that load data page by page. onActivityCreated calls loadDate. setLoadMore
 * installs a scroll listener on mLvContent that calls loadPage(nextpage) when the last row is
 * visible, the list is non-empty, isNotMore is false and isLoading is unset. The loading, failure
 * and scroll hooks are empty here for subclasses to fill.
 */
package com.netease.money.i.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.netease.money.base.BaseFragment;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.ArrayListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseListFragment<T, ITEM> extends BaseFragment {
	@SuppressWarnings("unused")
    private LayoutInflater mInflater;
    public static final int DEAFAULT_PAGE =-1;
	protected ListView mLvContent;
	
	
	/**
	 * Starts at DEAFAULT_PAGE (-1) and is passed to loadPage unchanged by the scroll listener.
	 */
	protected long nextpage=DEAFAULT_PAGE;
	
	/**
	 * Nothing here sets this flag; subclasses must set it while a page loads, or every end-of-list
	 * scroll event calls loadPage again.
	 */
	protected AtomicBoolean isLoading=new AtomicBoolean(false);
	
	/**
	 * Wrapped with synchronizedList so single calls are serialized if loads fill it from another
	 * thread.
	 */
	protected List<ITEM> dataList = Collections.synchronizedList(new ArrayList<ITEM>());
	protected ArrayListAdapter<ITEM> lvContentAdapter = null;
	private AtomicBoolean isLoaded=new AtomicBoolean(false);
	protected void setupViews(View rootView, Bundle mBundle){
		
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(getActivity());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}





	@Override
	public void onResume() {
		super.onResume();

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadDate();
	}
	
	public ArrayListAdapter<ITEM> getContentAdapter()
	{
	    return lvContentAdapter;
	}
	
	


	public void loadPage(long nextPageNo) {
	};

	public void loadDate() {
	}




	public void onLoadFailure(Exception mThrowable) {
	}

	private boolean isNotMore=false;
	protected void setLoadMore() {

		// mLvContent must be assigned before this is called.
		mLvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
			int mState = -1;

			@Override
			public void onScrollStateChanged(AbsListView mAbsListView, int state) {
				onListViewStateChanged(mAbsListView, state);
				mState = state;
			}

			// true once the list is scrolled to its end and more pages may exist
			private boolean canLoadMore(int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 5, 5 visible, 10 total gives 10 >= 10, so loading is
				// allowed; a total of 0 never loads.
				boolean load = (firstVisibleItem + visibleItemCount >= totalItemCount)
						&& totalItemCount > 0;
				return load&&!isNotMore;
			}


			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// onScroll fires repeatedly while the end is visible, so only the isLoading check
				// keeps loadPage from being called again.
				if (canLoadMore(firstVisibleItem, visibleItemCount,
						totalItemCount)) {
					if (!isLoading.get()) {
					    LayzLog.e("loadPage %s","onScroll");
						loadPage(nextpage);
					}
				}
				// Forwarded on every scroll event, whether or not a page load was started.
				onListViewScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
	}

	protected void onListViewStateChanged(AbsListView mAbsListView, int state) {

	}

	protected void onListViewScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
