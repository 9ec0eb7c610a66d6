/*
 * Shows and hides the soft keyboard through a cached InputMethodManager and keeps a static flag,
 * sOpen, for whether the keyboard is thought to be open. Each call given a context refreshes the
 * cache. toggleInputMethod and the no-argument isOpenInputMethodManager use whatever is cached, so
 * they do nothing or report the flag alone until another call has run. The open, close and toggle
 * calls set the flag, as does the callBackIms listener; the system is never asked.
 */
package com.netease.money.i.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard. The no-argument forms act on the keyboard this class opened
 * or closed last.
 */
public class InputMethodManagerUtil {

    public interface ImsCallBack {
        void onShowIms();

        void onHideIms();
    }

    private static InputMethodManager sManager;
    private static boolean sOpen;

    private static InputMethodManager manager(Context context) {
        if (context != null) {
            // Taking the application context keeps the static field from referring to an activity.
            sManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return sManager;
    }

    public static void openInputMethodManager(View view, long delayMillis) {
        openInputMethodManager(view.getContext(), view, delayMillis);
    }

    public static void openInputMethodManager(Context context, View view) {
        openInputMethodManager(context, view, 0);
    }

    /** Focuses the view and shows the keyboard for it after the delay. */
    public static void openInputMethodManager(Context context, final View view, long delayMillis) {
        final InputMethodManager imm = manager(context);
        if (imm == null || view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delayMillis);
        // The flag is set before the delayed show has run, whether or not the keyboard then
        // appears.
        sOpen = true;
    }

    public static void closeInputMethodManager(Context context, View view) {
        InputMethodManager imm = manager(context);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // The flag is cleared even when the manager or view is null and nothing was hidden.
        sOpen = false;
    }

    public static void hideInputMethod(View view) {
        if (view != null) {
            closeInputMethodManager(view.getContext(), view);
        }
    }

    public static void toggleInputMethod() {
        if (sManager != null) {
            sManager.toggleSoftInput(0, 0);
            sOpen = !sOpen;
        }
    }

    public static boolean isOpenInputMethodManager() {
        return sOpen;
    }

    public static boolean isOpenInputMethodManager(Context context) {
        InputMethodManager imm = manager(context);
        // Returns true only when the flag is set and the manager also reports an active input
        // target.
        return sOpen && imm != null && imm.isActive();
    }

    /**
     * Tells the callback when the keyboard shows or hides, judged by how much of the root view's
     * height the window still shows.
     */
    public static void callBackIms(final View rootView, final ImsCallBack callBack) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private Boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int height = rootView.getRootView().getHeight();
                // The keyboard counts as shown when more than a quarter of the root height lies
                // below the visible frame. With height 1920 and bottom 1000, 920 is more than 480,
                // so it is shown; with bottom 1800 the gap is 120, so it is hidden.
                boolean nowShown = height > 0 && height - visible.bottom > height / 4;
                // Because shown starts as null, the first layout always reports a state; after
                // that, only a change calls back.
                if (shown == null || shown != nowShown) {
                    shown = nowShown;
                    sOpen = nowShown;
                    if (nowShown) {
                        callBack.onShowIms();
                    } else {
                        callBack.onHideIms();
                    }
                }
            }
        });
    }
}
