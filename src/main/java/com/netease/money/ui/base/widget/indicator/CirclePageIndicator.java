/*
 * Registers itself as the pager's page-change listener, keeps the page and scroll offset from
 * those callbacks, and redraws so the filled dot slides over the faint dots. Each callback is also
 * passed to the listener from setOnPageChangeListener. The dot count is read from the adapter at
 * every draw and measure, so notifyDataSetChanged is needed to re-measure after the page count
 * changes.
 */
package com.netease.money.ui.base.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a pager, one per page; the dot of the page shown is filled and follows
 * the scroll.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius of 3 dp; dot centres are three radii apart.
     */
    private final float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private float mPageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(0x66ffffff);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(0xffffffff);
    }

    public void setPageColor(int color) {
        mPaintPage.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        mPaintFill.setColor(color);
        invalidate();
    }

    /**
     * Zero when no pager is bound or it has no adapter, which onDraw treats as nothing to draw.
     */
    private int count() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) {
            return;
        }
        float spacing = mRadius * 3;
        // Dots are centred: with radius 6 the spacing is 18, four pages span 54 px between outer
        // centres, so in a 200 px view the first centre is at 73.
        float width = spacing * (count - 1);
        float startX = (getWidth() - width) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * spacing, cy, mRadius, mPaintPage);
        }
        // Placed by page plus offset: page 1 at offset 0.5 draws halfway between the second and
        // third dots.
        canvas.drawCircle(startX + (mCurrentPage + mPageOffset) * spacing, cy, mRadius, mPaintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Allows one spacing per dot, at least one, plus padding; height is a diameter plus a
        // pixel, and resolveSize lets the parent's spec limit both.
        int wantedWidth = (int) (getPaddingLeft() + getPaddingRight() + Math.max(1, count()) * mRadius * 3);
        int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + 1);
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing; otherwise the old pager stops notifying this
        // view before the new one starts, and a null pager throws at addOnPageChangeListener.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // The page is also stored here so the dot moves without waiting for the pager's callbacks.
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, position is the leftmost visible page and positionOffset its fraction
        // toward the next, from 0 to 1.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        // Offset cleared so a selection without scroll events draws the dot exactly on its page.
        mPageOffset = 0;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
