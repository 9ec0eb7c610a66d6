package com.netease.money.ui.base.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager of banner pictures that turns to the next page every few seconds while it is on
 * screen, going round from the last page to the first.
 */
public class Banner extends ViewPager {

    private static final long FLIP_INTERVAL_MS = 4000;

    private final Runnable mFlip = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps the last page to the first. With 0 or 1 pages nothing turns,
                // but the runnable keeps reposting.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // Reposts itself, so one post keeps the flipping going until it is removed.
            postDelayed(this, FLIP_INTERVAL_MS);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the adapter's pages from the first one and starts turning them. */
    public void setUp(PagerAdapter adapter) {
        setAdapter(adapter);
        setCurrentItem(0);
        // Removed first so calling setUp again does not leave two flips running at double speed.
        removeCallbacks(mFlip);
        postDelayed(mFlip, FLIP_INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nothing restarts the flip when the view is attached again; only setUp does.
        removeCallbacks(mFlip);
        super.onDetachedFromWindow();
    }
}
