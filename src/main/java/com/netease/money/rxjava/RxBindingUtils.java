/*
 * Wraps view click handling so that rapid repeat taps reach the listener only once per 800 ms
 * window.
 */
package com.netease.money.rxjava;

import android.view.View;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

public class RxBindingUtils {

    public static Subscription click(final View view, final View.OnClickListener listener) {
        // Example: taps at 0, 300 and 900 ms deliver only the taps at 0 and 900.
        return RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (listener != null)
                            if (view != null)
                                listener.onClick(view);
                    }
                });
    }

}
