/*
 * Builds, measures and lays out sticky header views on demand, keeping one view per header id so
 * that later positions with the same id reuse it without rebinding. The adapter supplies the id,
 * creates the holder and binds it with the first position requested for that id. clearCache drops
 * every view, so the next request rebuilds them.
 */
package com.timehop.stickyheadersrecyclerview.caching;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.util.OrientationProvider;

public class HeaderViewCache implements HeaderViewProvider {

    private final StickyRecyclerHeadersAdapter   adapter;
    private final OrientationProvider   orientationProvider;
    /**
     * Keyed by the adapter's header id, not by adapter position.
     */
    private final LongSparseArray<View> headerCache;

    public HeaderViewCache(final StickyRecyclerHeadersAdapter adapter, final OrientationProvider orientationProvider) {
        this.headerCache = new LongSparseArray<>();

        this.adapter = adapter;
        this.orientationProvider = orientationProvider;
    }

    @Override
    public View getHeaderView(final RecyclerView parent, final int position) {
        final long headerId = adapter.getHeaderId(position);
        // A cached view is returned unchanged, so its content reflects the first position that was
        // bound under this id.
        View header         = headerCache.get(headerId);

        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;

            // If no layout params are set, set some.
            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            if (layoutParams == null) {
                // WRAP_CONTENT defaults give getChildMeasureSpec below a width and height to work
                // with.
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                header.setLayoutParams(layoutParams);
            }


            final int widthSpec;
            final int heightSpec;

            // A vertical list fixes the width at the parent's width and leaves the height
            // unspecified so the header takes its natural height; a horizontal list does the
            // reverse.
            if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
            }

            // Subtracts the parent's padding and applies the layout params; for example, a parent
            // width of 1080 with padding of 16 on each side and MATCH_PARENT gives exactly 1048.
            final int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), layoutParams.width);
            final int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), layoutParams.height);

            header.measure(childWidth, childHeight);

            // Laid out at the origin; the drawing code translates the canvas to place it.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

            headerCache.put(headerId, header);
        }

        return header;
    }

    @Override
    public void clearCache() {
        headerCache.clear();
    }

}
