/*
 * Draws a header view that is already measured onto the RecyclerView canvas at a given offset.
 * When the layout manager clips to padding, the header is clipped to the parent's padded area. The
 * canvas state is saved and restored around this work so the clip and translation do not carry
 * over into later drawing. The clip rectangle comes from calculateHeaderBounds, which rewrites one
 * shared Rect on every call.
 */
package com.timehop.stickyheadersrecyclerview.rendering;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator;
import com.timehop.stickyheadersrecyclerview.util.OrientationProvider;

public class HeaderDrawer {

    /**
     * Reused for each clip calculation and overwritten on every drawHeader call, so no rectangle
     * is allocated per frame.
     */
    private final Rect                  headerBounds;

    private final DimensionCalculator headerOffsetCalculator;
    private final OrientationProvider   orientationProvider;

    private HeaderDrawer(final OrientationProvider orientationProvider, final DimensionCalculator headerOffsetCalculator) {
        this.headerBounds = new Rect();

        this.orientationProvider = orientationProvider;
        this.headerOffsetCalculator = headerOffsetCalculator;
    }

    public HeaderDrawer(final OrientationProvider orientationProvider) {
        this(orientationProvider, new DimensionCalculator());
    }

    public void drawHeader(final RecyclerView parent, final Canvas canvas, final View header, final Rect offset) {
        canvas.save();

        if (parent.getLayoutManager().getClipToPadding()) {
            calculateHeaderBounds(headerBounds, parent, header);
            // The clip is applied before the translate, so its rectangle stays in the parent's
            // coordinates.
            canvas.clipRect(headerBounds);
        }

        canvas.translate(offset.left, offset.top);
        header.draw(canvas);

        canvas.restore();
    }

    private void calculateHeaderBounds(final Rect bounds, final RecyclerView pParent, final View header) {
        // initMargins fills bounds first; only its right value (vertical) or bottom value
        // (horizontal) is read before set() overwrites all four sides.
        headerOffsetCalculator.initMargins(bounds, header);

        if (orientationProvider.getOrientation(pParent) == LinearLayoutManager.VERTICAL) {
            // Example: with a parent width of 1080, right padding 16 and bounds.right 24, the
            // clip's right edge is 1080 - 16 - 24 = 1040.
            bounds.set(
                    pParent.getPaddingLeft(),
                    pParent.getPaddingTop(),
                    pParent.getWidth() - pParent.getPaddingRight() - bounds.right,
                    pParent.getHeight() - pParent.getPaddingBottom()
            );
        } else {
            bounds.set(
                    pParent.getPaddingLeft(),
                    pParent.getPaddingTop(),
                    pParent.getWidth() - pParent.getPaddingRight(),
                    pParent.getHeight() - pParent.getPaddingBottom() - bounds.bottom
            );
        }
    }

}
