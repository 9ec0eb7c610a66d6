package com.netease.money.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row's view holder kept in the row's tag: {@link #get} inflates the row once and reuses
 * it afterwards, {@link #find} looks a child up once. {@link #isFirst()} tells a freshly
 * inflated row from a reused one.
 */
public class CommonViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;
    private boolean mFirst;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        // attachToRoot is false because the list adds the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
        mPosition = position;
        mFirst = true;
    }

    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A view whose tag is not a holder is not reused, and a new row is inflated. layoutId is
        // used only when inflating, so a reused row keeps the layout it was inflated with.
        if (convertView == null || !(convertView.getTag() instanceof CommonViewHolder)) {
            return new CommonViewHolder(context, parent, layoutId, position);
        }
        CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
        // A reused row gets its new position and is no longer first.
        holder.mPosition = position;
        holder.mFirst = false;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id stores null, so that id is looked up again on every call.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /** True when the row was just inflated, false when it is a reused one. */
    public boolean isFirst() {
        return mFirst;
    }
}
