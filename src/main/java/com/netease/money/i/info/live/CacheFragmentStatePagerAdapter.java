package com.netease.money.i.info.live;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A FragmentStatePagerAdapter that keeps the pages it has made while they are attached, so a page
 * can be reached by its position; subclasses make each page in {@link #createItem(int)}.
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<Fragment> mPages = new SparseArray<Fragment>();

    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After state is restored, super can hand back a saved fragment without calling getItem.
        // Caching here catches those pages too.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mPages.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = createItem(position);
        mPages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before super so that getItemAt returns null once a page is destroyed.
        mPages.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The page at position while it is attached, else null. */
    public Fragment getItemAt(int position) {
        // Keyed by position. Gives null for a page that is not instantiated now.
        return mPages.get(position);
    }

    protected abstract Fragment createItem(int position);
}
