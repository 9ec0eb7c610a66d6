/*
 * Swipe-to-refresh container, tinted with the primary colour, that decides when to take over
 * touches. With a HeaderViewPager child, it intercepts only while that pager reports isHeadTop.
 * Otherwise it gives up a gesture once the sideways movement passes the touch slop plus 60 px, so
 * horizontal swipes reach the child.
 */
package com.netease.money.i.common.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.netease.money.i.R;
import com.netease.money.widgets.headerviewpager.HeaderViewPager;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    private float mPrevX;

    private int mTouchSlop;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setColorSchemeColors(getResources().getColor(R.color.primary));
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        super.setRefreshing(refreshing);
        post(new Runnable() {
            @Override
            public void run() {
                CustomSwipeRefreshLayout.super.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean interceptedResult = false;
        View scrollView = null;
        // When several children are HeaderViewPagers, the last one found is the one checked.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof HeaderViewPager) {
                scrollView = getChildAt(i);
            }
        }
        if (scrollView instanceof HeaderViewPager) {
            if (((HeaderViewPager) scrollView).isHeadTop()) {
                interceptedResult = super.onInterceptTouchEvent(event);
            } else {
                interceptedResult = false;
            }
        } else {
            // mPrevX is recorded only on ACTION_DOWN, so the distance is measured from where the
            // touch started. With a slop of 16, a sideways move of 80 px passes 76 and returns
            // false without passing that move to the superclass.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float xd = Math.abs(event.getX() - mPrevX);
                if (xd > mTouchSlop + 60) {
                    return false;
                }
                break;
            }
            interceptedResult = super.onInterceptTouchEvent(event);
        }
        return interceptedResult;
    }
}
