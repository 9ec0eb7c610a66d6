package com.netease.money.i.common;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list the caller owns: changes to the list show after notifyDataSetChanged.
 */
public abstract class BaseListMapAdapter<T> extends BaseAdapter {

    protected List<T> mList;

    public BaseListMapAdapter(List<T> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never asked for a position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay with items when the list changes.
        return position;
    }
}
