/*
 * Draws one node of a vertical timeline: an optional marker centred in the view, one line drawable
 * from the top edge to the marker and another from the marker to the bottom edge.
 * getTimeLineViewType gives the line type for a list position, and initLine stores it. onDraw
 * draws the upper line only for NORMAL or END and the lower line only for NORMAL or BEGIN, so any
 * other type, such as ONLYONE, shows the marker alone. Each setter invalidates, so the next draw
 * uses the new drawable.
 */
package com.netease.money.widgets.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * One node of a vertical timeline: a marker in the middle with a line above and below it; the
 * first node has no line above, the last none below ({@link LineType}).
 */
public class TimelineView extends View {

    private Drawable mMarker;
    private Drawable mStartLine;
    private Drawable mEndLine;
    private int mLineType = LineType.NORMAL;
    private final int mLineWidth;
    private final int mMarkerSize;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // One dp rounded, but never below 1 px: a density of 0.75 gives 1.
        mLineWidth = Math.max(1, (int) (density + 0.5f));
        // The marker is 10 dp square, for example 15 px at density 1.5.
        mMarkerSize = (int) (10 * density + 0.5f);
    }

    /** The line type of the node at position among total nodes. */
    public static int getTimeLineViewType(int position, int total) {
        // The single-node case is checked first, so position 0 of a one-item list gets ONLYONE
        // rather than BEGIN.
        if (total == 1) {
            return LineType.ONLYONE;
        } else if (position == 0) {
            return LineType.BEGIN;
        } else if (position == total - 1) {
            return LineType.END;
        }
        return LineType.NORMAL;
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
        invalidate();
    }

    public void setStartLine(Drawable startLine) {
        mStartLine = startLine;
        invalidate();
    }

    public void setEndLine(Drawable endLine) {
        mEndLine = endLine;
        invalidate();
    }

    public void initLine(int lineType) {
        mLineType = lineType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // Integer division, so an odd size such as 15 gives 7, which draws the marker at 14 px and
        // ends the lines exactly at its edges.
        int half = mMarkerSize / 2;
        boolean above = mLineType == LineType.NORMAL || mLineType == LineType.END;
        boolean below = mLineType == LineType.NORMAL || mLineType == LineType.BEGIN;
        if (above && mStartLine != null) {
            // With left = cx - w/2 and right = left + w, the line is exactly mLineWidth wide even
            // for odd widths: cx 50 and width 3 give 49 to 52.
            mStartLine.setBounds(cx - mLineWidth / 2, 0, cx - mLineWidth / 2 + mLineWidth, cy - half);
            mStartLine.draw(canvas);
        }
        if (below && mEndLine != null) {
            mEndLine.setBounds(cx - mLineWidth / 2, cy + half, cx - mLineWidth / 2 + mLineWidth, getHeight());
            mEndLine.draw(canvas);
        }
        // The marker is drawn last so it covers the line ends.
        if (mMarker != null) {
            mMarker.setBounds(cx - half, cy - half, cx + half, cy + half);
            mMarker.draw(canvas);
        }
    }
}
