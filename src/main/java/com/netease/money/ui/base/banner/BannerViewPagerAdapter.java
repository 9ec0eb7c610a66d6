/*
 * Page count follows the size of the list given at construction, and pages are state-saving
 * fragments.
 */
package com.netease.money.ui.base.banner;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.netease.money.utils.CollectionUtils;

import java.util.List;

public class BannerViewPagerAdapter<T extends List> extends FragmentStatePagerAdapter
{

	/**
	 * Held by reference; only the constructor assigns it.
	 */
	protected T mDataList = null;


	public BannerViewPagerAdapter(FragmentManager fm, T dataList)
	{
		super(fm);
		this.mDataList = dataList;
	}

	@Override
	public Fragment getItem(int position)
	{
		return null;
	}

	@Override
	public int getCount()
	{
		// When CollectionUtils.hasElement reports no elements, the pager shows 0 pages; a list of
		// 3 items gives 3 pages.
		return CollectionUtils.hasElement(mDataList) ? mDataList.size() : 0;
	}

}
