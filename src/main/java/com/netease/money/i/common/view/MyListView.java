/*
 * List view with a tap-to-load footer used for paging. A scroll listener notes when the last row
 * is on screen after the list has moved past its first row, and when scrolling stops there it
 * calls onLastItemVisible. Tapping the footer switches it to its loading state and calls
 * onFootClick. Callers switch it back with resetListFooter.
 */
package com.netease.money.i.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.netease.money.i.R;

public class MyListView extends ListView {
    public interface OnLastItemVisibleListener {
        public void onLastItemVisible();

        public void onFootClick();
    }

    private RelativeLayout tailView = null;
    private OnLastItemVisibleListener lastItemVisibleListener = null;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(scrollListener);
        // The footer is inflated without a parent and added once here; the public addFooterView
        // and removeFooterView reuse this same instance.
        tailView = (RelativeLayout) RelativeLayout.inflate(context, R.layout.pull_down_foot, null);
        tailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListFooterLoading();
                // The click handler does not check the listener for null, so a listener must be
                // set before the footer can be tapped.
                lastItemVisibleListener.onFootClick();
            }
        });
        addFooterView(tailView);
    }

    public void addFooterView() {
        addFooterView(tailView);
    }

    public void removeFooterView() {
        removeFooterView(tailView);
    }

    public void showListFooter() {
        tailView.setVisibility(View.VISIBLE);
    }

    public void setListFooterLoading() {
        tailView.findViewById(R.id.loding).setVisibility(View.VISIBLE);
        tailView.findViewById(R.id.clicktoload).setVisibility(View.GONE);
    }

    public void resetListFooter() {
        tailView.findViewById(R.id.loding).setVisibility(View.GONE);
        tailView.findViewById(R.id.clicktoload).setVisibility(View.VISIBLE);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    android.widget.AbsListView.OnScrollListener scrollListener = new OnScrollListener() {
        private boolean atLastItem = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The callback fires only when the scroll state becomes idle while the end is showing,
            // so a fling that ends at the bottom triggers it once it stops.
            if (lastItemVisibleListener != null && atLastItem && scrollState == SCROLL_STATE_IDLE) {
                lastItemVisibleListener.onLastItemVisible();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // totalItemCount includes the footer, so the end is reached when the footer row is
            // visible. Requiring firstVisibleItem > 0 leaves out lists that fit on one screen: 10
            // rows all visible from row 0 never trigger.
            if (visibleItemCount + firstVisibleItem == totalItemCount && visibleItemCount > 0
                    && firstVisibleItem > 0 ) {
                atLastItem = true;
            } else {
                atLastItem = false;
            }
        }
    };
}
