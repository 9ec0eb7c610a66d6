/*
 * A ViewPager that keeps a PagerIndicators dot row in step with the pages and can loop through an
 * adapter that implements InfiniteAdapter. In looping mode the adapter pads the real items with
 * one extra page at each end. getCount and getRealPosition convert between padded and real
 * positions, and when a scroll settles on a padding page the pager jumps without animation to the
 * matching real page. An internal page-change listener stays registered with the base class and
 * forwards events to the caller's listener. A data-set observer on the current adapter refreshes
 * the dot count whenever its data changes.
 */
package com.netease.money.i.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 封装了Indicator的ViewPager. 支持简单的无限循环.
 * 需要目标ViewPager的Adapter实现InfiniteAdapter才可实现无限循环.
 *
 */
public class ViewPagerWithIndicator extends ViewPager {

    public static final float RATIO_BANNER_PIC = 0.5625f;//bannner图宽高比

    PagerIndicators mIndicators;
    private int mCurrentPosition = 0;
    private float mRatio = RATIO_BANNER_PIC;
    private boolean mHideIndicatorWhenUnnecessary;

    private SimpleOnPageChangeListener mPageChangeListenerInternal = new SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // mCurrentPosition keeps the padded position. Only the indicator is given the real
            // index, while the caller's listener receives the padded position unchanged.
            mCurrentPosition = position;
            if (mIndicators != null) {
                mIndicators.setActiveDot(checkInfiniteAdapter() ? getRealPosition((InfiniteAdapter) getAdapter(), position) : position);
            }

            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(position);
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // With 3 real items the padded count is 5, covering pages 0 to 4. Settling on page 0
            // jumps to page 3, the last real item, and settling on page 4 jumps to page 1, the
            // first real item.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (checkInfiniteAdapter()) {
                    int currentItem = getCurrentItem();
                    int totalcount = getAdapter().getCount();
                    if (currentItem <= 0) {
                        setCurrentItem(totalcount - 2, false);
                    } else if (currentItem >= totalcount - 1) {
                        setCurrentItem(1, false);
                    }
                }
            }

            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    private OnPageChangeListener mOnPageChangeListener;

    private boolean mRegisterObserver;//是否已监听内部adapter的数据发生变化
    private PagerAdapter mInternalAdapter;
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateIndicatorTotal();
        }
    };

    public ViewPagerWithIndicator(Context context) {
        super(context);
        init();
    }

    public ViewPagerWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Padding is added only when there are at least two real items: 3 real items give 5 pages, 1
     * gives 1, and 0 or a null adapter give 0.
     */
    public static int getCount(InfiniteAdapter pagerAdapter) {
        if (pagerAdapter == null) {
            return 0;
        }
        int count = pagerAdapter.getRealCount();
        return count > 1 ? count + 2 : count;
    }

    /**
     * Maps a padded page to a real index: page 0 wraps to the last item, page realCount+1 wraps to
     * the first, and every other page shifts down by one. With 3 real items, pages 0 to 4 map to
     * 2, 0, 1, 2, 0.
     */
    public static int getRealPosition(InfiniteAdapter pagerAdapter, int position) {
        int realCount = pagerAdapter.getRealCount();
        if (position <= 0) {
            return realCount - 1;
        }
        if (position >= realCount + 1) {
            return 0;
        }
        return position - 1;
    }

    private void init() {
        // This call goes through the override below, which is the only path by which a listener
        // reaches the base class.
        setOnPageChangeListener(mPageChangeListenerInternal);
    }

    public void setIndicator(PagerIndicators indicators) {
        this.mIndicators = indicators;
        updateIndicatorTotal();
    }

    public void setRatio(float ratio) {
        mRatio = Math.max(0, ratio);
        requestLayout();
    }

    public void setHideIndicatorWhenUnnecessary(boolean hide) {
        // The new value does not refresh the dots by itself. It takes effect on the next
        // updateIndicatorTotal call, from setIndicator, setAdapter or a data change.
        mHideIndicatorWhenUnnecessary = hide;
    }

    /**
     * This uses the adapter's padded count, so an adapter reporting a single page is treated as a
     * plain, non-looping pager.
     */
    private boolean checkInfiniteAdapter() {
        PagerAdapter adapter = getAdapter();
        return adapter != null && adapter instanceof InfiniteAdapter && adapter.getCount() > 1;
    }

    private boolean checkAutoScroll() {
        PagerAdapter adapter = getAdapter();
        return adapter != null && adapter instanceof InfiniteAdapter && ((InfiniteAdapter) adapter).isAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterInternalDataSetObservier();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // This must run before mInternalAdapter is reassigned, because it removes the observer
        // from whichever adapter that field still holds.
        unregisterInternalDataSetObservier();//防止监听多个adapter
        mInternalAdapter = adapter;
        registerInternalDataSetObservier();
        updateIndicatorTotal();
        if (checkInfiniteAdapter()) {
            // A looping adapter starts on page 1, the first real item, so the user can swipe
            // backward onto padding page 0 straight away.
            setCurrentItem(InfiniteAdapter.INIT_POSITION, false);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Any listener other than the internal one is only stored and then called from the
        // internal one. Setting a listener therefore never disconnects the indicator or the
        // wrap-around logic.
        if (listener == mPageChangeListenerInternal) {
            super.setOnPageChangeListener(listener);
        } else {
            mOnPageChangeListener = listener;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The mRegisterObserver flag keeps attach, detach and setAdapter from registering the
        // observer twice. The observer is dropped on detach and added back on reattach.
        registerInternalDataSetObservier();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void registerInternalDataSetObservier() {
        if (mInternalAdapter != null && !mRegisterObserver) {
            mRegisterObserver = true;
            mInternalAdapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    private void unregisterInternalDataSetObservier() {
        if (mInternalAdapter != null && mRegisterObserver) {
            mRegisterObserver = false;
            mInternalAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
    }

    private void updateIndicatorTotal() {
        if (mIndicators != null) {
            PagerAdapter adapter = getAdapter();
            // With looping, the dot count and the active dot follow the real items, not the
            // padded pages.
            int totlaCount = adapter == null ? 0 : adapter.getCount();
            int activeDot = mCurrentPosition;
            if (checkInfiniteAdapter()) {
                totlaCount = ((InfiniteAdapter) adapter).getRealCount();
                activeDot = getRealPosition((InfiniteAdapter) adapter, mCurrentPosition);
            }
            mIndicators.setDotCount(totlaCount);
            mIndicators.setActiveDot(activeDot);
            // With hiding enabled, zero or one real item makes the dots INVISIBLE, which keeps
            // their layout space, instead of GONE.
            mIndicators.setVisibility(mHideIndicatorWhenUnnecessary && totlaCount <= 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * The pager expects getCount on such an adapter to return the padded count, as computed by the
     * static getCount, and getRealCount to return the number of real items.
     */
    public interface InfiniteAdapter {

        /**
         * 表示无限循环时的位置.
         * 1是第一个真正的Item.
         */
        int INIT_POSITION = 1;

        /**
         * 获得真正多少个item.
         */
        int getRealCount();

        /**
         * 是自动滚动还是手动滚动.
         */
        boolean isAutoScroll();


    }

}
