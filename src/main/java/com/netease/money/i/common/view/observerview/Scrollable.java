package com.netease.money.i.common.view.observerview;

import android.view.ViewGroup;

/**
 * An interface for scrollable views that report their scrolling to callbacks.
 */
public interface Scrollable {

    /**
     * @param objectHolding callbacks to add
     */
    void addScrollViewCallbacks(ObservableScrollViewCallbacks objectHolding);

    /**
     * @param callbackObject callbackObject that implements ObservableScrollViewCallbacks
     */
    void removeScrollViewCallbacks(ObservableScrollViewCallbacks callbackObject);

    /**
     * Deprecated in favour of addScrollViewCallbacks, which lets several callbacks be registered
     * and later removed one by one or all at once.
     */
    @Deprecated
    void setScrollViewCallbacks(ObservableScrollViewCallbacks callbackObject);

    /**
     * Removes all added callbacks.
     */
    void clearScrollViewCallbacks();

    /**
     * @return current scroll position
     */
    int getCurrentScrollY();

    /**
     * Scroll vertically to given Y-position.
     */
    void scrollVerticallyTo(int yPosition);

    void setTouchInterceptionViewGroup (ViewGroup viewGroup);
}
