package com.netease.money.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link BaseAdapter} over a list that it keeps: set, append, prepend or clear the list and
 * the view is told to redraw.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mList;

    public ArrayListAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // Null becomes an empty ArrayList so that adding and clearing work. A given list is kept
        // as is, not copied, so a list that cannot change makes addData, addItem2Last and
        // clearData throw.
        this.mList = list != null ? list : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position, so an item's ID changes when items are put before it.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        this.mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /** Shows the items; without notify the caller refreshes the list itself. */
    public void setList(List<T> list, boolean notify) {
        this.mList = list != null ? list : new ArrayList<T>();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /** Appends the items at the end. */
    public void addData(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
        // The view is told to redraw even when the list is null.
        notifyDataSetChanged();
    }

    /** Puts the items before the ones already shown. */
    public void addItemAll2First(List<T> list) {
        if (list != null) {
            mList.addAll(0, list);
        }
        notifyDataSetChanged();
    }

    /** Appends one item at the end. */
    public void addItem2Last(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }
}
