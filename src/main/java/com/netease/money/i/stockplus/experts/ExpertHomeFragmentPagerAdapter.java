/*
 * Supplies the three expert-home tabs to a view pager. It creates each page fragment the first
 * time its position is asked for and returns that same instance afterwards. The tags array fixes
 * the tab count and titles, and refreshFragmentData walks every position to call refreshData on
 * its fragment.
 */
package com.netease.money.i.stockplus.experts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.netease.money.ui.base.NEFragmentPagerAdapter;

public class ExpertHomeFragmentPagerAdapter extends NEFragmentPagerAdapter {

    /**
     * Its length is getCount and each position indexes a title, so positions must stay within 0 to
     * 2 and match the switch cases in getFragment.
     */
    public String tags[] = {"热门牛人", "最新牛人", "我的关注"};

    private ExpertHomeFieldFragment fieldFragment;
    private ExpertHomeStarFragment starFragment;
    private ExpertHomeFollowFragment followFragment;

    public ExpertHomeFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setReadyFragment(Fragment fragment, int i) {
    }

    @Override
    public Fragment getFragment(int position) {
        ExpertHomeBasePagerFragment fragment = null;
        // A position outside 0 to 2 matches no case and returns null.
        switch (position) {
            case 0:
                if (fieldFragment == null) {
                    fieldFragment = new ExpertHomeFieldFragment();
                }
                fragment = fieldFragment;
                break;
            case 1:
                if (starFragment == null) {
                    starFragment = new ExpertHomeStarFragment();
                }
                fragment = starFragment;
                break;
            case 2:
                if (followFragment == null) {
                    followFragment = new ExpertHomeFollowFragment();
                }
                fragment = followFragment;
                break;
        }
        return fragment;
    }

    public void refreshFragmentData() {
        for (int i = 0; i < getCount(); i++) {
            refreshFragmentData(i);
        }
    }

    public void refreshFragmentData(int i) {
        // getFragment returns the cached instance, so both calls yield the same fragment. A null
        // result fails the instanceof check and is skipped.
        if (getFragment(i) instanceof ExpertHomeBasePagerFragment) {
            ExpertHomeBasePagerFragment fragment = (ExpertHomeBasePagerFragment) getFragment(i);
            fragment.refreshData();
        }
    }

    @Override
    public String getPositionTag(int position) {
        return tags[position];
    }

    @Override
    public int getCount() {
        return tags.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags[position];
    }
}
