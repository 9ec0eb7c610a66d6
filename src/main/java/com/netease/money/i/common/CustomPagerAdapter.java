/*
 * Pager adapter over a caller-filled list of fragments, where each page object is the fragment's
 * own root view. instantiateItem adds the fragment to the FragmentManager synchronously the first
 * time it is shown, tagged in the "android:switcher:" format, then attaches its view. destroyItem
 * only detaches the view, so the fragments stay added. A page listener pauses the previously
 * selected fragment and resumes the new one if it is added. Fragments must be added before the
 * pager requests pages.
 */
package com.netease.money.i.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * A {@link PagerAdapter} which works with Fragments.
 * <p/>
 */
public class CustomPagerAdapter extends PagerAdapter {
    private final FragmentManager fm;
    private final ViewPager mPager;
    private List<Fragment> fragments = new LinkedList<Fragment>();

    /**
     * Starts at 0, so the first selection change pauses fragment 0.
     */
    private int currentPageIndex;

    public CustomPagerAdapter(FragmentManager fm, ViewPager viewPager) {
        this.fm = fm;
        this.mPager = viewPager;

        this.mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                fragments.get(currentPageIndex).onPause();
                if (fragments.get(position).isAdded()) {
                    fragments.get(position).onResume();
                }
                currentPageIndex = position;
            }
        });
    }

    /**
     * Adds the Fragment at the given position if needed and returns its view.
     */

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = fragments.get(position);
        if (!f.isAdded()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(f, makeFragmentName(position));
            ft.commitAllowingStateLoss();
            // Forces the transaction to run now, so the fragment's view exists when getView() is
            // read below.
            fm.executePendingTransactions();
        }
        // Skips views that are still attached from an earlier instantiate, because adding a view
        // that has a parent throws.
        if (f.getView().getParent() == null) {
            container.addView(f.getView());
        }
        return f.getView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Get the item at a position.
     *
     * @param position The position of the item.
     * @return The item.
     */

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Add fragment
     *
     * @param f fragment
     */
    public void addFragment(Fragment f) {
        fragments.add(f);
    }

    public String makeFragmentName(long position) {
        return "android:switcher:" + mPager.getId() + ":"
                + position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions beyond the list are ignored.
        if (position < fragments.size()) {
            container.removeView(fragments.get(position).getView());
        }
    }
}
