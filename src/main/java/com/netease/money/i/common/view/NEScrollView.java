/*
 * Scroll view that passes every scroll change to an optional listener. It does not scroll to bring
 * a child into view when the child gaining focus is a TabHost or a list.
 */
package com.netease.money.i.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TabHost;

public class NEScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(NEScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener = null;
    private int initPadding = -1;
    private int padding = -1;
    private int height = -1;

    public NEScrollView(Context context) {
        super(context);
    }

    public NEScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NEScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The superclass runs first, so the listener sees the position after the change has been
        // applied.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // When the focused view is a TabHost or an AbsListView, the superclass is skipped, so the
        // view does not jump to show that child. Any other focused child is handled normally.
        if (focused instanceof TabHost || focused instanceof AbsListView) {
        } else {
            super.requestChildFocus(child, focused);
        }
    }
}
