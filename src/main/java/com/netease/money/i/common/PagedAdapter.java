/*
 * Count and items come from the loader on every call, so the adapter keeps no copy of the data.
 * Subclasses build each row in getPagedItemView.
 */
package com.netease.money.i.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Shows the items of a PagedLoader; showing the last loaded item asks the loader for the next
 * page.
 */
public abstract class PagedAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater mInflater;
    private final PagedLoader<?> pagedLoader;

    public PagedAdapter(Context context, PagedLoader<?> pagedLoader) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.pagedLoader = pagedLoader;
    }

    public Context getContext() {
        return context;
    }

    public PagedLoader<?> getPagedLoader() {
        return pagedLoader;
    }

    @Override
    public int getCount() {
        return pagedLoader.getCount();
    }

    @Override
    public Object getItem(int position) {
        return pagedLoader.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a slot, not an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With 20 items, binding position 19 asks for the next page. A rebind of that row asks
        // again, so the loader has to cope with repeated calls.
        if (position == getCount() - 1) {
            pagedLoader.loadNextPage();
        }
        return getPagedItemView(position, convertView, parent);
    }

    protected abstract View getPagedItemView(int position, View convertView, ViewGroup parent);
}
