/*
 * Turns a flat list adapter into ViewPager pages of grid cells. setAdapter wraps the list adapter
 * in an inner pager adapter and listens to it. Any change of data, column count or row count calls
 * notifyDataSetChanged, which makes the pager drop and rebuild every page. Each page is built anew
 * from the list adapter's views, row by row.
 */
package com.netease.money.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A pager that shows the rows of a list adapter as grids: {@link #setColCount} columns by
 * {@link #setRowCount} rows on each page (3 by 2 unless set). A change of the adapter's data
 * rebuilds the pages.
 */
public class GridViewPager extends ViewPager {

    private int mColCount = 3;
    private int mRowCount = 2;
    private ListAdapter mListAdapter;
    /**
     * Registered on the list adapter only while it is the current one, so a data change there
     * reaches the pager.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetChanged();
        }
    };

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColCount(int colCount) {
        // Counts below one become one, so the page size never reaches zero and the page-count
        // division keeps working.
        mColCount = Math.max(1, colCount);
        notifyDataSetChanged();
    }

    public void setRowCount(int rowCount) {
        mRowCount = Math.max(1, rowCount);
        notifyDataSetChanged();
    }

    public int getPageSize() {
        return mColCount * mRowCount;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mListAdapter != null) {
            mListAdapter.unregisterDataSetObserver(mObserver);
        }
        mListAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            setAdapter(new GridPagerAdapter());
        } else {
            // The cast picks ViewPager's overload; a bare null would be ambiguous between the two
            // setAdapter methods.
            setAdapter((PagerAdapter) null);
        }
    }

    public ListAdapter getListAdapter() {
        return mListAdapter;
    }

    /** Rebuilds the pages from the list adapter. */
    public void notifyDataSetChanged() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class GridPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = mListAdapter == null ? 0 : mListAdapter.getCount();
            // Rounds up: 7 rows with a page size of 6 give (7 + 5) / 6 = 2 pages; no rows give 0.
            return (count + getPageSize() - 1) / getPageSize();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as gone on each data change, so the pager instantiates all
            // pages again.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            Context context = container.getContext();
            LinearLayout grid = new LinearLayout(context);
            grid.setOrientation(LinearLayout.VERTICAL);
            int first = page * getPageSize();
            int count = mListAdapter.getCount();
            for (int r = 0; r < mRowCount; r++) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (int c = 0; c < mColCount; c++) {
                    int index = first + r * mColCount + c;
                    // Cells past the last row get an empty view, so a half-filled last page keeps
                    // the same column widths.
                    View cell = index < count ? mListAdapter.getView(index, null, row) : new View(context);
                    // Zero width with weight 1 splits the row evenly among the columns; rows in
                    // turn share the page height evenly.
                    row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                }
                grid.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
