/*
 * Feeds a banner pager with one BannerFragment per URL. getItem builds the page for a position
 * from the URL at that index of the data list held by the base adapter.
 */
package com.netease.money.i.pay;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.netease.money.ui.base.banner.BannerViewPagerAdapter;

import java.util.ArrayList;

public class BannerPagerAdapter extends BannerViewPagerAdapter<ArrayList<String>> {

    public BannerPagerAdapter(FragmentManager fm, ArrayList<String> mDataList) {
        super(fm, mDataList);
    }

    @Override
    public Fragment getItem(int position) {
        return BannerFragment.newInstance(mDataList.get(position));
    }
}
