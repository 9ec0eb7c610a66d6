package com.netease.money.photoView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that catches exceptions thrown while handling touch events,
 * refreshes its adapter and reports the event as not handled instead of crashing.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        try {
            intercepted = super.onInterceptTouchEvent(ev);

        } catch (Exception e) {
        	e.printStackTrace();
        	// Refreshing the adapter after a failed touch lets the pager rebuild its pages from
        	// current data.
        	getAdapter().notifyDataSetChanged();
        }
        // On an exception the event is reported as not intercepted, so children still receive it.
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        try {
            handled = super.onTouchEvent(ev);


        } catch (Exception e) {
        	 e.printStackTrace();
         	getAdapter().notifyDataSetChanged();
        }
        // False on failure tells the parent the touch was not consumed.
        return handled;
    }

}
