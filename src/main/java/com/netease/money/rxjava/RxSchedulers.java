/*
 * Supplies reusable Observable transformers for compose that run upstream work on a chosen RxJava
 * scheduler and deliver results on the Android main thread. Each transformer is a single static
 * instance cast to the caller's element type, which works because it changes only the scheduling
 * and never the emitted items.
 */
package com.netease.money.rxjava;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxSchedulers {
    public RxSchedulers() {
    }

    public static <T> Observable.Transformer<T, T> computation() {
        return (Observable.Transformer<T, T>) computationTransformer;
    }

    public static <T> Observable.Transformer<T, T> io() {
        return (Observable.Transformer<T, T>) ioTransformer;
    }

    public static <T> Observable.Transformer<T, T> newThread() {
        return (Observable.Transformer<T, T>) newTransformer;
    }

    public static <T> Observable.Transformer<T, T> trampoline() {
        return (Observable.Transformer<T, T>) trampolineTransformer;
    }

    private static final Observable.Transformer computationTransformer = new Observable.Transformer() {

        @Override
        public Object call(Object o) {
            // subscribeOn picks where the source runs, and observeOn picks where the downstream
            // callbacks run.
            return (((Observable) o).subscribeOn(Schedulers.computation()))
                    .observeOn(AndroidSchedulers.mainThread());
        }

    };

    private static final Observable.Transformer ioTransformer = new Observable.Transformer() {

        @Override
        public Object call(Object o) {
            // The io scheduler reuses a growing pool of threads suited to blocking work.
            return (((Observable) o).subscribeOn(Schedulers.io()))
                    .observeOn(AndroidSchedulers.mainThread());
        }

    };

    private static final Observable.Transformer newTransformer = new Observable.Transformer() {

        @Override
        public Object call(Object o) {
            // newThread starts a separate thread for each subscription.
            return (((Observable) o).subscribeOn(Schedulers.newThread()))
                    .observeOn(AndroidSchedulers.mainThread());
        }

    };

    private static final Observable.Transformer trampolineTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object o) {
            // trampoline runs the source on the subscribing thread, queued after any work already
            // in progress there.
            return (((Observable) o).subscribeOn(Schedulers.trampoline()))
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };
}
