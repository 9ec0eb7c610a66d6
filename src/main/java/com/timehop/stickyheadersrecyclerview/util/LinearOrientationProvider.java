/*
 * Reads the orientation and reverse-layout flag from a RecyclerView's layout manager, checking its
 * type before each cast.
 */
package com.timehop.stickyheadersrecyclerview.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Works with LinearLayoutManager and its subclasses such as GridLayoutManager; anything else
 * throws IllegalStateException.
 */
public class LinearOrientationProvider implements OrientationProvider {

    @Override
    public int getOrientation(final RecyclerView parent) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Runs before the cast so an unsupported manager fails with a descriptive message rather
        // than a ClassCastException.
        ensureLinearLayoutManager(layoutManager);
        // HeaderViewCache and HeaderDrawer compare this value with LinearLayoutManager.VERTICAL to
        // choose measure specs and clip edges.
        return ((LinearLayoutManager) layoutManager).getOrientation();
    }

    @Override
    public boolean isReverseLayout(final RecyclerView parent) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        ensureLinearLayoutManager(layoutManager);
        return ((LinearLayoutManager) layoutManager).getReverseLayout();
    }

    private void ensureLinearLayoutManager(final RecyclerView.LayoutManager layoutManager) {
        // A null layout manager also fails this check and throws.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalStateException("StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
        }
    }

}
