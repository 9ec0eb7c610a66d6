/*
 * Lays out every row of an adapter at once as children of a vertical LinearLayout, with no
 * recycling and an inflated divider between consecutive rows. An observer registered on the
 * adapter clears and rebuilds all rows on each change or invalidation, so n rows always mean n
 * getView calls with no reused view.
 */
package com.netease.money.i.marketinfo;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.netease.money.i.R;

/***
 * 涨跌排行和资金流入流出的列表
 */
public class TabRankListView extends LinearLayout {

    private BaseAdapter adapter;

    private LayoutInflater inflater;

    private boolean hasView = false;

    /**
     * Both callbacks do the same full rebuild; nothing is updated in place.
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

    public TabRankListView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.inflater = LayoutInflater.from(context);
    }

    public TabRankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        this.inflater = LayoutInflater.from(context);
    }

    public TabRankListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOrientation(LinearLayout.VERTICAL);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The previous adapter is unregistered so its changes no longer rebuild this view; the rows of
     * the new adapter are built at once.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Old rows are removed even when the new adapter is null, leaving the view empty.
        clear();
        setUpView();
    }

    private void setUpView() {
        if (this.adapter != null) {
            // With count 0 no child is added; with count 3 the children are row 0, divider, row 1,
            // divider, row 2, five in all.
            int count = this.adapter.getCount();
            if (count > 0) {
                hasView = true;

                for (int i = 0; i < count - 1; i++) {
                    // Passing null for the reused view makes the adapter inflate a fresh row every
                    // time.
                    addView(this.adapter.getView(i, null, null));
                    View item = inflater.inflate(R.layout.list_view_divider, null);
                    addView(item);
                }

                // The last row is added after the loop so no divider follows it.
                addView(this.adapter.getView(count - 1, null, null));
            }
            hasView = false;
        }
    }

    /**
     * Removes the rows only; the adapter stays registered, so its next change builds them again.
     */
    public void clear() {
        removeAllViews();
        hasView = false;
    }

}
