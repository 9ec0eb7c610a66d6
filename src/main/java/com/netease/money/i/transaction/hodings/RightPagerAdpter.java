/*
 * A pager adapter that turns each ListAdapter in the list into a page holding a CustomListView, so
 * paging sideways switches which set of columns the rows show.
 */
package com.netease.money.i.transaction.hodings;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.netease.money.i.common.view.CustomListView;

import java.util.List;

/**
 * The right part of the holdings table: one page of columns per list adapter.
 */
public class RightPagerAdpter extends PagerAdapter {
    private List<ListAdapter> mAdapters;

    public RightPagerAdpter(List<ListAdapter> adapters) {
        mAdapters = adapters;
    }

    @Override
    public int getCount() {
        return mAdapters.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new list view is built each time a page is instantiated; the view is also the page's
        // key, which isViewFromObject compares by identity and destroyItem removes from the
        // container.
        CustomListView list = new CustomListView(container.getContext());
        list.setAdapter(mAdapters.get(position));
        list.setCacheColorHint(Color.TRANSPARENT);
        list.setVerticalScrollBarEnabled(false);
        container.addView(list);
        return list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
