package com.netease.money.i.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A confirmation dialog: a message and a positive and a negative button.
 */
public class CustomDialog {

    private final AlertDialog.Builder builder;
    /**
     * Created from the builder on the first show() and reused afterwards. Setters called after
     * that first show do not change the dialog.
     */
    private AlertDialog dialog;

    public CustomDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public CustomDialog setContent(CharSequence content) {
        builder.setMessage(content);
        return this;
    }

    public CustomDialog setContent(int contentId) {
        builder.setMessage(contentId);
        return this;
    }

    public CustomDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public CustomDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    /** Shows the dialog; showing it again while it is up does nothing. */
    public void show() {
        // The builder is only read here, so every setter must be called before the first show.
        if (dialog == null) {
            dialog = builder.create();
        }
        // Guards against showing the same dialog twice when show() is called again while it is up.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
