package com.timehop.stickyheadersrecyclerview.caching;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives the header view for an adapter position.
 */
public interface HeaderViewProvider {

    /**
     * Views may come from a cache until clearCache() is called, so call it when header contents
     * change.
     */
    View getHeaderView(RecyclerView parent, int position);

    /**
     * Drops the views made so far, so headers are built anew.
     */
    void clearCache();
}
