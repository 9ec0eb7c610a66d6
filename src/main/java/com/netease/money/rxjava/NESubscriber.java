package com.netease.money.rxjava;

import com.netease.money.log.LayzLog;

import rx.Subscriber;

/**
 * Sends both results and errors to onSubscriberEnd, so one override handles either outcome.
 */
public class NESubscriber<T> extends Subscriber<T>{

    /**
     * Notifies the Subscriber that the {@link Observable} has finished sending push-based notifications.
     */
    @Override
    public final void onCompleted() {
    }

    /**
     * Notifies the Subscriber that the {@link Observable} has experienced an error condition.
     * <p>
     * If the {@link Observable} calls this method, it will not thereafter call {@link #onNext onNext} or
     * {@link #onCompleted}.
     *
     * @param e
     *            the exception encountered by the Observable
     */
    @Override
    public void onError(Throwable e) {
        // Errors are logged before the hook runs, even when the hook is not overridden.
        LayzLog.e(e);
        onSubscriberEnd(e);
    }

    /**
     * Provides the Subscriber with a new item to observe.
     * <p>
     * The {@link Observable} may call this method 0 or more times.
     * <p>
     * The {@code Observable} will not call this method again after it calls either {@link #onCompleted} or
     * {@link #onError}.
     *
     * @param t
     *          the item emitted by the Observable
     */
    @Override
    public void onNext(T t) {
        onSubscriberEnd(t);
    }

    public void onSubscriberEnd(Object result) {

    }
}
