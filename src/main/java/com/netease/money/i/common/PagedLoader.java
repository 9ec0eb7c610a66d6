package com.netease.money.i.common;

import java.util.List;

/**
 * Loads a list page by page and tells a listener how the loading goes.
 */
public interface PagedLoader<T> {

    /**
     * Load-state callbacks of a loader; initState reports the current one again, e.g. to a
     * listener set late.
     */
    interface PageLoadListener {
        void onPageLoading();

        void onPageLoaded();

        void onEmpty();

        void onError();
    }

    /** Loads the page after the ones loaded so far. */
    void loadNextPage();

    /** Starts again from the first page. */
    void refresh();

    /** Loads again the page that failed. */
    void retry();

    /** Tells the listener the current state again. */
    void initState();

    /** True before the first page was asked for. */
    boolean isInit();

    boolean needAutoRefresh();

    void clear();

    int currentSize();

    List<T> getData();

    int getCount();

    T getItem(int position);

    void setPageLoadListener(PageLoadListener pageLoadListener);
}
