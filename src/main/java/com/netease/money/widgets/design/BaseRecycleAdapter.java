/*
 * Holds the rows of a RecyclerView in a list and leaves view holders and binding to subclasses.
 * Every method here that changes the list calls notifyDataSetChanged, so the whole list redraws
 * after each change.
 */
package com.netease.money.widgets.design;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.netease.money.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/** A recycler adapter over a list it keeps; changing the list redraws the rows. */
public abstract class BaseRecycleAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mList;

    /** For an adapter that keeps its own rows; its context is the application's. */
    protected BaseRecycleAdapter() {
        this.mList = new ArrayList<T>();
        // The layout inflater stays null in this form; only the other constructor sets it.
        this.mContext = BaseApplication.getInstance();
    }

    public BaseRecycleAdapter(List<T> list, Context context) {
        // A null list becomes an empty one; a given list is kept as is, so the caller's later
        // changes to it show after the next notify.
        this.mList = list != null ? list : new ArrayList<T>();
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public T getItem(int position) {
        // Throws for a position outside 0 to size - 1.
        return mList.get(position);
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public boolean contains(T item) {
        return mList.contains(item);
    }

    /** Appends one item. */
    public void addData(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    /** Appends the items. */
    public void addData(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Puts the items before the ones shown. */
    public void addItemAll2First(List<T> list) {
        if (list != null) {
            mList.addAll(0, list);
        }
        notifyDataSetChanged();
    }

    public void addItem2First(T item) {
        // Inserting at the front shifts every shown row down by one position.
        mList.add(0, item);
        notifyDataSetChanged();
    }

    public void addItem2Last(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }
}
