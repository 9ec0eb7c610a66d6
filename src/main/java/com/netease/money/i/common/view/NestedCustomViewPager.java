/*
 * Pager, nested inside another scrolling parent, that decides on every touch event whether the
 * parent may take over the gesture. It remembers where the gesture started, and keeps the gesture
 * for itself while the movement is more horizontal than vertical.
 */
package com.netease.money.i.common.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class NestedCustomViewPager extends CustomViewPager {

    private List<Integer> itemsViewPagerChild = new LinkedList<Integer>();
    private float downX = 0, downY = 0;

    public NestedCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedCustomViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        float x = ev.getX();
        float y = ev.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Reset on up or cancel; the next ACTION_DOWN records a new starting point.
            downX = downY = 0;
        }
        PagerAdapter adapter = getAdapter();
        int currItem = getCurrentItem();
        // getAdapter is used without a null check, so an adapter must be set before touches
        // arrive.
        int max = adapter.getCount();
        max--;
        // Whatever this edge check sets is replaced by the next block, which always calls
        // disallowParentIntercept based on direction alone.
        if ((currItem == 0 && downX <= x) || (currItem == max && downX >= x)) {
            disallowParentIntercept(true);
        }
        float xDiffer = Math.abs(downX - x);
        float yDiffer = Math.abs(downY - y);
        // A drag of 30 px sideways and 10 px down blocks the parent, while 10 px sideways and 30
        // px down lets it intercept. Equal distances, as on ACTION_DOWN where both are 0, also let
        // the parent intercept.
        if (xDiffer > yDiffer) {
            disallowParentIntercept(true);
        } else {
            disallowParentIntercept(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
