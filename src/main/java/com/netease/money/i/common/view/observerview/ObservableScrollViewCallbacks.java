package com.netease.money.i.common.view.observerview;

/**
 * Callbacks that receive notifications for changes in any of the scrollable containers.
 */
public interface ObservableScrollViewCallbacks {
    /**
     * Fired when the list or grid is scrolled.
     *
     * @param scrollY        The amount of vertical movement in px.
     * @param firstScroll    True if this scroll is the beginning of a larger motion.
     * @param dragging       True if the user is actively dragging.
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Fired when the user touches the ScrollView.
     */
    void onDownMotionEvent();

    /**
     * Fired when the user stops touching the ScrollView.
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
