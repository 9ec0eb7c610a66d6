/*
 * A vertical LinearLayout that shows every row of a BaseAdapter at once with a divider between
 * rows, and rebuilds all children whenever the adapter reports a change. clear() sorts the current
 * children into two stacks, rows and dividers, by whether their id is R.id.divider, and setUpView
 * pops from them to reuse old rows as convertView and old dividers as is. Rebuilds therefore reuse
 * views rather than inflating new ones each time.
 */
package com.netease.money.i.stock.marketinfo;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.netease.money.i.R;

import java.util.Stack;

public class TabRankListView extends LinearLayout {

    private BaseAdapter adapter;
    private Stack<View> mRecycleBins = new Stack<>();
    private Stack<View> mRecycleBinDivs = new Stack<>();
    private LayoutInflater inflater;

    public TabRankListView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(context);
    }

    public TabRankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(context);
    }

    public TabRankListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Unregistering from the old adapter first stops it from triggering rebuilds here; the view is
     * then rebuilt at once for the new adapter, or emptied when it is null.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        clear();
        setUpView();
    }

    private boolean hasView = false;

    /**
     * Change and invalidation both clear and rebuild every child.
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            clear();
            setUpView();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            clear();
            setUpView();
        }
    };

    /**
     * Adds n rows and n - 1 dividers, with no trailing divider: a count of 3 gives row0, divider,
     * row1, divider, row2. A null adapter or a count of 0 leaves the layout as clear() left it.
     */
    private void setUpView() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (count > 0) {
            hasView = true;
            for (int i = 0; i < count - 1; i++) {
                if (mRecycleBins.isEmpty()) {
                    addView(adapter.getView(i, null, null));
                } else {
                    addView(adapter.getView(i, mRecycleBins.pop(), null));
                }
                if (mRecycleBinDivs.isEmpty()) {
                    // clear() sorts a divider back into mRecycleBinDivs only by the id
                    // R.id.divider, so that id must stay on this layout's root for dividers to be
                    // reused.
                    addView(inflater.inflate(R.layout.list_view_divider, null));
                }else{
                    addView(mRecycleBinDivs.pop());
                }

            }
            if (mRecycleBins.isEmpty()) {
                addView(adapter.getView(count - 1, null, null));
            } else {
                addView(adapter.getView(count - 1, mRecycleBins.pop(), null));
            }
        }
        hasView = false;
    }

    /**
     * Rows and dividers are kept in separate stacks so a divider is never handed to the adapter as
     * a convertView.
     */
    public void clear() {
        for (int i = 0, count = this.getChildCount(); i < count; i++) {
            View view = this.getChildAt(i);
            if (view.getId() == R.id.divider) {
                mRecycleBinDivs.add(view);
            } else {
                mRecycleBins.add(view);
            }
        }
        // Removing the children only after they are collected leaves them without a parent, so
        // setUpView can add them again.
        removeAllViews();
        hasView = false;
    }


}
