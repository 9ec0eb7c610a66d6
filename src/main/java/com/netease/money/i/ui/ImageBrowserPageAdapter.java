/*
 * Supplies the image pager with one ImageDetailFragment per url, created on demand from the url at
 * that position. FragmentStatePagerAdapter can destroy off-screen fragments and keep only their
 * saved state. A null or empty list yields zero pages.
 */
package com.netease.money.i.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.netease.money.utils.CollectionUtils;

import java.util.ArrayList;

public class ImageBrowserPageAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> mUrl;

    public ImageBrowserPageAdapter(FragmentManager fragmentManager, ArrayList<String> urls) {
        super(fragmentManager);
        mUrl = urls;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageDetailFragment.newInstance(mUrl.get(position));
    }

    @Override
    public int getCount() {
        return CollectionUtils.hasElement(mUrl) ? mUrl.size()
                : 0;
    }
}
