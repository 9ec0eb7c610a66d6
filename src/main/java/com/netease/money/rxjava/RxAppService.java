package com.netease.money.rxjava;

import android.util.SparseArray;

import rx.subscriptions.CompositeSubscription;

/**
 * Keeps one {@link CompositeSubscription} per page id, so a page can drop all its requests at
 * once when it goes away ({@link #removeCompositeSub(int)}).
 */
public class RxAppService {

    private static final RxAppService INSTANCE = new RxAppService();

    /**
     * Guarded by this instance's lock: every method that touches it is synchronized.
     */
    private final SparseArray<CompositeSubscription> mSubscriptions = new SparseArray<>();

    private RxAppService() {
    }

    public static RxAppService getInstance() {
        return INSTANCE;
    }

    /** The page's composite, made on first use (again after it was removed). */
    public synchronized CompositeSubscription getCompositeSubscription(int pageId) {
        CompositeSubscription subscription = mSubscriptions.get(pageId);
        // Anything added to an unsubscribed composite is unsubscribed at once, so a finished one
        // is replaced by a fresh one.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = new CompositeSubscription();
            mSubscriptions.put(pageId, subscription);
        }
        return subscription;
    }

    /** Unsubscribes everything the page added and forgets the page. */
    public synchronized void removeCompositeSub(int pageId) {
        CompositeSubscription subscription = mSubscriptions.get(pageId);
        if (subscription != null) {
            subscription.unsubscribe();
            // The next getCompositeSubscription for this page builds a new composite.
            mSubscriptions.remove(pageId);
        }
    }
}
