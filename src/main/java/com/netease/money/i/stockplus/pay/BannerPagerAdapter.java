/*
 * Pager adapter for banner pages. getItem builds a new BannerFragment for the URL at the requested
 * position of the inherited mDataList, so position 0 shows the first URL.
 */
package com.netease.money.i.stockplus.pay;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.netease.money.ui.base.banner.BannerViewPagerAdapter;

import java.util.ArrayList;

public class BannerPagerAdapter extends BannerViewPagerAdapter<ArrayList<String>> {

    public BannerPagerAdapter(FragmentManager fm, ArrayList<String> dataList) {
        super(fm, dataList);
    }

    @Override
    public Fragment getItem(int position) {
        BannerFragment fragment = BannerFragment.newInstance(mDataList.get(position));
        return fragment;
    }
}
