/*
 * Builds and shows a dialog that holds a spinner centred in a rounded, partly transparent black
 * box, with its size and corner radius given in dp. show does nothing while the dialog is up.
 * dismiss drops the dialog, so the next show builds a new one with the current style and cancel
 * settings.
 */
package com.netease.money.widgets.hubprogress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A small modal spinner in a dark rounded box over the page:
 * {@code KProgressHUD.create(context).setStyle(Style.NORMAL).show()}, then {@link #dismiss()}.
 */
public class KProgressHUD {

    public enum Style {
        /** A spinner whose end is unknown. */
        NORMAL
    }

    private static final int BOX_DP = 80;
    private static final int CORNER_DP = 10;
    /**
     * An ARGB value: black with alpha 0xcc.
     */
    private static final int BOX_COLOR = 0xcc000000;

    private final Context mContext;
    private Style mStyle = Style.NORMAL;
    private boolean mCancellable;
    private Dialog mDialog;

    private KProgressHUD(Context context) {
        mContext = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        mStyle = style;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        mCancellable = cancellable;
        return this;
    }

    public KProgressHUD show() {
        if (isShowing()) {
            return this;
        }
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The cancellable flag decides whether the back key closes the dialog; a tap outside never
        // does.
        mDialog.setCancelable(mCancellable);
        mDialog.setCanceledOnTouchOutside(false);

        int size = DpConverter.dpToPx(BOX_DP, mContext);
        FrameLayout box = new FrameLayout(mContext);
        GradientDrawable background = new GradientDrawable();
        background.setColor(BOX_COLOR);
        background.setCornerRadius(DpConverter.dpToPx(CORNER_DP, mContext));
        box.setBackgroundDrawable(background);
        ProgressBar spinner = new ProgressBar(mContext);
        spinner.setIndeterminate(mStyle == Style.NORMAL);
        box.addView(spinner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The box is fixed at BOX_DP on each side, converted to pixels.
        mDialog.setContentView(box, new FrameLayout.LayoutParams(size, size));
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded box visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }
        mDialog.show();
        return this;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was already closed, for example by the back key.
        mDialog = null;
    }
}
