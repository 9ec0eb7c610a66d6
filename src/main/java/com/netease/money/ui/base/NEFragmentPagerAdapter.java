/*
 * Caches page fragments by a subclass-supplied string tag so the pager reuses them instead of
 * building new ones. getItem looks up the tag for a position: on a hit it hands the cached
 * fragment to setReadyFragment for refreshing, and on a miss it builds one with getFragment and
 * stores it.
 */
package com.netease.money.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.Map;

public abstract class NEFragmentPagerAdapter extends FragmentPagerAdapter
{
	/**
	 * Positions that map to the same tag share one fragment, and entries are never removed here.
	 */
	private Map<String, Fragment> fragments = new HashMap<String, Fragment>();

	public NEFragmentPagerAdapter(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public Fragment getItem(int position)
	{
		String positionTag = getPositionTag(position);
		Fragment fragment = fragments.get(positionTag);
		if(fragment != null)
		{
			// Cached fragments are not rebuilt, so per-position setup must happen in
			// setReadyFragment.
			setReadyFragment(fragment, position);
		}
		else
		{
			fragment = getFragment(position);
			fragments.put(positionTag, fragment);
		}
		return fragment;
	}

	public Fragment getFragmentItem(int position)
	{
		String positionTag = getPositionTag(position);
		// Returns null for positions whose fragment getItem has not yet created.
		return fragments.get(positionTag);
	}

	public abstract Fragment getFragment(int position);

	public abstract void setReadyFragment(Fragment f, int position);

	public abstract String getPositionTag(int position);

}
