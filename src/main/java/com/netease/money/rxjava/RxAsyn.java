/*
 * Runs a callback's work on a fresh thread and hands the outcome back on the Android main thread.
 * asyn calls onStart when subscribed, then calls onProcess inside a deferred Observable so the
 * work begins only at subscription, then passes either the produced value or the thrown exception
 * to onResult. The returned Subscription lets the caller stop delivery.
 */
package com.netease.money.rxjava;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class RxAsyn {

    public static Subscription asyn(final ProcessorCallBack callBack) {
        return Observable.defer(new Func0() {
            @Override
            public Object call() {
                return buildResult();
            }

            public Observable buildResult() {
                Observable observable;
                // A null callback yields an empty Observable, which completes without calling
                // onNext or onError.
                if (callBack != null) {
                    try {
                        observable = Observable.just(callBack.onProcess());
                    } catch (Exception e) {
                        // An exception from onProcess becomes an error event, so onResult receives
                        // the Throwable instead of a value.
                        observable = Observable.error(e);
                    }
                } else {
                    observable = Observable.empty();
                }
                return observable;
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NESubscriber<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // This runs on the subscribing thread before the work is scheduled.
                        if (callBack != null) callBack.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callBack != null) {
                            callBack.onResult(e);
                        }
                    }

                    @Override
                    public void onNext(Object t) {
                        super.onNext(t);
                        if (callBack != null) {
                            callBack.onResult(t);
                        }
                    }
                });
    }


    public static abstract class ProcessorCallBack<T> {
        public void onStart() {
        }

        public abstract void onResult(T t);

        public abstract T onProcess();
    }

    /**
     * A no-op implementation whose onProcess returns null, for callers who override only some
     * methods.
     */
    public static class CallBack<T> extends ProcessorCallBack<T> {

        @Override
        public void onStart() {

        }

        @Override
        public void onResult(T t) {

        }

        @Override
        public T onProcess() {
            return null;
        }
    }
}
