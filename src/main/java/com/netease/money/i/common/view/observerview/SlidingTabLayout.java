/*
 * Shows one tab per page of a ViewPager's adapter in a horizontally scrolling strip, built by
 * notifyChanged into the inner TabIndicatorLayout. setViewPager adds a listener that passes each
 * swipe's position and offset to the strip's indicator and scrolls this view to follow the current
 * tab, then passes every event on to the optional outside listener. setCustomTabView and
 * setDistributeEvenly only store values that notifyChanged reads, so they must be called before
 * setViewPager or be followed by notifyChanged. Clicking a tab sets the pager's current item, and
 * the pager's onPageSelected then marks that tab selected.
 */
package com.netease.money.i.common.view.observerview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for a ViewPager's pages in a horizontally scrolling strip, with an indicator under the
 * selected tab that follows the pager's scrolling (after the Android sample SlidingTabLayout).
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Colour of the indicator under the tab at a position. */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Gap in dp kept between the left edge and the tab being scrolled to; the constructor turns it
     * into titleOffset in pixels.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    private final int titleOffset;
    private final TabIndicatorLayout tabStrip;

    /**
     * Zero means no custom layout, so notifyChanged builds each tab with createDefaultTabView.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    /**
     * When true, each tab gets width 0 and weight 1, so all tabs share the strip's width equally.
     */
    private boolean distributeEvenly;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least this view's width, so weighted tabs can fill the strip
        // when they fit.
        setFillViewport(true);
        titleOffset = dp(TITLE_OFFSET_DIPS);
        tabStrip = new TabIndicatorLayout(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /** Height of the selected tab's indicator, in dp. */
    public void setSelectedIndicatorHeight(int heightDp) {
        tabStrip.setIndicatorThickness(dp(heightDp));
    }

    /** The line along the whole strip: height in pixels and colour. */
    public void setDefaultBottomBorderHeightAndColor(int height, int color) {
        tabStrip.setBottomBorder(height, color);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /** Tabs are inflated from layoutResId, their title set on the TextView textViewId. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /** Also told of the pager's page changes. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // With a null pager no listener is added, and notifyChanged only empties the strip.
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
        }
        notifyChanged();
    }

    /** Builds the tabs again from the pager's adapter, after its pages changed. */
    public void notifyChanged() {
        // Emptying first means a missing pager or adapter leaves no tabs instead of stale ones.
        tabStrip.removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView;
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                // If the layout has no view with tabViewTextViewId this is null and the title is
                // not set, at the check below.
                tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                tabTitleView = createDefaultTabView(getContext());
                tabView = tabTitleView;
            }
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (lp == null) {
                    // A default TextView tab has no layout params yet, so new ones are made with
                    // full height before width and weight are set.
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                }
                lp.width = 0;
                lp.weight = 1;
                tabView.setLayoutParams(lp);
            }
            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }
            // Final copy so each click listener keeps its own tab's index instead of the loop
            // variable.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
        // Clamps the pager's item to the built tabs: with 5 tabs and item 7 this gives min(7, 4) =
        // 4, and with no tabs max(-1, 0) makes it 0, so selectTab then has no children to mark.
        int current = Math.min(viewPager.getCurrentItem(), Math.max(tabStrip.getChildCount() - 1, 0));
        tabStrip.setScrollPosition(current, 0f);
        selectTab(current);
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        int padding = dp(TAB_VIEW_PADDING_DIPS);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabStripChildCount = tabStrip.getChildCount();
        // Leaves the scroll unchanged when the index has no tab, for example before any tabs are
        // built.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        int targetScrollX = selectedChild.getLeft() + positionOffset;
        // Only the first tab at rest is left flush at the left edge; every other case keeps
        // titleOffset of space. Example: tab 2 at left 300 px, offset 0, titleOffset 48 px gives
        // scrollTo(252, 0).
        if (tabIndex > 0 || positionOffset > 0) {
            targetScrollX -= titleOffset;
        }
        scrollTo(targetScrollX, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 12 dp at density 2.625 is 31.5 px, plus 0.5 gives 32.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Last state reported by the pager; it starts at 0, the idle value, until the first state
         * change.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            tabStrip.setScrollPosition(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // The part of the current tab already swiped past: offset 0.4 on a 200 px tab gives 80
            // px, so the strip scrolls in step with the swipe.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // When a scroll is reported as in progress, onPageScrolled is already moving the
            // indicator and strip, so this only places them when the pager is idle.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0f);
                scrollToTab(position, 0);
            }
            selectTab(position);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }
}
