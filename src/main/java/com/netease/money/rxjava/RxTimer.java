/*
 * Emits an increasing count after delay milliseconds and then every period, on the main thread, to
 * an NESubscriber until stop unsubscribes.
 */
package com.netease.money.rxjava;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class RxTimer {
    private long delay = 500;
    private long period = 1000;
    Subscription subscription;

    public RxTimer(long period) {
        // With this constructor the first tick comes immediately; both constructors overwrite the
        // field defaults.
        this(0, period);
    }

    public RxTimer(long delay, long period) {
        this.delay = delay;
        this.period = period;
    }

    public void start(final NESubscriber subscriber) {
        subscription = Observable.timer(delay, period, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.<Long>newThread())
                .doOnError(new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        // An error resubscribes the same subscriber by starting a new timer, which
                        // replaces the stored subscription.
                        start(subscriber);
                    }
                })
                .subscribe(subscriber);
    }

    public void stop() {
        if (subscription != null)
            subscription.unsubscribe();
    }

}
