/*
 * Base list adapter that holds its rows directly in an ArrayList, so subclasses only supply
 * getView. setList, addList and clear replace or grow that list and then call notifyDataSetChanged
 * so the attached view redraws. A null list is treated as empty by getCount and getItem. mKey is
 * only stored and returned here.
 */
package com.netease.money.i.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 用于可以继承的 {@link BaseAdapter} ，由 adapter 来保存列表数据
 *
 * @param <T>
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected ArrayList<T> mList;
    protected Activity mContext;
    protected String mKey;

    public ArrayListAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids are not stable across inserts.
        return position;
    }

    @Override
    public abstract View getView(int position, View view, ViewGroup parent);

    public void setList(ArrayList<T> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    /**
     * 向 adapter 内添加指定的列表数据
     *
     * @param list a object list {@link ArrayList} of {@link T}
     */
    public void addList(ArrayList<T> list) {
        // When the current list is null or empty, the caller's list object itself is adopted, so
        // later addList calls add into the caller's list.
        if (this.mList != null && this.mList.size() > 0)
            for (T item : list) {
                this.mList.add(item);
            }
        else
            this.mList = list;
        notifyDataSetChanged();

    }

    /**
     * 向 adapter 内添加指定的数组数据
     *
     * @param array a object array of {@link T}
     */
    public void addList(T[] array) {
        // For an empty adapter the array goes through setList, which copies it into a new list and
        // already notifies, so the notify below fires a second time.
        if (mList != null && mList.size() > 0)
            for (T item : array) {
                mList.add(item);
            }
        else
            setList(array);
        notifyDataSetChanged();

    }

    public void clear() {
        // Dropping the reference instead of emptying the list leaves any list handed in earlier
        // unchanged.
        this.mList = null;
        notifyDataSetChanged();
    }

    public ArrayList<T> getList() {
        return mList;
    }

    public void setList(T[] array) {
        // The new list is sized to the array length up front, e.g. 10 elements need no regrowth.
        ArrayList<T> list = new ArrayList<T>(array.length);
        for (T item : array) {
            list.add(item);
        }
        setList(list);
    }

    public String getmKey() {
        return mKey;
    }

    public void setmKey(String mKey) {
        this.mKey = mKey;
    }
}
